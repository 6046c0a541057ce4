package com.pridalio.android.gamebase;

import static com.pridalio.android.gamebase.WebViewTestSupport.idle;
import static com.pridalio.android.gamebase.WebViewTestSupport.lastReply;
import static com.pridalio.android.gamebase.WebViewTestSupport.message;
import static com.pridalio.android.gamebase.WebViewTestSupport.navigate;
import static com.pridalio.android.gamebase.WebViewTestSupport.showWebViewMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The web view jobs, each started as its users start it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    private static final String URL = "https://example.com/notice";

    private GamebaseMainActivity host;

    @Before
    public void setUp() {
        host = WebViewTestSupport.startHost();
    }

    /** Unity's showWebView: the web view activity opens on the URL; returns it, created. */
    private GamebaseWebViewActivity showFromUnity(String... schemes) throws Exception {
        // Sends the request the same way Unity does, through the receiver and the registered
        // plugin.
        UnityMessageReceiver.getAsync(showWebViewMessage(1, URL, "Notice", 9, schemes));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        // The host waits for this request code; a different code would not route the result back
        // to the web view manager.
        assertEquals(38290, started.requestCode);
        assertEquals(GamebaseWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric records the start but does not launch it, so the activity is built from the
        // recorded intent.
        ActivityController<GamebaseWebViewActivity> controller =
                Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup();
        return controller.get();
    }

    /** What Android does when the web view activity has finished: the host gets its result. */
    private void returnResult(Activity webActivity) {
        // Robolectric does not pass the finished activity's result back to the host; this does so
        // with its result code.
        shadowOf(host).receiveResult(new Intent(host, GamebaseWebViewActivity.class),
                shadowOf(webActivity).getResultCode(), null);
        idle();
    }

    @Test
    public void showWebViewOpensTheActivityAndItsCloseAnswersUnity() throws Exception {
        GamebaseWebViewActivity web = showFromUnity("mygame://");

        assertEquals(URL, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Notice", ((TextView) web.findViewById(R.id.title_view)).getText().toString());
        // Orientation 1 in the message's configuration becomes portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());
        // Unity gets nothing while the web view is open; the reply comes only after the activity
        // result.
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        web.findViewById(R.id.close_button).performClick();
        assertTrue(web.isFinishing());
        returnResult(web);

        assertEquals(1, UnityPlayer.sentMessages.size());
        assertEquals("GameObj", UnityPlayer.sentMessages.get(0).gameObjectName);
        assertEquals("OnMessage", UnityPlayer.sentMessages.get(0).methodName);
        JSONObject reply = lastReply();
        assertEquals("gamebase://showWebView", reply.getString("scheme"));
        assertEquals(1, reply.getInt("handle"));
        assertFalse(reply.has("gamebaseError"));
        // extraData is echoed as a string: the schemeEvent value 9 comes back as "9".
        assertEquals("9", reply.getString("extraData"));
    }

    @Test
    public void aGamebaseScriptThatKeepsFailingReloadsThePageOnce() throws Exception {
        GamebaseWebViewActivity web = showFromUnity();
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };

        // The same script fails twice, yet the page is reloaded only once.
        client.onReceivedError(web.webView, WebViewTestSupport.request("https://static.gamebase.example/app.js"), error);
        client.onReceivedError(web.webView, WebViewTestSupport.request("https://static.gamebase.example/app.js"), error);
        // Read before closing, so only reloads caused by the two errors are counted.
        int reloads = shadowOf(web.webView).getReloadInvocations();
        web.findViewById(R.id.close_button).performClick();
        returnResult(web);
        assertEquals(1, reloads);
    }

    @Test
    public void popupStyleOpensInTheActivityAndItsCloseButtonAnswers() {
        List<GamebaseException> closed = new ArrayList<>();
        GamebaseWebViewConfiguration popupStyle = GamebaseWebViewConfiguration.newBuilder().setStyle(1).build();
        Gamebase.WebView.showWebView(host, URL, popupStyle, closed::add, null, null);
        idle();

        // Style 1 shows a popup inside the host's own views instead of starting the web view
        // activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        View popup = host.findViewById(R.id.layout_webview_popup);
        assertNotNull(popup);
        WebView webView = popup.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // Each open popup holds one entry on the manager's popupStack.
        assertEquals(1, GamebaseCore.getInstance().getWebViewManager().popupStack.size());

        popup.findViewById(R.id.close_button).performClick();
        idle();

        assertEquals(1, closed.size());
        // A plain close reports success as a null exception.
        assertNull(closed.get(0));
        assertNull(host.findViewById(R.id.layout_webview_popup));
        // Closing removes the popup's view and its stack entry.
        assertTrue(GamebaseCore.getInstance().getWebViewManager().popupStack.isEmpty());
    }

    @Test
    public void openWebBrowserStartsActionView() throws Exception {
        UnityMessageReceiver.getAsync(message("gamebase://openWebBrowser", 2, "https://example.com/faq", null));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/faq", started.getDataString());
        // openWebBrowser only starts the browser; Unity gets no reply.
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void closeWebViewClosesTheOpenWebViewAndUnityHearsOfIt() throws Exception {
        GamebaseWebViewActivity web = showFromUnity();

        UnityMessageReceiver.getAsync(message("gamebase://closeWebView", 3, null, null));
        idle();

        assertTrue(web.isFinishing());
        // closeWebView finishes with RESULT_OK, so the later showWebView reply carries no
        // gamebaseError.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        returnResult(web);
        JSONObject reply = lastReply();
        assertEquals("gamebase://showWebView", reply.getString("scheme"));
        assertEquals(1, reply.getInt("handle"));
        assertFalse(reply.has("gamebaseError"));
    }

    @Test
    public void listedSchemeGoesToUnityAsSchemeEventAndClosesTheWebView() throws Exception {
        GamebaseWebViewActivity web = showFromUnity("mygame://");

        navigate(web.webView, "MyGame://reward?id=3");
        idle();

        JSONObject event = new JSONObject(UnityPlayer.sentMessages.get(0).message);
        assertEquals("gamebase://schemeEvent", event.getString("scheme"));
        // The event goes out on handle 9, the message's schemeEvent, not on showWebView's handle
        // 1.
        assertEquals(9, event.getInt("handle"));
        // jsonData keeps the URL exactly as navigated, case included.
        assertEquals("MyGame://reward?id=3", event.getString("jsonData"));
        // isAutoCloseByCustomScheme defaults to true, so a listed scheme also finishes the
        // activity.
        assertTrue(web.isFinishing());

        returnResult(web);
        assertEquals("gamebase://showWebView", lastReply().getString("scheme"));
    }

    @Test
    public void inPageGamebaseProtocols() throws Exception {
        GamebaseWebViewActivity web = showFromUnity();
        WebView webView = web.webView;

        assertTrue(navigate(webView, "gamebase://getuserid?callback=onUserId"));
        // Before login the user id is passed to the page's callback as the string "null".
        assertEquals("javascript:onUserId(\"null\")", shadowOf(webView).getLastLoadedUrl());

        // goback and termsclose are taken over but leave the activity open.
        assertTrue(navigate(webView, "gamebase://goback"));
        assertTrue(navigate(webView, "gamebase://termsclose"));

        assertTrue(navigate(webView, "gamebase://openbrowser?link=https%3A%2F%2Fexample.com%2Fhelp"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());

        // An ordinary https link is left to the web view and does not close the activity.
        assertFalse(navigate(webView, "https://example.com/next"));
        assertFalse(web.isFinishing());

        assertTrue(navigate(webView, "gamebase://dismiss"));
        // dismiss finishes the activity only once the main looper has run.
        idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void showWebViewProtocolInAPopupOpensAnotherPopup() {
        GamebaseWebViewConfiguration popupStyle = GamebaseWebViewConfiguration.newBuilder().setStyle(1).build();
        Gamebase.WebView.showWebView(host, URL, popupStyle, null, null, null);
        idle();
        WebView first = host.findViewById(R.id.layout_webview_popup).findViewById(R.id.webview);

        // The link parameter is URL-decoded before the second popup loads it.
        assertTrue(navigate(first, "gamebase://showwebview?link=https%3A%2F%2Fexample.com%2Fsecond"));
        idle();

        assertEquals(2, GamebaseCore.getInstance().getWebViewManager().popupStack.size());
        ViewGroup content = host.findViewById(android.R.id.content);
        List<String> loaded = new ArrayList<>();
        // Both popups use the same view ids, so the whole content tree is searched for the second
        // page.
        collectLoadedUrls(content, loaded);
        assertTrue(loaded.toString(), loaded.contains("https://example.com/second"));
    }

    /**
     * Depth-first: adds the last loaded URL of every WebView under the given view.
     */
    private static void collectLoadedUrls(View view, List<String> urls) {
        if (view instanceof WebView) {
            urls.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLoadedUrls(group.getChildAt(i), urls);
            }
        }
    }
}
