package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import com.cynovio.android.crash.ndk.NativeCrashReporter;

import cynovio.core.ServiceZone;

import logger.settings.ConsoleSettings;
import logger.settings.DefaultSettings;
import logger.settings.PreferencesSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The logger's jobs through its facade, against the stand-in log collector. */
@RunWith(RobolectricTestRunner.class)
public class LoggerJobsTest {
    private final LoggerTestSupport support = new LoggerTestSupport();

    @Before
    public void setUp() throws Exception {
        // Resets the static logger state so nothing from an earlier test is left.
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** Logs with the user fields reach the collector, and the listener hears success. */
    @Test
    public void logsReachTheCollectorWithUserFields() throws Exception {
        Logger2.initialize(LoggerConfig.builder("jobs-log").build());
        LoggerTestSupport.Recorder listener = new LoggerTestSupport.Recorder();
        Logger2.setLoggerListener(listener);
        Logger2.setUserField("userId", "user-42");
        Logger2.log(LogEvent.newBuilder().setLevel(LogLevel.WARN).setMessage("Low memory")
                .setUserFields(Collections.singletonMap("freeMb", "64")).build());

        // Delivery is asynchronous; the collector's list is read only after the listener heard
        // success.
        LoggerTestSupport.await(() -> listener.heard.contains("success:Low memory"));
        JsonObject log = support.server.logCollector.logs.get(0);
        assertEquals("jobs-log", log.get("projectName").getAsString());
        assertEquals("WARN", log.get("logLevel").getAsString());
        // The global user field and the event's own field land side by side in the same log.
        assertEquals("user-42", log.get("userId").getAsString());
        assertEquals("64", log.get("freeMb").getAsString());
    }

    /** The console's settings are kept in preferences, used when the console fails, else the defaults. */
    @Test
    public void settingsComeFromTheConsoleThenPreferencesThenDefaults() throws Exception {
        // The collector answers this app key's settings request with level ERROR.
        support.server.logCollector.settings("jobs-settings", "level=ERROR");
        InstanceLogger logger = CoreService.getInstance().createLogger(support.context, LoggerConfig.builder("jobs-settings").build());
        LoggerTestSupport.await(() -> support.server.logCollector.requests.contains("got a settings request for jobs-settings"));
        // Waits until the console's answer is written to preferences, since load below reads it
        // back from there.
        LoggerTestSupport.await(() -> PreferencesSettings.readFromPreferences(support.context, "jobs-settings") != null);
        assertEquals(ConsoleSettings.NAME, logger.settings.getName());

        // Both loads run with the console failing: the stored key falls back to preferences, the
        // unknown one to defaults with the filter off.
        ConsoleSettings kept = load("jobs-settings");
        ConsoleSettings none = load("jobs-unknown");
        assertEquals(PreferencesSettings.NAME, kept.getName());
        assertTrue(kept.isLogLevelFilterEnabled());
        assertEquals(LogLevel.ERROR, kept.getFilterLogLevel());
        assertEquals(DefaultSettings.NAME, none.getName());
        assertFalse(none.isLogLevelFilterEnabled());
    }

    /** Loads an app key's settings while the console fails, on a worker thread as the logger does. */
    private ConsoleSettings load(String appKey) throws InterruptedException {
        ConsoleSettings settings = new ConsoleSettings();
        // Fails the console before loading so the fallback path is taken.
        support.server.logCollector.fail();
        Thread thread = new Thread(() -> settings.load(support.context, Environment2.DEFAULT, ServiceZone.REAL, appKey));
        thread.start();
        // Joining makes the settings complete before the caller reads them.
        thread.join();
        return settings;
    }

    /**
     * The crash option sets up the native crash reporter, which without its library catches
     * nothing but lets the app go on; a crash that it reports reaches the collector as a crash log.
     */
    @Test
    public void theCrashOptionSetsUpTheNativeCrashReporter() throws Exception {
        Logger2.initialize(LoggerConfig.builder("jobs-crash").setEnableCrashReporter(true).build());
        Logger2.setCrashDataAdapter(() -> Collections.singletonMap("stage", "boss"));
        // The crash option makes the handler a NativeCrashReporter; the cast fails otherwise.
        NativeCrashReporter reporter = (NativeCrashReporter) Logger2.logger.nativeCrashHandler;
        assertNotNull(reporter);
        // The dump directory exists as soon as the reporter is set up.
        File dumps = new File(support.context.getFilesDir(), "toast/native/crash/dump");
        assertTrue(dumps.isDirectory());
        assertFalse(reporter.isHandlingCrash());

        File dump = new File(dumps, "crash.dmp");
        // Bytes 1, 2, 3 are 24 bits 000000 010000 001000 000011, which Base64 writes as "AQID",
        // the dmpData checked below.
        Files.write(dump.toPath(), new byte[]{1, 2, 3});
        reporter.reportNativeCrash(dump.getPath());
        LoggerTestSupport.await(() -> !support.server.logCollector.logs.isEmpty());
        JsonObject log = support.server.logCollector.logs.get(0);
        assertEquals("CRASH", log.get("logType").getAsString());
        assertEquals("breakpad", log.get("SymMethod").getAsString());
        assertEquals("AQID", log.get("dmpData").getAsString());
        // The crash data adapter's map is merged into the crash log.
        assertEquals("boss", log.get("stage").getAsString());
    }
}
