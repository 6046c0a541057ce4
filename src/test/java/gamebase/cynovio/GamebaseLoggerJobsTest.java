package gamebase.cynovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import core.CoreService;
import core.InstanceLogger;
import core.LogLevel;
import core.Logger2;
import core.LoggerTestSupport;
import cynovio.core.ServiceZone;
import kotlin.Unit;

/**
 * The Gamebase logger module (CynoVioToastLogger), started from its configuration and from
 * the manifest as GamebaseInitProvider starts it, against the stand-in collector; then the rules
 * it adds: what its listener hears, calls before initialize, and the manifest's values.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseLoggerJobsTest {
    private final LoggerTestSupport support = new LoggerTestSupport();
    /** What the listener heard: "what:LEVEL:message" (an error adds its code and its cause's message). */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback records a distinct prefix, so the order of entries shows the order of
     * outcomes.
     */
    private final LoggerListener listener = new LoggerListener() {
        @Override
        public void onSuccess(LogEntry log) {
            heard.add("success:" + log.getLogLevel().getName() + ":" + log.getLogMessage());
        }

        @Override
        public void onFilter(LogEntry log, LogFilter filter) {
            heard.add("filter:" + log.getLogMessage() + ":" + filter.getName());
        }

        @Override
        public void onSave(LogEntry log) {
            heard.add("save:" + log.getLogMessage());
        }

        @Override
        public void onError(LogEntry log, GamebaseException exception) {
            // Reads the cause's message, so an error without a cause would throw here.
            heard.add("error:" + log.getLogMessage() + ":" + exception.getCode() + ":" + exception.getCause().getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** The app's manifest meta-data, which a test adds to before the SDK reads it. */
    private Bundle manifest() {
        ApplicationInfo info = shadowOf(support.context.getPackageManager())
                .getInternalMutablePackageInfo(support.context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    @Test
    public void fromItsConfigurationLogsWithUserFieldsAndCrashFields() throws Exception {
        CynoVioToastLogger.INSTANCE.initialize(support.context,
                LoggerConfiguration.newBuilder("gb-config", false).setZoneType("beta").build());
        CynoVioToastLogger.INSTANCE.setLoggerListener(listener);
        // The crash listener's map is added to the reported error's log.
        CynoVioToastLogger.INSTANCE.setCrashListener(() -> Map.of("scene", "stage-2"));
        CynoVioToastLogger.INSTANCE.setUserField("userId", "user-42");
        CynoVioToastLogger.INSTANCE.log(LogLevel.WARN, "Low memory", Map.of("freeMb", "64"));
        CynoVioToastLogger.INSTANCE.report("Purchase failed", new IllegalStateException("timeout"), Map.of("item", "gem"));
        // Waits for both outcomes before reading the collector.
        LoggerTestSupport.await(() -> heard.size() == 2);

        // report is logged at ERROR level.
        assertEquals(List.of("success:WARN:Low memory", "success:ERROR:Purchase failed"), heard);
        assertEquals(ServiceZone.BETA, CoreService.getInstance().getLogger("gb-config").config.getZone());
        JsonObject log = support.server.logCollector.logs.get(0);
        assertEquals("gb-config", log.get("projectName").getAsString());
        assertEquals("64", log.get("freeMb").getAsString());
        assertEquals("user-42", log.get("userId").getAsString());
        JsonObject crash = support.server.logCollector.logs.get(1);
        // A reported exception goes out as a HANDLED log carrying both the crash listener's fields
        // and the call's own.
        assertEquals("HANDLED", crash.get("logType").getAsString());
        assertEquals("stage-2", crash.get("scene").getAsString());
        assertEquals("gem", crash.get("item").getAsString());
    }

    @Test
    public void fromTheManifestAsTheProviderStartsIt() throws Exception {
        // The manifest values must be in place before the provider starts and reads them.
        manifest().putString("gamebase_toast_logger_app_key", "gb-manifest");
        manifest().putString("gamebase_toast_logger_service_zone", "alpha");
        manifest().putBoolean("gamebase_toast_logger_enable_crash_reporter", false);
        Robolectric.setupContentProvider(GamebaseInitProvider.class);

        InstanceLogger logger = CoreService.getInstance().getLogger("gb-manifest");
        assertEquals(ServiceZone.ALPHA, logger.config.getZone());
        assertFalse(logger.config.isEnableCrashReporter());
        CynoVioToastLogger.INSTANCE.log(LogLevel.INFO, "Started from the manifest", Map.of());
        // Compares the whole received text, so this must be the only log sent.
        LoggerTestSupport.await(() -> support.received().equals("Started from the manifest;"));
    }

    /**
     * The listener hears a filtered log with its filter's name, a saved one, and a rejected one as
     * error 6048 around the collector's error; calls before initialize are dropped.
     */
    @Test
    public void theListenerHearsFilteredSavedAndFailedLogs() throws Exception {
        // Both calls here come before initialize; the listener is set again after initialize
        // below.
        CynoVioToastLogger.INSTANCE.log(LogLevel.INFO, "Too early", Map.of());
        CynoVioToastLogger.INSTANCE.setLoggerListener(listener);
        assertFalse(Logger2.isInitialized());

        // These settings turn on the duplicate filter for this key, so the second "Once" is
        // filtered.
        support.server.logCollector.settings("gb-rules", "duplicate=5");
        CynoVioToastLogger.INSTANCE.initialize(support.context,
                LoggerConfiguration.newBuilder("gb-rules", false).build());
        CynoVioToastLogger.INSTANCE.setLoggerListener(listener);
        CynoVioToastLogger.INSTANCE.log(LogLevel.INFO, "Once", Map.of());
        LoggerTestSupport.await(() -> heard.size() == 1);
        CynoVioToastLogger.INSTANCE.log(LogLevel.INFO, "Once", Map.of());
        // The empty body still reaches the collector (the second ';' below) and its rejection is
        // heard as error 6048.
        CynoVioToastLogger.INSTANCE.log(LogLevel.INFO, "", Map.of());
        LoggerTestSupport.await(() -> heard.size() == 3);
        // With the collector failing, the next log is stored and heard as save.
        support.server.logCollector.fail();
        CynoVioToastLogger.INSTANCE.log(LogLevel.INFO, "Offline", Map.of());
        LoggerTestSupport.await(() -> heard.size() == 4);

        assertEquals(List.of("success:INFO:Once", "filter:Once:DuplicateLogFilter", "error::6048:The log has no body.",
                "save:Offline"), heard);
        assertEquals("Once;;", support.received());
    }

    /**
     * Without an app key in the manifest or the resources, initializeFromManifest answers the
     * key's error and starts nothing; an unknown zone text is REAL, and the crash reporter is on
     * unless the manifest turns it off.
     */
    @Test
    public void theManifestsValuesAndTheirDefaults() {
        GamebaseException[] answered = {null};
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        CynoVioToastLogger.INSTANCE.initializeFromManifest(support.context, error -> {
            answered[0] = error;
            return Unit.INSTANCE;
        });
        assertEquals(3, answered[0].getCode());
        assertFalse(Logger2.isInitialized());

        // With no zone in the manifest the zone is REAL, and the crash reporter is on.
        assertEquals(ServiceZone.REAL, LoggerConfigReader.INSTANCE.resolveServiceZone(support.context));
        assertTrue(LoggerConfigReader.INSTANCE.isCrashReporterEnabled(support.context));
        // An unknown zone text also gives REAL, and the manifest's false turns the crash reporter
        // off.
        manifest().putString("gamebase_toast_logger_service_zone", "moon");
        manifest().putBoolean("gamebase_toast_logger_enable_crash_reporter", false);
        assertEquals(ServiceZone.REAL, LoggerConfigReader.INSTANCE.resolveServiceZone(support.context));
        assertFalse(LoggerConfigReader.INSTANCE.isCrashReporterEnabled(support.context));
    }
}
