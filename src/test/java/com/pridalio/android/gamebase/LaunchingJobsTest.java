package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launching jobs, each through the start against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        start.start();
    }

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    @Test
    public void theSchedulersPollBringsAStatusChangeToObserversAndLaunchingInformation() {
        start.initialize(null);
        assertEquals(200, Gamebase.Launching.getLaunchingInformations().getStatus().getCode());

        // The gateway now answers status 201 with a market URL and a message, seen only on the
        // next poll.
        start.server.client("1.0.0", 201, "market://details?id=test", null, "Version 1.1 is out.");
        // What LaunchingScheduler does every two minutes.
        LaunchingController.getInstance().launchingRequest.scheduler.requestLaunchingStatus();

        // Observers are told asynchronously after the poll's answer.
        GatewayTestSupport.await(() -> !start.observed.isEmpty());
        ObserverMessage message = start.observed.get(0);
        assertEquals("launching", message.type);
        assertEquals(201, message.data.get("code"));
        assertEquals("Version 1.1 is out.", message.data.get("message"));
        GatewayTestSupport.await(() -> start.hasEvent("observerLaunching"));
        // The change makes the manager fetch the whole information again.
        GatewayTestSupport.await(() -> Gamebase.Launching.getLaunchingInformations().getStatus().getCode() == 201);
        assertEquals("market://details?id=test", Gamebase.Launching.getLaunchingInformations().getMarketUrl());
        assertTrue(start.gatewayGot("getLaunchingStatus"));
    }

    @Test
    public void maintenanceShowsItsPopupThenItsPageInTheWebView() {
        start.server.maintenance(30, "DEFAULT", "https://example.com/maintenance", "Back at noon.");
        start.initialize(null);

        // The game waits behind the popup until the page closes.
        assertNull(start.info);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Under maintenance", shadowOf(popup).getTitle());
        assertEquals("Back at noon.", shadowOf(popup).getMessage());
        // Confirming the popup is what opens the maintenance page.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper; idling runs it, so the page's activity is
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult page = shadowOf(start.host).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(38292, page.requestCode);
        // The page type "DEFAULT" loads the bundled page, not the URL given to the server.
        assertEquals("file:///android_asset/Gamebase/html/maintenance/default-gamebase-maintenance.html",
                page.intent.getStringExtra(WebBrowserIntent.EXTRA_URL));

        // The result has to come back under the page's request code before initialize answers the
        // game.
        shadowOf(start.host).callOnActivityResult(38292, Activity.RESULT_OK, null);
        GatewayTestSupport.await(() -> start.info != null);
        assertEquals(303, start.info.getStatus().getCode());
        assertEquals("Back at noon.", start.info.getMaintenanceInfo().getMessage());
    }

    @Test
    public void maintenanceTextWithALineBreakReachesThePageAsOneString() {
        // The message carries a real line break, which must survive into the page's script.
        start.server.maintenance(30, "DEFAULT", "https://example.com/maintenance", "Back at noon.\nSorry for the wait.");
        start.initialize(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(start.host).getNextStartedActivityForResult().intent).setup().get();
        // The gamebase scheme is handled by the activity, which answers by evaluating JavaScript.
        assertTrue(WebViewTestSupport.navigate(page.webView, "gamebase://getMaintenanceInfo?callback=showMaintenance"));
        String script = shadowOf(page.webView).getLastEvaluatedJavascript();
        // The line break arrives escaped inside one JavaScript string literal, so the call stays
        // on one line.
        assertTrue(script, script.contains(", \"Back at noon.\\nSorry for the wait.\", \"\", false)"));
    }

    @Test
    public void theDisplayLanguageChoosesTheLocalizedStrings() {
        start.server.status(301, "Blocked.");
        start.initialize("ko");
        assertEquals("ko", Gamebase.getDisplayLanguageCode());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("접속 차단", shadowOf(popup).getTitle());
        assertEquals("닫기", popup.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // No strings in French: launching's device language (English here) is taken instead.
        start.initialize("fr");
        // French has no strings, so the display language reported is English, not "fr".
        assertEquals("en", Gamebase.getDisplayLanguageCode());
        assertEquals("Access blocked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
