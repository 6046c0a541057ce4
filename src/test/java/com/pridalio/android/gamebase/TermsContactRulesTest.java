package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The rules under terms, contact and community: when the terms view opens, what the page's result
 * does, the contact URL's parameters by customer service type, and the community's ticket path.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsContactRulesTest {
    /**
     * One gateway fixture per test; setUp and tearDown bracket every test with the same start and
     * stop.
     */
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        // Every test here starts with terms and customer service configured and the game
        // initialized.
        start.startWithTermsAndSupport();
    }

    @After
    public void tearDown() throws Exception {
        start.logOutAndStop();
    }

    /**
     * Fails the test on any error, so only successful URL requests can use this helper.
     */
    private String contactUrl(ContactConfiguration configuration) {
        Answer<String> url = new Answer<>();
        Gamebase.Contact.requestContactURL(configuration, url);
        assertNull(url.await().error);
        return url.data;
    }

    @Test
    public void theTermsViewOpensUntilThePageGivesAValidResultAndAgainOnlyWhenForced() throws Exception {
        Answer<GamebaseDataContainer> shown = new Answer<>();
        TermsManager.showTerms(start.host, null, shown);
        WebView popup = TermsContactJobsTest.loadedPopup(start);

        // A result that the code cannot read is ignored: the view stays open, the game waits.
        assertTrue(WebViewTestSupport.navigate(popup, "gamebase://termsclose?termsseq=three&termsversion=1.0"));
        // Lets pending work run, so the checks below see the state after the bad result was
        // handled.
        GatewayTestSupport.await(() -> true);
        // The showTerms callback must not fire for an unreadable termsseq; it fires only once a
        // valid result arrives.
        assertFalse(shown.done);
        assertNotNull(start.host.findViewById(R.id.webview));

        WebViewTestSupport.navigate(popup, TermsContactJobsTest.AGREE_REQUIRED);
        // The first call showed the view, so the result reports it as opened.
        assertTrue(new JSONObject(shown.await().data.getData()).getBoolean("isTermsUIOpened"));
        GatewayTestSupport.await(() -> start.host.findViewById(R.id.webview) == null);

        // The page said showtermsflag=false: no view until the game forces one.
        Answer<GamebaseDataContainer> again = new Answer<>();
        TermsManager.showTerms(start.host, null, again);
        // Without forceShow the call answers at once with isTermsUIOpened false and adds no web
        // view.
        assertFalse(new JSONObject(again.await().data.getData()).getBoolean("isTermsUIOpened"));
        assertNull(start.host.findViewById(R.id.webview));

        // forceShow opens the view despite the page's earlier showtermsflag=false; the null
        // callback is allowed.
        TermsManager.showTerms(start.host, GamebaseTermsConfiguration.newBuilder().setForceShow(true).build(), null);
        TermsContactJobsTest.loadedPopup(start);
        // Closed here so tearDown starts from a host without a web view.
        Gamebase.WebView.closeWebView(start.host);
        GatewayTestSupport.await(() -> start.host.findViewById(R.id.webview) == null);
    }

    @Test
    public void theContactUrlCarriesTheTicketAndSystemParametersOnlyForItsType() throws Exception {
        // Before login a GAMEBASE page gets the system parameters but no ticket.
        Uri guest = Uri.parse(contactUrl(ContactConfiguration.newBuilder().build()));
        assertNull(guest.getQueryParameter("ticket"));
        // Without a logged-in user the GAMEBASE URL still carries the system parameters, such as
        // storeCode.
        assertEquals("GG", guest.getQueryParameter("storeCode"));

        String user = start.loginAsGuest();
        Uri url = Uri.parse(contactUrl(ContactConfiguration.newBuilder().setAdditionalURL("/faq")
                .setAdditionalParameters(Map.of("channel", "in game")).setUserName("Kim Lee").build()));
        // The additional URL is appended to the console page's path: "/support" plus "/faq" gives
        // "/support/faq", query aside.
        assertEquals(start.server.page("/support/faq"), url.buildUpon().clearQuery().build().toString());
        assertEquals(user, url.getQueryParameter("userId"));
        assertEquals("openContact", url.getQueryParameter("purpose"));
        assertNotNull(url.getQueryParameter("ticket"));
        assertEquals("1.0.0", url.getQueryParameter("clientVersion"));
        // Spaces in the caller's parameters and user name are encoded as '+' in the query.
        assertTrue(url.getEncodedQuery().contains("channel=in+game"));
        assertTrue(url.getEncodedQuery().contains("userName=Kim+Lee"));

        // A CUSTOM page gets neither ticket nor system parameters.
        start.server.customerService("CUSTOM", start.server.page("/support"));
        // Initializing again makes the code read the changed customer service setting.
        start.initialize(null);
        // A CUSTOM page comes back with only attachFileMultiSourcePopup=true added: no ticket,
        // user or system parameters.
        assertEquals(start.server.page("/support?attachFileMultiSourcePopup=true"), contactUrl(ContactConfiguration.newBuilder().build()));

        // Without a page in the console there is no URL.
        start.server.customerService("GAMEBASE", "");
        start.initialize(null);
        Answer<String> none = new Answer<>();
        Gamebase.Contact.requestContactURL(ContactConfiguration.newBuilder().build(), none);
        // An empty console page ends in error 6911 rather than a URL.
        assertEquals(6911, none.await().error.getCode());
    }

    @Test
    public void aCommunityWithoutForcedUrlGetsItsTicketButHasNoConsoleUrl() {
        start.loginAsGuest();
        Answer<Void> closed = new Answer<>();
        Gamebase.Community.openCommunity(start.host, new CommunityConfiguration.Builder().build(), closed);
        // The ticket is issued before the missing console URL is found, so the error is 6931 and
        // no view opens.
        assertEquals(6931, closed.await().error.getCode());
        assertTrue(start.gatewayGot("issueShortTermTicket"));
        assertNull(start.host.findViewById(R.id.webview));
    }
}
