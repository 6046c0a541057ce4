package com.pridalio.android.gamebase;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/** Shared set-up of the web view tests: the Unity host, the plugin, and Unity's messages. */
final class WebViewTestSupport {
    /**
     * Static helpers only; never instantiated.
     */
    private WebViewTestSupport() {
    }

    /**
     * Starts the process as Android does (GamebaseInitProvider's activeApp), clears what an
     * earlier test left in the web view manager and starts the Unity host.
     */
    static GamebaseMainActivity startHost() {
        // Needed before the host starts, as the init provider does in an app.
        GamebaseCore.getInstance().activeApp(RuntimeEnvironment.getApplication());
        // sentMessages is static, so it is cleared to let lastReply and isEmpty checks see only
        // this test's messages.
        UnityPlayer.sentMessages.clear();
        GamebaseWebViewManager manager = GamebaseCore.getInstance().getWebViewManager();
        // The manager is a process-wide singleton, so stacks, schemes and callbacks from an
        // earlier test are reset.
        manager.webViewStack.clear();
        manager.popupStack.clear();
        manager.ignoredSchemes.clear();
        manager.closeCallback = null;
        manager.userSchemes = null;
        manager.urlCallback = null;
        GamebaseMainActivity host = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        UnityMessageReceiver.initialize("com.pridalio.android.gamebase.plugin.GamebaseWebviewPlugin");
        return host;
    }

    static String message(String scheme, int handle, String jsonData, String extraData) throws Exception {
        JSONObject message = new JSONObject()
                .put("scheme", scheme)
                .put("handle", handle)
                .put("gameObjectName", "GameObj")
                .put("responseMethodName", "OnMessage");
        // Optional fields are left out instead of being set to null.
        if (jsonData != null) {
            message.put("jsonData", jsonData);
        }
        if (extraData != null) {
            message.put("extraData", extraData);
        }
        return message.toString();
    }

    /** jsonData and extraData of gamebase://showWebView, as GamebaseWebviewPlugin reads them. */
    static String showWebViewMessage(int handle, String url, String title, int schemeEvent, String... schemes)
            throws Exception {
        JSONObject configuration = new JSONObject()
                .put("title", title).put("orientation", 1)
                .put("colorA", 255).put("colorR", 10).put("colorG", 20).put("colorB", 30)
                .put("barHeight", 40)
                .put("isNavigationBarVisible", true).put("isBackButtonVisible", true)
                .put("backButtonImageResource", "").put("closeButtonImageResource", "")
                .put("enableFixedFontSize", false).put("renderOutsideSafeArea", false);
        String jsonData = new JSONObject().put("url", url).put("configuration", configuration).toString();
        String extraData = new JSONObject().put("schemeList", new JSONArray(schemes))
                .put("schemeEvent", schemeEvent).toString();
        return message("gamebase://showWebView", handle, jsonData, extraData);
    }

    static void idle() {
        // Runs every task posted to the main looper until none is left.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the page's web view client decide on a navigation, as the web view does. */
    static boolean navigate(WebView webView, String url) {
        // True means the client took the URL over; false lets the web view load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url));
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            // Presented as a user-initiated top-level navigation, not a redirect.
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static JSONObject lastReply() throws Exception {
        // The most recent message Unity got; fails when none was sent.
        return new JSONObject(UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1).message);
    }

}
