package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.galdelio.PaycoUrlBuilder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import payco.login.PaycoSdkHolder;

/** Gamebase login with the payco IdP through the payco login SDK's web login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaycoJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        start.start();
        start.newGateway();
        // The payco IdP settings go on the new gateway before initialize, whose launching answer
        // carries them.
        start.server.idP("payco", "payco-client", "payco-secret", "{\"service_code\":\"TEST_SP\"}");
        start.server.payco.member("7001", "Jiwoo");
        // Set before login so the payco SDK's pages and calls go to this server; cleared in
        // tearDown since it is static.
        PaycoUrlBuilder.serverUrl = start.server.page("");
        start.initialize(null);
    }

    @After
    public void tearDown() throws Exception {
        PaycoUrlBuilder.serverUrl = null;
        start.stop();
    }

    @Test
    public void loginWithPaycoThroughItsWebLoginThenLogout() throws Exception {
        Answer<AuthToken> login = new Answer<>();
        Gamebase.login(start.host, "payco", login);
        // The login starts the web login activity asynchronously.
        GatewayTestSupport.await(() -> shadowOf(start.host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(start.host).getNextStartedActivityForResult();
        // Robolectric records started activities without running them, so the screen is built from
        // the recorded intent.
        ActivityController<PaycoLoginAuthWebViewActivity> screen = Robolectric.buildActivity(PaycoLoginAuthWebViewActivity.class, started.intent).setup();
        WebView webView = screen.get().webView;
        // The user taps the member's link on the stand-in's login page.
        String page = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build()).execute().body().string();
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">Log in as Jiwoo</a>").matcher(page);
        assertTrue(link.find());
        // The href is HTML-escaped, so "&amp;" is turned back into "&" as a browser would before
        // following it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&"));
        GatewayTestSupport.await(() -> screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // Robolectric does not return results itself, so the screen's result goes back to the host
        // under the started request code.
        shadowOf(start.host).callOnActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
        assertNull(login.await().error);
        assertEquals("7001", GamebaseAuth.getInstance().getProviderProfile("payco").getUserId());
        String token = PaycoSdkHolder.getInstance().getAuthToken();
        assertTrue(token.startsWith("payco-"));

        Answer<Void> logout = new Answer<>();
        Gamebase.logout(start.host, logout);
        assertNull(logout.await().error);
        // The payco token is cleared asynchronously after the logout, and reads as empty rather
        // than null.
        GatewayTestSupport.await(() -> PaycoSdkHolder.getInstance().getAuthToken().isEmpty());
    }
}
