/*
 * Drives the auth jobs end to end under Robolectric: each test logs in through Gamebase or the
 * GamebaseAuth singleton, runs a job against the server that GatewayTestSupport starts, and checks
 * the result handed to an Answer. Answer.await waits for the callback, so each step ends before
 * the next begins. State carries from step to step within a test: the logged-in user, the last
 * provider and the server's member records. setUp gives every test a fresh gateway and an
 * initialized Gamebase, and tearDown logs out any user left before stopping. Provider sign-in
 * screens are answered by hand through the host activity's shadow.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountFailInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import app.auth.AuthCredential;
import gamebase.analytics.ObserverManager;

/** The auth jobs, each through the start against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    /**
     * One helper per test instance; its host activity, server and observed messages are used by
     * every helper and test below.
     */
    private final GatewayTestSupport start = new GatewayTestSupport();
    private GamebaseAuth auth;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server runs before a gateway is made, and Gamebase is initialized
        // against it before getInstance hands out the auth object the tests use.
        start.start();
        start.newGateway();
        start.initialize(null);
        auth = GamebaseAuth.getInstance();
        // Cleared so each test starts with signingInUser unset; with it null the Naver login is
        // answered as a user cancel, as the first test checks at its end.
        nc.a_2.signingInUser = null;
    }

    @After
    public void tearDown() throws Exception {
        // Logging out also signs out of the providers' SDKs, whose stand-ins keep a session.
        if (Gamebase.getUserID() != null) {
            // logout asserts that there is no error, so a failing logout here fails the test that
            // just ran.
            logout();
        }
        start.stop();
    }

    /**
     * Waits for the answer at once, so it only suits providers that need no screen answered; for
     * Google the test starts the login itself, answers the screen, and then awaits.
     */
    private Answer<AuthToken> login(String provider) {
        Answer<AuthToken> answer = new Answer<>();
        Gamebase.login(start.host, provider, answer);
        return answer.await();
    }

    /**
     * Fails the test if the gateway answers the logout with an error.
     */
    private void logout() {
        Answer<Void> answer = new Answer<>();
        Gamebase.logout(start.host, answer);
        assertNull(answer.await().error);
    }

    /** Google's own sign-in screen: the user picks the account, or cancels it (null). */
    private void signInToGoogle(String account) {
        // Takes the next activity the host started for a result, so the login must already be
        // waiting on it; the action check proves it is Google's sign-in screen.
        ShadowActivity.IntentForResult screen = shadowOf(start.host).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.intent.getAction());
        // For "alice" the result is RESULT_OK with id "alice" and serverAuthCode
        // "google-code-alice"; for null it is RESULT_CANCELED with no data.
        shadowOf(start.host).callOnActivityResult(screen.requestCode, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra("id", account).putExtra("serverAuthCode", "google-code-" + account));
    }

    @Test
    public void loginWithGuestGoogleAndNaverKeepsTheUserAndLastProvider() {
        // Facebook's login is refused with AUTH_IDP_LOGIN_INVALID_IDP_INFO, while guest, Google
        // and Naver below succeed.
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, login("facebook").error.getCode());

        String guest = login("guest").data.getUserId();
        assertEquals(guest, Gamebase.getUserID());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        assertNotNull(Gamebase.getAccessToken());
        logout();

        Answer<AuthToken> google = new Answer<>();
        Gamebase.login(start.host, "google", google);
        signInToGoogle("alice");
        // Awaited only after the screen is answered, since the answer comes when the screen's
        // result reaches the host.
        String alice = google.await().data.getUserId();
        assertNotEquals(guest, alice);
        assertEquals("google", Gamebase.getLastLoggedInProvider());
        logout();

        // Set before the Naver login so it signs in as "bob", a member other than alice.
        nc.a_2.signingInUser = "bob";
        assertNotEquals(alice, login("naver").data.getUserId());
        assertEquals("naver", Gamebase.getLastLoggedInProvider());
        logout();

        // Cancelled on the provider's own screen.
        Answer<AuthToken> cancelled = new Answer<>();
        Gamebase.login(start.host, "google", cancelled);
        // Cancelling Google's own screen ends the login with AUTH_USER_CANCELED.
        signInToGoogle(null);
        assertEquals(GamebaseError.AUTH_USER_CANCELED, cancelled.await().error.getCode());
        nc.a_2.signingInUser = null;
        assertEquals(GamebaseError.AUTH_USER_CANCELED, login("naver").error.getCode());
    }

    @Test
    public void theSavedTokenAndACredentialLogIn() {
        String guest = login("guest").data.getUserId();
        // The game starts again: the saved token logs the same user in.
        start.initialize(null);
        // After the second initialize no user is in memory, yet the saved token still logs the
        // guest back in.
        assertNull(Gamebase.getUserID());
        Answer<AuthToken> saved = new Answer<>();
        // The saved-token login must reach the gateway's tokenLogin API and return the guest's
        // user id.
        auth.loginWithSavedToken(start.host, null, saved);
        assertEquals(guest, saved.await().data.getUserId());
        assertTrue(start.gatewayGot("tokenLogin"));
        logout();

        Answer<AuthToken> credential = new Answer<>();
        // A Naver credential logs in a different member without any sign-in screen and becomes the
        // last provider.
        auth.loginWithCredential(start.host, new AuthCredential("naver", "naver-token-carol", null), credential);
        assertNotEquals(guest, credential.await().data.getUserId());
        assertEquals("naver", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void logoutWithdrawAndTemporaryWithdrawal() {
        String user = login("guest").data.getUserId();
        Answer<TemporaryWithdrawalInfo> withdrawing = new Answer<>();
        // The request answers with a grace period date in the future; cancelling it then returns
        // no error.
        auth.requestTemporaryWithdrawal(withdrawing);
        assertTrue(withdrawing.await().data.gracePeriodDate > System.currentTimeMillis());
        Answer<Void> cancelled = new Answer<>();
        auth.cancelTemporaryWithdrawal(cancelled);
        assertNull(cancelled.await().error);

        // After logout and a new guest login, the user id is unchanged.
        logout();
        assertNull(Gamebase.getUserID());
        assertEquals(user, login("guest").data.getUserId());

        Answer<Void> withdrawn = new Answer<>();
        // A withdrawal ends the session, and the next guest login gets a new user id.
        auth.withdraw(start.host, withdrawn);
        assertNull(withdrawn.await().error);
        assertNull(Gamebase.getUserID());
        assertNotEquals(user, login("guest").data.getUserId());
    }

    @Test
    public void aLogoutThatSkipsTheProviderLogoutEnds() {
        login("guest");
        Answer<Void> answer = new Answer<>();
        // With skip_idp_logout set to true in the options map, the logout still ends with no error
        // and no user.
        auth.logout(start.host, Collections.<String, Object>singletonMap("skip_idp_logout", true), answer);
        assertNull(answer.await().error);
        assertNull(Gamebase.getUserID());
    }

    /**
     * Maps the credential to the logged-in user and returns the answer once it arrives.
     */
    private Answer<AuthToken> map(AuthCredential credential) {
        Answer<AuthToken> answer = new Answer<>();
        auth.addMappingWithIdPCredential(start.host, credential, answer);
        return answer.await();
    }

    @Test
    public void mappingsAreAddedListedRemovedAndForced() {
        String guest = login("guest").data.getUserId();
        // The mapping list keeps providers in the order added, guest first, then Google.
        map(new AuthCredential("google", "google-code-x"));
        assertEquals(Arrays.asList("guest", "google"), auth.getAuthMappingInfoKeyList());
        Answer<Void> removed = new Answer<>();
        auth.removeMapping(start.host, "google", removed);
        assertNull(removed.await().error);
        assertEquals(Arrays.asList("guest"), auth.getAuthMappingInfoKeyList());
        // Naver is now mapped to the guest user, so the same Naver account asked for by another
        // member collides below.
        map(new AuthCredential("naver", "naver-token-x", null));
        logout();

        // Another member asks for the same Naver account: a ticket, then the forced mapping.
        Answer<AuthToken> other = new Answer<>();
        // A Google login with another code signs in a second member.
        auth.loginWithCredential(start.host, new AuthCredential("google", "google-code-y"), other);
        other.await();
        Answer<AuthToken> taken = map(new AuthCredential("naver", "naver-token-x", null));
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, taken.error.getCode());
        // The error carries a ticket whose mappedUserId names the member holding the Naver
        // account, here the first guest.
        ForcingMappingTicket ticket = ForcingMappingTicket.from(taken.error);
        assertEquals(guest, ticket.mappedUserId);
        Answer<AuthToken> forced = new Answer<>();
        // Forcing with the ticket moves Naver to the current member, whose list becomes its Google
        // login plus Naver.
        auth.addMappingForcibly(start.host, ticket, forced);
        assertNull(forced.await().error);
        assertEquals(Arrays.asList("google", "naver"), auth.getAuthMappingInfoKeyList());
    }

    @Test
    public void mappingAProviderThatIsNotSetUpFailsAndEnds() {
        login("guest");
        // A failed mapping leaves the session usable: the next Google mapping returns no error.
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, map(new AuthCredential("facebook", "facebook-token", null)).error.getCode());
        assertNull(map(new AuthCredential("google", "google-code-x")).error);
    }

    @Test
    public void aTransferAccountIsIssuedRenewedQueriedAndLogsIn() {
        String user = login("guest").data.getUserId();
        Answer<TransferAccountInfo> issued = new Answer<>();
        // The first request issues an account with an id; the manual renew sets id "MOVE1" and
        // password "secret123", which the state query then reports.
        auth.requestTransferAccountInfo(issued);
        assertNotNull(issued.await().data.account.id);
        Answer<TransferAccountInfo> renewed = new Answer<>();
        auth.renewTransferAccount(TransferAccountRenewConfiguration.newManualRenewConfiguration("MOVE1", "secret123"), renewed);
        assertEquals("MOVE1", renewed.await().data.account.id);
        Answer<TransferAccountInfo> state = new Answer<>();
        auth.requestTransferAccountState(state);
        assertEquals("secret123", state.await().data.account.password);
        logout();

        Answer<AuthToken> wrong = new Answer<>();
        // A wrong password fails with AUTH_TRANSFERACCOUNT_INVALID_PASSWORD and a fail count of 1
        // for this first miss.
        auth.transferAccountWithIdPLogin("MOVE1", "nope", wrong);
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, wrong.await().error.getCode());
        assertEquals(1, TransferAccountFailInfo.from(wrong.error).failCount);
        Answer<AuthToken> right = new Answer<>();
        auth.transferAccountWithIdPLogin("MOVE1", "secret123", right);
        // The right password logs in the guest user that owned the account.
        assertEquals(user, right.await().data.getUserId());
    }

    @Test
    public void aBannedUserSeesTheBanPopupAndItsDetailPage() {
        String user = login("guest").data.getUserId();
        logout();
        // Banned while no one is logged in, so the next guest login meets the ban.
        start.server.members.ban(user, "Cheating with a \"bot\".");

        Answer<AuthToken> banned = new Answer<>();
        Gamebase.login(start.host, "guest", banned);
        // The popup appears asynchronously, so the test waits until an alert dialog has been
        // recorded.
        GatewayTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account suspended", shadowOf(popup).getTitle());
        // The positive button opens the detail page; idling the main looper runs the posted work
        // that starts it.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult page = shadowOf(start.host).getNextStartedActivityForResult();
        // The page's request code is the one the host answers after the page closes.
        assertEquals(38293, page.requestCode);
        assertEquals("file:///android_asset/Gamebase/html/ban/default-gamebase-banInfo.html",
                page.intent.getStringExtra(WebBrowserIntent.EXTRA_URL));
        // The page gets the ban's reason, quotes included, as one string.
        WebViewActivity detail = Robolectric.buildActivity(WebViewActivity.class, page.intent).setup().get();
        // The page's getBanInfo call must be handled, and the reply script calls showBan with the
        // reason escaped for JavaScript: "bot" in quotes becomes \"bot\".
        assertTrue(WebViewTestSupport.navigate(detail.webView, "gamebase://getBanInfo?callback=showBan"));
        String script = shadowOf(detail.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains(", \"Cheating with a \\\"bot\\\".\", "));

        // Back from the page the popup shows again; closing it gives the game the ban.
        shadowOf(start.host).callOnActivityResult(38293, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestAlertDialog now returns the popup shown again; the looper must idle after the
        // click before the login answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GamebaseError.BANNED_MEMBER, banned.await().error.getCode());
        // BanInfo.from reads the reason back out of the error without the escaping.
        assertEquals("Cheating with a \"bot\".", BanInfo.from(banned.error).message);
    }

    @Test
    public void theHeartbeatOfTheLoggedInUserReportsABan() {
        String user = login("guest").data.getUserId();
        start.server.members.ban(user, "Cheating.");
        // A heartbeat as GamebaseCore joins it (its schedule starts at once for a new one).
        GamebaseHeartbeat heartbeat = new GamebaseHeartbeat(GamebaseWebSocket.getSharedInstance(), ObserverManager.instance);
        // Hands the heartbeat the logged-in guest's token.
        heartbeat.onAuthTokenUpdate(auth.getOrCreateAuthToken(), "guest", null);
        try {
            // Waits until a heartbeat message is observed; the server must also have received a
            // heartbeat request naming the user.
            GatewayTestSupport.await(() -> start.observed.stream().anyMatch(message -> message.type.equals("heartbeat")));
            assertTrue(start.server.received.stream().anyMatch(text -> text.contains("\"apiId\":\"heartbeat\"") && text.contains(user)));
            // The latest observed message carries BANNED_MEMBER and the server's message text.
            assertEquals(GamebaseError.BANNED_MEMBER, start.observed.get(start.observed.size() - 1).data.get("code"));
            assertEquals("This account is suspended.", start.observed.get(start.observed.size() - 1).data.get("message"));
        } finally {
            // Runs even when an assertion fails, so the next test finds no heartbeat running and
            // no ban on the user.
            heartbeat.cleanUp();
            start.server.members.ban(user, null);
        }
    }
}
