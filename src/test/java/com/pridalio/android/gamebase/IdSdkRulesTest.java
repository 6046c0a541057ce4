package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.ralbedor.RalbeDor;
import com.pridalio.android.ralbedor.RalbeDorConfiguration;
import com.pridalio.android.ralbedor.RalbeDorException;
import com.pridalio.android.ralbedor.auth.AuthManager;
import com.pridalio.android.ralbedor.auth.AuthToken;
import com.pridalio.android.ralbedor.http.ApiUrls;
import com.pridalio.android.ralbedor.http.SecureParameterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util4.PkceUtil;

/** The rules that the ID SDK's jobs rest on: PKCE, the web login page's schemes, the login answer's parsing. */
@RunWith(RobolectricTestRunner.class)
public class IdSdkRulesTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    @Test
    public void pkceVerifierAndS256Challenge() {
        // RFC 7636, appendix B.
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
                PkceUtil.Util.createCodeChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"));
        String verifier = PkceUtil.Util.generateCodeVerifier();
        // 43 characters, all from the unpadded base64url alphabet.
        assertTrue(verifier, verifier.matches("[A-Za-z0-9_-]{43}"));
        // A second verifier differs from the first, so it is not a fixed value.
        assertTrue(!verifier.equals(PkceUtil.Util.generateCodeVerifier()));
    }

    @Test
    public void webLoginPageSchemes() throws Exception {
        start.start();
        ApiUrls.setConfigUrl(start.server.page("/id/config.json"));
        AuthManager.INSTANCE.resetAuthState(start.host);
        RalbeDor.init(start.host, new RalbeDorConfiguration.Builder().setClientId("test-client").setServiceName("Test").build());

        Activity login = openLogin();
        WebView webView = webView(login);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A market: URL is taken by the client and starts a VIEW activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.other"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(start.host).getNextStartedActivity().getAction());
        // An app that is not installed: its store page instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://open#Intent;scheme=other;package=com.example.other;end"));
        assertEquals("market://details?id=com.example.other", shadowOf(start.host).getNextStartedActivity().getDataString());
        // A wrong state ends the login with the state error.
        assertTrue(client.shouldOverrideUrlLoading(webView, "sdk://callback?code=c&state=wrong"));
        assertTrue(login.isFinishing());
        // The error comes back in the result intent's "intentException" extra.
        assertEquals(310, ((RalbeDorException) shadowOf(login).getResultIntent().getSerializableExtra("intentException")).getCode());

        // The right state without a code, and the page's close.
        login = openLogin();
        client = shadowOf(webView(login)).getWebViewClient();
        // Read after the screen opens, so this is the state this login uses.
        String state = SecureParameterManager.INSTANCE.getSecureParameter().getState();
        assertTrue(client.shouldOverrideUrlLoading(webView(login), "sdk://callback?state=" + state));
        // A matching state without a code ends with 302, not the 310 of a wrong state.
        assertEquals(302, ((RalbeDorException) shadowOf(login).getResultIntent().getSerializableExtra("intentException")).getCode());
        login = openLogin();
        // closeView ends the screen as cancelled, with no error extra.
        assertTrue(shadowOf(webView(login)).getWebViewClient().shouldOverrideUrlLoading(webView(login), "hsp://closeView"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void snsLoginAnswerParsing() throws Exception {
        List<Object> results = new ArrayList<>();
        // Fresh parameters, so the first answer below is checked against this state and verifier.
        SecureParameterManager.INSTANCE.generate();
        String state = SecureParameterManager.INSTANCE.getSecureParameter().getState();
        String verifier = SecureParameterManager.INSTANCE.getSecureParameter().getCodeVerifier();
        // Each parse adds two entries: token and error at 0 and 1, then 2 and 3, the redirect and
        // null at 4 and 5, the error answer at 6 and 7.
        parse("{\"code\":\"c1\",\"state\":\"" + state + "\",\"redirect_uri\":\"https://x\"}", results);
        AuthToken token = (AuthToken) results.get(0);
        assertEquals("c1/" + verifier, token.getCode() + "/" + token.getCodeVerifier());
        // The parameters are spent: a second answer's state no longer matches.
        parse("{\"code\":\"c2\",\"state\":\"" + state + "\"}", results);
        assertEquals(310, ((RalbeDorException) results.get(3)).getCode());
        // With neither code nor error, the redirect_uri goes to the redirect callback.
        parse("{\"redirect_uri\":\"https://join\"}", results);
        assertEquals("https://join", results.get(4));
        parse("{\"error\":\"access_denied\",\"error_description\":\"no\"}", results);
        assertEquals(302, ((RalbeDorException) results.get(7)).getCode());
        // The message joins error and description with " : ".
        assertEquals("access_denied : no", ((RalbeDorException) results.get(7)).getMessage());
    }

    /** The answer to an SNS login, as AuthManager handles it: adds token and error, or the redirect and null. */
    private static void parse(String json, List<Object> results) throws Exception {
        // The size before the call lets the wait see only this answer's entries.
        int before = results.size();
        AuthManager.INSTANCE.handleSnsLoginResponse("naver", new JSONObject(json), (token, e) -> {
            results.add(token);
            results.add(e);
            return kotlin.Unit.INSTANCE;
        }, uri -> {
            results.add(uri);
            results.add(null);
            return kotlin.Unit.INSTANCE;
        });
        GatewayTestSupport.await(() -> results.size() > before);
        // Each answer adds exactly two entries, so more than two means more than one answer came.
        assertNull(results.size() > before + 2 ? "more than one answer" : null);
    }

    private Activity openLogin() {
        AuthManager.INSTANCE.openLoginWebView(start.host, null);
        Activity login = IdSdkJobsTest.open();
        GatewayTestSupport.await(() -> shadowOf(webView(login)).getLastLoadedUrl() != null);
        // One more idle runs the work the load posted before the test uses the web view client.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(activity.getResources().getIdentifier(
                "com_pridalio_android_ixrorio_auth_webview", "id", activity.getPackageName()));
    }
}
