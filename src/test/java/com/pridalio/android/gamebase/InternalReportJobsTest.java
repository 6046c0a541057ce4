package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.error.Validate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.logconfig.LoggingUrlFactory;
import core.CoreService;
import core.InstanceLogger;
import standin.GatewayServer;

/**
 * The SDK's own reports (sent through the logger to the stand-in collector) through the
 * start against the stand-in, whose launching answer carries the report's stability settings;
 * then the rules: repeated failures held back, and what the settings let through.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalReportJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        // The loggers live in a singleton that outlasts each test, so a logger left from an
        // earlier test could otherwise send to this test's collector.
        CoreService.getInstance().loggers.clear();
        start.start();
        // Stored settings and retry counts from an earlier test would otherwise decide what this
        // test's report sends, so they go before the new gateway and initialize.
        clearReportPreferences();
        start.newGateway();
        // The collector URL and the stability settings are both in place before initialize, whose
        // launching answer brings the report up.
        LoggingUrlFactory.collectorUrl = start.server.page("");
        // Flag on, project "ireport", version 1, level DEBUG, so every report level passes.
        start.server.stability(true, "ireport", 1, "DEBUG");
        start.initialize(null);
    }

    @After
    public void tearDown() throws Exception {
        for (InstanceLogger logger : CoreService.getInstance().loggers.values()) {
            // Each logger is stopped before the map is cleared, so none keeps sending into the
            // next test.
            logger.logger.stop();
        }
        CoreService.getInstance().loggers.clear();
        LoggingUrlFactory.collectorUrl = null;
        clearReportPreferences();
        start.logOutAndStop();
    }

    /** The report's stored settings and retry records, which the app's preferences keep across tests. */
    private static void clearReportPreferences() {
        // The keys are copied first, so removing entries never touches the collection being
        // iterated.
        for (String key : new ArrayList<>(PreferencesUtil.getInstance().getPreferences().getAll().keySet())) {
            if (key.startsWith("gamebase.internal.report.") || key.equals("internal_report_configuration")) {
                PreferencesUtil.remove(key);
            }
        }
    }

    /** The stability codes of the reports that the collector received, in order. */
    private List<String> reports() {
        return reportLogs().stream().map(log -> log.get("body").getAsString()).collect(Collectors.toList());
    }

    private List<JsonObject> reportLogs() {
        // Only logs under project "ireport" belong to the report; the collector may receive other
        // logs too.
        return start.server.logCollector.logs.stream().filter(log -> log.get("projectName").getAsString().equals("ireport"))
                .collect(Collectors.toList());
    }

    private List<JsonObject> initReports() {
        return reportLogs().stream().filter(log -> log.get("logType").getAsString().equals("Init")).collect(Collectors.toList());
    }

    @Test
    public void theSdksReportsReachTheCollector() {
        Answer<Void> shown = new Answer<>();
        Gamebase.WebView.showWebView(start.host, "not a url", null, shown, null, null);
        assertEquals(7001, shown.await().error.getCode());
        String userId = start.loginAsGuest();
        start.server.push("{\"serverPush\":{\"type\":\"appKickout\",\"popup\":false,\"logout\":false},\"result\":\"kicked out\"}");
        // Reports arrive asynchronously, and the order check below needs both of them in.
        GatewayTestSupport.await(() -> reports().size() == 2);

        assertEquals(List.of("GB_WEBVIEW_OPEN_FAILED", "GB_EVENT_SERVERPUSH_APP_KICKOUT"), reports());
        JsonObject webView = reportLogs().get(0);
        assertEquals("ERROR", webView.get("logLevel").getAsString());
        assertEquals("WebView", webView.get("logType").getAsString());
        assertEquals("not a url", webView.get("GBURL").getAsString());
        assertEquals("7001", webView.get("GBErrorCode").getAsString());
        assertEquals("test-app", webView.get("GBProjectAppID").getAsString());
        // The login set the logger's user field, and the report's own field from preferences.
        assertEquals(userId, reportLogs().get(1).get("GBLastLoggedInUserID").getAsString());
    }

    @Test
    public void aLogoutForAnEndedTokenIsReported() {
        String userId = start.loginAsGuest();
        // With its sessions ended on the server, the withdraw fails and the SDK logs the user out
        // itself.
        start.server.members.endSessions(userId);
        Answer<Void> withdraw = new Answer<>();
        GamebaseAuth.getInstance().withdraw(start.host, withdraw);
        assertEquals(3011, withdraw.await().error.getCode());
        GatewayTestSupport.await(() -> reports().size() == 3);

        // Analytics dropped the user's level when the user changed; then the logout and its event.
        assertEquals(List.of("GB_TAA_RESET_USER_LEVEL", "GB_AUTH_INTERNAL_LOGOUT_SUCCESS", "GB_EVENT_LOGGED_OUT"), reports());
        assertEquals(null, Gamebase.getUserID());
    }

    /** Once the report is up, a failed argument check is reported as a wrong usage instead of thrown. */
    @Test
    public void aFailedArgumentCheckIsReportedNotThrown() {
        // Nothing is caught here, so the test fails outright if the check throws.
        Validate.requireNonNull(null, "activity");
        GatewayTestSupport.await(() -> reports().size() == 1);
        JsonObject report = reportLogs().get(0);
        assertEquals("InternalReportValidateDecorator", report.get("GBFunctionName").getAsString());
        assertEquals("Validation of parameter failed.", report.get("GBErrorLog").getAsString());
    }

    /** Failed initializations are reported only at every fifth in a row; a success starts the count again. */
    @Test
    public void repeatedInitializationFailuresAreHeldBack() {
        // Four failures stay under five, and the success after them starts the count again, so
        // only the later run of five is reported, once.
        for (int i = 0; i < 4; i++) {
            start.server.next(GatewayServer.NextRequest.FAIL);
            start.initialize(null);
        }
        start.initialize(null);
        for (int i = 0; i < 5; i++) {
            start.server.next(GatewayServer.NextRequest.FAIL);
            start.initialize(null);
        }
        // The successful initializes report that the gateway sets no purchase product; those aside:
        GatewayTestSupport.await(() -> initReports().size() == 1);
        assertEquals("GB_INIT_FAILED_MULTIPLE_TIMES", initReports().get(0).get("body").getAsString());
        assertEquals("8999", initReports().get(0).get("GBErrorCode").getAsString());
    }

    /**
     * Newer stability settings from the launching answer replace the report: below their level
     * nothing is sent, and with their flag off, nothing at all.
     */
    @Test
    public void theStabilitySettingsDecideWhatIsSent() {
        start.loginAsGuest();
        start.server.stability(true, "ireport", 2, "WARN");
        start.initialize(null);
        // With level WARN only one report arrives, the web view's ERROR one.
        CoreAnalyticsWrapper.setGameUserData(new GameUserData(3));
        Gamebase.WebView.showWebView(start.host, "not a url");
        GatewayTestSupport.await(() -> reports().size() == 1);
        assertEquals("2", reportLogs().get(0).get("GBInternalReportVersion").getAsString());

        // With the flag off, the web view failure, the user data change and the login below all
        // send nothing.
        start.server.stability(false, "ireport", 3, "DEBUG");
        start.initialize(null);
        Gamebase.WebView.showWebView(start.host, "still not a url");
        CoreAnalyticsWrapper.setGameUserData(new GameUserData(4));
        start.loginAsGuest();
        try {
            // Nothing is awaited here, so a fixed pause gives any report that gets through time to
            // reach the collector before the check.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(List.of("GB_WEBVIEW_OPEN_FAILED"), reports());
    }
}
