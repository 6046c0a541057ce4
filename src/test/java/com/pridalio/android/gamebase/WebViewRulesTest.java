package com.pridalio.android.gamebase;

import static com.pridalio.android.gamebase.WebViewTestSupport.idle;
import static com.pridalio.android.gamebase.WebViewTestSupport.navigate;
import static com.pridalio.android.gamebase.WebViewTestSupport.showWebViewMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.webkit.WebView;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.scheme.SchemeHandler;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The rules the web view jobs rest on: which URLs are intercepted, defaults, close codes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewRulesTest {
    private GamebaseMainActivity host;
    private GamebaseWebViewManager manager;

    @Before
    public void setUp() {
        host = WebViewTestSupport.startHost();
        manager = GamebaseCore.getInstance().getWebViewManager();
    }

    /** A protocol that takes every URL it is given and records it. */
    static final class Recording implements SchemeHandler {
        final List<String> urls = new ArrayList<>();

        @Override
        public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
            urls.add(url);
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    @Test
    public void protocolsMatchSchemeAndHostOrTheWholeScheme() {
        Recording dismiss = new Recording();
        Recording anyIntent = new Recording();
        WebProtocolHandler handler = new WebProtocolHandler();
        handler.setProtocol("gamebase", "dismiss", dismiss);
        // An empty host registers the whole "intent" scheme, whatever host follows.
        handler.setProtocol("intent", "", anyIntent);

        // Scheme and host match regardless of case; the handler receives the URL unchanged.
        assertTrue(handler.shouldHandleCustomScheme(host, null, "GAMEBASE://Dismiss?x=1"));
        assertTrue(handler.shouldHandleCustomScheme(host, null, "intent://scan/#Intent;end"));
        // A registered scheme with an unregistered host is not taken over.
        assertFalse(handler.shouldHandleCustomScheme(host, null, "gamebase://unknown"));
        assertFalse(handler.shouldHandleCustomScheme(host, null, "https://example.com/dismiss"));
        // A null URL is not taken over and reaches no handler.
        assertFalse(handler.shouldHandleCustomScheme(host, null, null));
        assertEquals(Arrays.asList("GAMEBASE://Dismiss?x=1"), dismiss.urls);
        assertEquals(Arrays.asList("intent://scan/#Intent;end"), anyIntent.urls);
    }

    @Test
    public void ignoredSchemesFromLaunchingAreNotLoadedAndUserSchemesAreNormalized() throws Exception {
        LaunchingInfo launchingInfo = ValueObject.fromJson(
                "{\"launching\":{\"app\":{\"webView\":{\"ignoredSchemes\":[\"market\",\"intent\"]}}}}",
                LaunchingInfo.class);
        // The launching data's ignoredSchemes reach the manager here, before any web view opens.
        manager.onLaunchingInfoUpdate(launchingInfo);

        UnityMessageReceiver.getAsync(showWebViewMessage(1, "https://example.com", "t", 9));
        WebView webView = Robolectric.buildActivity(GamebaseWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get().webView;

        // Ignored schemes are swallowed: taken over, not loaded, and Unity gets no message.
        assertTrue(navigate(webView, "market://details?id=com.example"));
        assertTrue(navigate(webView, "intent://open#Intent;end"));
        assertFalse(navigate(webView, "https://example.com/other"));
        idle();
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        // Normalizing lowercases the schemes and drops duplicates, empty strings and nulls; sets
        // keep order out of the check.
        assertEquals(new HashSet<>(Arrays.asList("myapp", "other")),
                new HashSet<>(manager.normalizeSchemes(Arrays.asList("MyApp", "myapp", "", null, "Other"))));
        // A null list gives an empty result, not null.
        assertTrue(manager.normalizeSchemes(null).isEmpty());
    }

    @Test
    public void configurationDefaults() {
        GamebaseWebViewConfiguration configuration = GamebaseWebViewConfiguration.newBuilder().build();
        assertEquals(0, configuration.getStyle());
        assertEquals(0, configuration.getScreenOrientation());
        assertEquals(Color.WHITE, configuration.getBackgroundColor());
        assertEquals(Color.WHITE, configuration.getNavigationBarColor());
        // -1 is the default navigation bar height.
        assertEquals(-1, configuration.getNavigationBarHeight());
        assertTrue(configuration.isNavigationBarVisible());
        assertTrue(configuration.isBackButtonVisible());
        assertTrue(configuration.isAutoCloseByCustomScheme());
        assertFalse(configuration.isFixedFontSize());
        assertFalse(configuration.isRenderOutsideSafeArea());
        assertEquals(0, configuration.getBackButtonImageResource());
        assertEquals(0, configuration.getCloseButtonImageResource());

        WebBrowserIntent intent = new WebBrowserIntent();
        assertEquals(Color.WHITE, intent.getBackgroundColor());
        assertTrue(intent.isNavigationBarVisible());
        assertTrue(intent.isAutoCloseByCustomScheme());
        assertEquals("DEFAULT", intent.getPageTypeCode());
        assertEquals("GO_BACK_OR_CLOSE", intent.getBackKeyAction().name());
        assertEquals(R.drawable.gamebase_webview_browser_back_button, intent.getBackButtonImageResource());
        assertEquals(R.drawable.gamebase_webview_browser_close_button, intent.getCloseButtonImageResource());

        WebViewPopupConfiguration popup = WebViewPopupConfiguration.Companion.newBuilder().build();
        // An ARGB int: alpha 0x80 over black.
        assertEquals(0x80000000, popup.getDimmedBackgroundColor());
        assertTrue(popup.getShowProgressOnLoading());
        assertFalse(popup.getCloseOnTouchOutside());
        assertFalse(popup.getCloseOnHttpError());
        assertFalse(popup.getFloatingCloseButtonEnabled());
        assertNull(popup.getCustomTimeoutJob());
    }

    private static Integer code(GamebaseException e) {
        return e == null ? null : e.getCode();
    }

    @Test
    public void closeCodes() {
        List<Integer> codes = new ArrayList<>();
        GamebaseCallback record = e -> codes.add(code(e));

        // The callback is set again before each call because it is used once and then cleared; the
        // fourth call adds nothing.
        manager.closeCallback = record;
        manager.onClosePostProcess(Activity.RESULT_OK);
        manager.closeCallback = record;
        manager.onClosePostProcess(Activity.RESULT_CANCELED);
        manager.closeCallback = record;
        // RESULT_OK gives null, RESULT_CANCELED gives 31 and any other result code is passed on as
        // the error code.
        manager.onClosePostProcess(7999);
        manager.onClosePostProcess(Activity.RESULT_OK);
        assertEquals(Arrays.asList(null, 31, 7999), codes);

        codes.clear();
        Gamebase.WebView.showWebView(host, "https://example.com/first", null, record, null, null);
        Gamebase.WebView.showWebView(host, "https://example.com/second", null, null, null, null);
        Gamebase.WebView.showWebView(host, null, null, record, null, null);
        Gamebase.WebView.showWebView(host, "https://exa mple.com", null, record, null, null);
        Gamebase.WebView.showWebView(null, "https://example.com", null, record, null, null);
        // Codes are checked in the order the calls produce them.
        assertEquals(Arrays.asList(7004, 7001, 7001, 3), codes);
    }

    /**
     * The timeout keeps the polling loop below from running forever.
     */
    @Test(timeout = 30000)
    public void popupWhosePageNeverStartsClosesAfterTenSecondsWith7002() throws Exception {
        List<Integer> codes = new ArrayList<>();
        GamebaseWebViewConfiguration popupStyle = GamebaseWebViewConfiguration.newBuilder().setStyle(1).build();
        long start = System.currentTimeMillis();
        Gamebase.WebView.showWebView(host, "https://example.com", popupStyle, e -> codes.add(code(e)), null, null);
        // The page never starts under Robolectric, so real time is polled and the main looper run
        // until the timeout fires.
        while (codes.isEmpty()) {
            Thread.sleep(100);
            idle();
        }
        // The popup must have waited at least 10,000 ms of wall time.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals(Arrays.asList(7002), codes);
        // The timeout also removes the popup from the stack.
        assertTrue(manager.popupStack.isEmpty());
    }
}
