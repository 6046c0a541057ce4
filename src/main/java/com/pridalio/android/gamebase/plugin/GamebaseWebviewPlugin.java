/*
 * Bridges engine-side web view requests to Gamebase.WebView. The constructor registers three async
 * delegates with DelegateManager, keyed by scheme strings, so each raw JSON message for one of
 * those schemes reaches the matching private handler along with the listener used for replies.
 * showWebView does the most work: it decodes the EngineMessage, turns its jsonData into a URL plus
 * optional display settings, reads the custom scheme list and event id from extraData, and sends
 * both the close result and each custom scheme hit back through the listener. Failures while
 * preparing or opening the view come back as error code 12001 under this plugin's domain.
 */
package com.pridalio.android.gamebase.plugin;

import android.graphics.Color;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseWebviewPlugin {
    /**
     * Both values come from the simple class name; domain tags error replies and prefix marks log
     * lines.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseWebviewPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseWebviewPlugin.class.getSimpleName());

    /**
     * Scheme strings used as delegate keys and as the scheme of outgoing scheme-event messages.
     */
    public static class Scheme {
        public static final String WEBVIEW_API_OPEN_WEB_BROWSER = "gamebase://openWebBrowser";
        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_CLOSE_WEBVIEW = "gamebase://closeWebView";
        public static final String WEBVIEW_API_SCHEME_EVENT = "gamebase://schemeEvent";

        private Scheme() {}
    }

    public GamebaseWebviewPlugin() {
        final GamebaseWebviewPlugin plugin = this;
        // Registration happens in the constructor, so an instance must exist before any of these
        // schemes can be dispatched.
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_OPEN_WEB_BROWSER,
                (rawMessage, listener) -> plugin.openWebBrowser(rawMessage, listener));
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_SHOW_WEBVIEW,
                (rawMessage, listener) -> plugin.showWebView(rawMessage, listener));
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_CLOSE_WEBVIEW,
                (rawMessage, listener) -> plugin.closeWebview(rawMessage, listener));
    }

    /**
     * Reads neither the message nor the listener and sends no reply; it only closes through the
     * current activity.
     */
    private void closeWebview(final String rawMessage, final GamebaseListener listener) {
        Gamebase.WebView.closeWebView(GamebaseEngine.getCurrentActivity());
    }

    private void openWebBrowser(final String rawMessage, final GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(rawMessage, EngineMessage.class);
        // jsonData is used as the URL string itself, not parsed as JSON.
        String url = message.jsonData;
        Gamebase.WebView.openWebBrowser(GamebaseEngine.getCurrentActivity(), url);
    }

    private void showWebView(final String rawMessage, final GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(rawMessage, EngineMessage.class);
        try {
            String url = null;
            GamebaseWebViewConfiguration configuration = null;
            // With null or empty jsonData, url and configuration both stay null and are passed on
            // as null.
            if (message.jsonData != null && !message.jsonData.equals("")) {
                WebviewConfiguration wrapper = new Gson().fromJson(message.jsonData, WebviewConfiguration.class);
                if (wrapper != null && wrapper.configuration != null) {
                    // Each decoded field maps to one builder setter; Color.argb packs the four
                    // channels, so colorA 255, colorR 0, colorG 0, colorB 255 gives opaque blue,
                    // 0xFF0000FF, and each channel is expected in 0 to 255.
                    GamebaseWebViewConfiguration.Builder builder = new GamebaseWebViewConfiguration.Builder()
                            .setTitleText(wrapper.configuration.title)
                            .setScreenOrientation(wrapper.configuration.orientation)
                            .setNavigationBarColor(Color.argb(
                                    wrapper.configuration.colorA,
                                    wrapper.configuration.colorR,
                                    wrapper.configuration.colorG,
                                    wrapper.configuration.colorB))
                            .setNavigationBarHeight(wrapper.configuration.barHeight)
                            .setNavigationBarVisible(wrapper.configuration.isNavigationBarVisible)
                            .setBackButtonVisible(wrapper.configuration.isBackButtonVisible)
                            .setBackButtonImageResource(
                                    GamebaseEngine.getCurrentActivity(), wrapper.configuration.backButtonImageResource)
                            .setCloseButtonImageResource(
                                    GamebaseEngine.getCurrentActivity(), wrapper.configuration.closeButtonImageResource)
                            .enableFixedFontSize(wrapper.configuration.enableFixedFontSize)
                            .setRenderOutsideSafeArea(wrapper.configuration.renderOutsideSafeArea);
                    configuration = builder.build();
                }
                url = wrapper.url;
            }
            // extraData supplies schemeList, the custom schemes to intercept, and schemeEvent, the
            // handle under which matches are reported.
            ExtraData extraData = new Gson().fromJson(message.extraData, ExtraData.class);
            // The close callback replies under the original scheme and handle with the error and
            // schemeEvent as text; each scheme hit goes out as a separate message on the
            // schemeEvent scheme, with schemeEvent as its handle and the matched data.
            Gamebase.WebView.showWebView(GamebaseEngine.getCurrentActivity(), url, configuration,
                    exception -> listener.onSendMessage(rawMessage, new NativeMessage(message.scheme, message.handle, exception, null, String.valueOf(extraData.schemeEvent))),
                    extraData.schemeList,
                    (data, exception) -> listener.onSendMessage(rawMessage, new NativeMessage(Scheme.WEBVIEW_API_SCHEME_EVENT, extraData.schemeEvent, exception, data, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // An exception thrown while decoding or building becomes an error reply for the
            // original scheme and handle, so the caller still gets a response.
            listener.onSendMessage(rawMessage, GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, e));
        }
    }

    /**
     * Shapes that Gson fills from jsonData and extraData; field names must match the JSON keys.
     */
    public class WebviewConfiguration {
        public String url;
        public Configuration configuration;
    }

    public class Configuration {
        public String title;
        public int orientation;
        public int colorA;
        public int colorR;
        public int colorG;
        public int colorB;
        public int barHeight;
        public boolean isNavigationBarVisible;
        public boolean isBackButtonVisible;
        public String backButtonImageResource;
        public String closeButtonImageResource;
        public boolean enableFixedFontSize;
        public boolean renderOutsideSafeArea;
    }

    public class ExtraData {
        public List<String> schemeList;
        public int schemeEvent;
    }
}
