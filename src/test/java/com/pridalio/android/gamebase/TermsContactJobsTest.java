package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContentDetail;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The terms, contact and community jobs, through the start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TermsContactJobsTest {
    /** The terms page's answer that agrees to the two required contents and not to push. */
    static final String AGREE_REQUIRED = "gamebase://termsclose?termsseq=3&termsversion=1.0&showtermsflag=false&queryterms="
            + URLEncoder.encode("{\"contents\":[{\"termsContentSeq\":1,\"agreed\":true},{\"termsContentSeq\":2,\"agreed\":true},"
            + "{\"termsContentSeq\":3,\"agreed\":false}]}", StandardCharsets.UTF_8);

    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        // Starts the gateway with terms and support pages, initialized but not logged in.
        start.startWithTermsAndSupport();
    }

    @After
    public void tearDown() throws Exception {
        start.logOutAndStop();
    }

    /** The popup web view over the host, once its page has started and finished loading. */
    static WebView loadedPopup(GatewayTestSupport start) {
        // The popup is added asynchronously, so the test waits until the web view exists.
        GatewayTestSupport.await(() -> start.host.findViewById(R.id.webview) != null);
        WebView popup = start.host.findViewById(R.id.webview);
        // The page load callbacks are run by hand with the last loaded URL, because the test web
        // view does not load pages itself.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, shadowOf(popup).getLastLoadedUrl(), null);
        shadowOf(popup).getWebViewClient().onPageFinished(popup, shadowOf(popup).getLastLoadedUrl());
        return popup;
    }

    /** What the stand-in's page at url says (it redeems the ticket that the URL carries). */
    static String page(String url) throws IOException {
        // try-with-resources closes the response after its body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    private GamebaseQueryTermsResult queryTerms() {
        Answer<GamebaseQueryTermsResult> answer = new Answer<>();
        TermsManager.queryTerms(start.host, answer);
        assertNull(answer.await().error);
        return answer.data;
    }

    private static List<Boolean> agreed(GamebaseQueryTermsResult terms) {
        List<Boolean> agreed = new ArrayList<>();
        for (GamebaseTermsContentDetail content : terms.getContents()) {
            agreed.add(content.getAgreed());
        }
        return agreed;
    }

    @Test
    public void termsAreShownAgreedInThePageQueriedAndUpdated() throws Exception {
        Answer<GamebaseDataContainer> shown = new Answer<>();
        // The terms are shown before any login, so the agreement cannot reach the gateway yet.
        TermsManager.showTerms(start.host, null, shown);
        WebView popup = loadedPopup(start);
        assertEquals(start.server.page("/terms"), shadowOf(popup).getLastLoadedUrl());

        // The close URL has to be handled by the popup. The JSON it carries agrees to contents 1
        // and 2 only.
        assertTrue(WebViewTestSupport.navigate(popup, AGREE_REQUIRED));
        JSONObject result = new JSONObject(shown.await().data.getData());
        assertTrue(result.getBoolean("isTermsUIOpened"));
        assertFalse(result.has("agreePush"));
        // The popup is removed once the terms page closes.
        GatewayTestSupport.await(() -> start.host.findViewById(R.id.webview) == null);

        // Given before login, the agreement reaches the gateway once the user has logged in.
        start.loginAsGuest();
        GatewayTestSupport.await(() -> start.gatewayGot("updateTerms"));
        // The update is sent asynchronously after login, so the query is retried until it shows
        // the page's answer.
        GatewayTestSupport.await(() -> agreed(queryTerms()).equals(List.of(true, true, false)));

        List<GamebaseTermsContent> all = new ArrayList<>();
        for (int seq = 1; seq <= 3; seq++) {
            all.add(new GamebaseTermsContent(seq, true));
        }
        Answer<Void> updated = new Answer<>();
        // Terms seq 3 and version "1.0" match the termsseq and termsversion in the page's answer.
        TermsManager.updateTerms(start.host, GamebaseUpdateTermsConfiguration.newBuilder(3, "1.0", all).build(), updated);
        assertNull(updated.await().error);
        assertEquals(List.of(true, true, true), agreed(queryTerms()));
    }

    @Test
    public void contactOpensWithItsTicketAndThePagesProtocolLoadsIt() throws Exception {
        String user = start.loginAsGuest();
        Answer<String> url = new Answer<>();
        Gamebase.Contact.requestContactURL(ContactConfiguration.newBuilder().build(), url);
        assertTrue(url.await().data.startsWith(start.server.page("/support?")));
        // Fetching the page redeems the ticket the URL carries, so the page text names the
        // logged-in user.
        assertTrue(page(url.data).contains("ticket of user " + user + " for openContact"));

        Answer<Void> closed = new Answer<>();
        Gamebase.Contact.openContact(start.host, ContactConfiguration.newBuilder().build(), closed);
        // openContact starts the browser activity asynchronously.
        GatewayTestSupport.await(() -> shadowOf(start.host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(start.host).getNextStartedActivityForResult();
        String opened = started.intent.getStringExtra(WebBrowserIntent.EXTRA_URL);
        assertTrue(page(opened).contains("ticket of user " + user + " for openContact"));

        // A page's gamebase://opencontact loads the customer service, with a new ticket, in its view.
        GamebaseWebViewActivity web = Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup().get();
        assertTrue(WebViewTestSupport.navigate(web.webView, "gamebase://opencontact?type=loadurl"));
        // Each load uses a new ticket, so the URL changes. The test waits for that change before
        // fetching the new page.
        GatewayTestSupport.await(() -> !opened.equals(shadowOf(web.webView).getLastLoadedUrl()));
        assertTrue(page(shadowOf(web.webView).getLastLoadedUrl()).contains("ticket of user " + user + " for openContact"));
        web.findViewById(R.id.close_button).performClick();
        // The activity's result is passed back to the host, because that is what answers
        // openContact's callback.
        shadowOf(start.host).receiveResult(started.intent, shadowOf(web).getResultCode(), null);
        assertNull(closed.await().error);
    }

    @Test
    public void communityOpensInThePopupAndItsCloseAnswers() {
        start.loginAsGuest();
        Answer<Void> closed = new Answer<>();
        Gamebase.Community.openCommunity(start.host,
                new CommunityConfiguration.Builder().setForcedURL(start.server.page("/community")).build(), closed);
        WebView popup = loadedPopup(start);
        assertEquals(start.server.page("/community"), shadowOf(popup).getLastLoadedUrl());
        // The callback stays unanswered while the popup is open.
        assertFalse(closed.done);

        Gamebase.WebView.closeWebView(start.host);
        assertNull(closed.await().error);
    }
}
