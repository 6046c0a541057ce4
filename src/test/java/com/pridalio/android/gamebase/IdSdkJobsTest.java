/*
 * Runs the ID SDK's login, join and withdraw flows under Robolectric against the test server,
 * entered three ways: Unity's JSON messages to UnityMessageReceiver, RalbeDor calls, and
 * Gamebase's login with the ixrorio provider. Each flow starts an activity holding a web view. The
 * static helpers build that activity, fetch the page its web view loaded with OkHttp, find a link
 * by its text and hand the link to the web view's client as a tap would. The result then goes back
 * through onActivityResult to the caller, or as a message to UnityPlayer.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrorio.android.id.unity.UnityMessageReceiver;
import com.pridalio.android.ralbedor.RalbeDor;
import com.pridalio.android.ralbedor.RalbeDorConfiguration;
import com.pridalio.android.ralbedor.RalbeDorException;
import com.pridalio.android.ralbedor.auth.AuthManager;
import com.pridalio.android.ralbedor.auth.AuthToken;
import com.pridalio.android.ralbedor.http.ApiUrls;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The ID SDK jobs: from Unity's messages, and through RalbeDor's calls as a game makes them. */
@RunWith(RobolectricTestRunner.class)
public class IdSdkJobsTest {
    /**
     * One helper per test; its server serves the ID config, the ID pages and the gateway.
     */
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        start.start();
        // The config URL must point at the test server before the auth state reset asks for the
        // API URLs.
        ApiUrls.setConfigUrl(start.server.page("/id/config.json"));
        // Each test's app asks the ID server for the API URLs afresh.
        AuthManager.INSTANCE.resetAuthState(start.host);
        // Cleared so the first sent message in a test is the reply to that test's login.
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    @Test
    public void unityLoginThroughTheWebLoginPageAnswersTheCallback() throws Exception {
        // init answers at once with an empty data object; login answers later through its
        // callback, to object Id and method OnResult.
        assertEquals("{\"data\":{}}", UnityMessageReceiver.onReceive("{\"id\":\"ralbedor://init\",\"data\":"
                + "{\"clientId\":\"test-client\",\"serviceName\":\"Test\"}}"));
        UnityMessageReceiver.onReceive("{\"id\":\"ralbedor://login\",\"callback\":{\"id\":\"7\",\"objectName\":\"Id\",\"methodName\":\"OnResult\"}}");
        // The login opens two screens in turn, first an action activity and then the login page;
        // both are built before signing in.
        Activity action = open();
        Activity login = open();
        signIn(login, "Create an account");
        // The login page's result goes back to the action activity under request code 100.
        shadowOf(action).callOnActivityResult(100, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        GatewayTestSupport.await(() -> !UnityPlayer.sentMessages.isEmpty());
        UnityPlayer.Message reply = UnityPlayer.sentMessages.get(0);
        assertEquals("Id/OnResult", reply.gameObjectName + "/" + reply.methodName);
        JsonObject data = JsonParser.parseString(reply.message).getAsJsonObject().getAsJsonObject("data");
        // The reply's code and code verifier must be exchangeable at the ID server, which shows
        // the login completed.
        assertNotNull(start.server.idServer.exchange(data.get("code").getAsString(), data.get("codeVerifier").getAsString()));
        // Logout through Unity answers with exception code -2 and "Not supported feature."
        assertEquals("{\"exception\":{\"code\":-2,\"message\":\"Not supported feature.\"}}",
                UnityMessageReceiver.onReceive("{\"id\":\"ralbedor://logout\"}"));
    }

    @Test
    public void thirdPartyLoginJoinsOnceThenLogsInAtOnce() throws Exception {
        // init comes before any login; the Naver map carries the client id and the user's token.
        RalbeDor.init(start.host, new RalbeDorConfiguration.Builder().setClientId("test-client").setServiceName("Test").build());
        HashMap<String, String> naver = new HashMap<>();
        naver.put("clientId", "naver-client");
        naver.put("token", "naver-user");
        AtomicReference<Object[]> answer = new AtomicReference<>();
        RalbeDor.loginWithThirdParty(start.host, "naver", naver, (token, e) -> answer.set(new Object[]{token, e}));
        // The first Naver login opens a join screen, where "Create an account" joins.
        Activity join = open();
        signIn(join, "Create an account");
        // The answer is read right after this returns, so the callback must have run within
        // onActivityResult.
        RalbeDor.onActivityResult(start.host, 101, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        assertTrue(RalbeDor.isSuccess((RalbeDorException) answer.get()[1]));
        assertEquals("naver", ((AuthToken) answer.get()[0]).getSnsCode());
        assertEquals("naver", RalbeDor.getLastSnsCode());

        answer.set(null);
        // This time no screen opens, so the test only waits for the callback, whose token has a
        // code verifier.
        RalbeDor.loginWithThirdParty(start.host, "naver", naver, (token, e) -> answer.set(new Object[]{token, e}));
        GatewayTestSupport.await(() -> answer.get() != null);
        assertNotNull(((AuthToken) answer.get()[0]).getCodeVerifier());
        // A "line" login with the same data answers with code 309 and no token, read without
        // waiting.
        RalbeDor.loginWithThirdParty(start.host, "line", naver, (token, e) -> answer.set(new Object[]{token, e}));
        assertEquals(309, ((RalbeDorException) answer.get()[1]).getCode());
        assertNull(answer.get()[0]);
    }

    @Test
    public void theWithdrawViewHidesItsBackButtonOnceTheMemberWithdraws() throws Exception {
        RalbeDor.init(start.host, new RalbeDorConfiguration.Builder().setClientId("test-client").setServiceName("Test").build());
        HashMap<String, String> naver = new HashMap<>();
        naver.put("clientId", "naver-client");
        naver.put("token", "naver-user");
        AtomicReference<AuthToken> login = new AtomicReference<>();
        RalbeDor.loginWithThirdParty(start.host, "naver", naver, (token, e) -> login.set(token));
        Activity join = open();
        signIn(join, "Create an account");
        RalbeDor.onActivityResult(start.host, 101, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        // Exchanging the login's code and verifier gives the access token the withdraw view is
        // opened with.
        String token = start.server.idServer.exchange(login.get().getCode(), login.get().getCodeVerifier());

        // The callback's result is ignored; the view's state is checked instead.
        RalbeDor.openWithdrawView(start.host, token, e -> { });
        Activity view = open();
        follow(view, "Withdraw");
        // After withdrawing, the title bar's left button layout, found by resource name, is
        // INVISIBLE.
        assertEquals(View.INVISIBLE, view.findViewById(view.getResources().getIdentifier(
                "com_pridalio_android_ixrorio_titlebar_left_button_layout", "id", view.getPackageName())).getVisibility());
    }

    @Test
    public void gamebaseLoginWithTheIxrorioIdpGoesThroughTheIdSdk() throws Exception {
        // Registers the ixrorio provider on the server with client id test-client and a service
        // name before Gamebase initializes.
        start.server.idP("ixrorio", "test-client", null, "{\"service_name\":\"Test\"}");
        start.initialize(null);
        GatewayTestSupport.Answer<com.pridalio.android.gamebase.auth.data.AuthToken> login = new GatewayTestSupport.Answer<>();
        Gamebase.login(start.host, "ixrorio", login);
        // Peek rather than get leaves the intent queued for open() below, while its request code
        // is kept to answer the host.
        GatewayTestSupport.await(() -> shadowOf(start.host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(start.host).peekNextStartedActivityForResult();
        Activity screen = open();
        signIn(screen, "Create an account");
        // The screen's result reaches the host under that request code, which completes the
        // Gamebase login.
        shadowOf(start.host).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNull(login.await().error);
        // The login's token holds a mapped user id for ixrorio.
        assertNotNull(login.await().data.getAuthMappingUserId("ixrorio"));
        GatewayTestSupport.Answer<Void> logout = new GatewayTestSupport.Answer<>();
        Gamebase.logout(start.host, logout);
        assertNull(logout.await().error);
    }

    /** The activity that was started next, created as Android creates it. */
    static Activity open() {
        // The intent is read through a freshly built activity rather than the one that started it.
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // getNextStartedActivityForResult removes the intent it returns, so once one is stored the
        // condition short-circuits and no second intent is taken.
        GatewayTestSupport.await(() -> started.get() != null || (started.getAndSet(shadowOf(any).getNextStartedActivityForResult())) != null);
        try {
            // The class named in the intent's component is loaded and set up with that intent, so
            // it is created and resumed as on a device.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(started.get().intent.getComponent().getClassName()).asSubclass(Activity.class), started.get().intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded ends the test with IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The user signs in on the login page with the link of that text, then continues, until the screen ends. */
    static void signIn(Activity login, String link) throws Exception {
        // The chosen link first, then the page's Continue link.
        follow(login, link);
        follow(login, "Continue");
        // Callers read the result code and intent right after, so the screen must be finishing
        // first.
        GatewayTestSupport.await(login::isFinishing);
    }

    /** The web view loads its page (as the device would) and the user taps the link with that text. */
    static void follow(Activity activity, String text) throws Exception {
        // The web view is found by its resource name in the SDK's layout.
        WebView webView = activity.findViewById(activity.getResources().getIdentifier(
                "com_pridalio_android_ixrorio_auth_webview", "id", activity.getPackageName()));
        String[] url = new String[1];
        // Waits until the web view has loaded a URL starting with "http"; the array lets the
        // lambda keep that URL.
        GatewayTestSupport.await(() -> (url[0] = shadowOf(webView).getLastLoadedUrl()) != null && url[0].startsWith("http"));
        String page;
        // The page at that URL is fetched with a plain OkHttp call so its HTML can be searched for
        // the link.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute()) {
            page = response.body().string();
        }
        // Matches an anchor whose whole text equals the given text, quoted so any regex characters
        // in it match literally; group 1 is the href.
        Matcher found = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        // The page is the failure message, so a missing link shows the HTML.
        assertTrue(page, found.find());
        // Escaped ampersands in the href are restored, so "a=1&amp;b=2" becomes "a=1&b=2".
        String target = found.group(1).replace("&amp;", "&");
        // The client's shouldOverrideUrlLoading gets the first say, as on a tap; only if it does
        // not take the URL does the web view load it.
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target)) {
            webView.loadUrl(target);
        }
    }
}
