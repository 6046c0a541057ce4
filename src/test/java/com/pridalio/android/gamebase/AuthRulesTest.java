package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.ValueObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.AuthCredential;
import gamebase.analytics.ObserverManager;

/**
 * The rules of auth: which answers clear the saved token, heartbeat and kickout handling, the
 * transfer account's checks, and provider and mapping errors as the SDK's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own harness and gateway.
     */
    private final GatewayTestSupport start = new GatewayTestSupport();
    private GamebaseAuth auth;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server must be listening before a gateway is made, and the SDK
        // must be initialized before GamebaseAuth is fetched.
        start.start();
        start.newGateway();
        start.initialize(null);
        auth = GamebaseAuth.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    /**
     * Blocks until the login callback answers, so the next step sees the logged-in state.
     */
    private Answer<AuthToken> login(String provider) {
        Answer<AuthToken> answer = new Answer<>();
        Gamebase.login(start.host, provider, answer);
        return answer.await();
    }

    /**
     * Counts the received requests whose text carries this apiId. A request sent and then resent
     * counts twice.
     */
    private long requests(String apiId) {
        return start.server.received.stream().filter(text -> text.contains("\"apiId\":\"" + apiId + "\"")).count();
    }

    @Test
    public void aSavedTokenThatTheGatewayRefusesIsCleared() throws Exception {
        // The guest login leaves a saved token and "guest" as the last provider.
        login("guest");
        // A gateway that never issued the token.
        start.newGateway();
        start.initialize(null);
        Answer<AuthToken> refused = new Answer<>();
        auth.loginWithSavedToken(start.host, null, refused);
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, refused.await().error.getCode());
        Answer<AuthToken> again = new Answer<>();
        auth.loginWithSavedToken(start.host, null, again);
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, again.await().error.getCode());
        // The second try found no token, so it sent nothing; the last provider is kept.
        assertEquals(1, requests("tokenLogin"));
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void aHeartbeatWithAnEndedTokenLogsTheUserOut() {
        login("guest");
        // This heartbeat is made here rather than taken from the SDK. cleanUp in finally stops it
        // even when an assertion fails.
        GamebaseHeartbeat heartbeat = new GamebaseHeartbeat(GamebaseWebSocket.getSharedInstance(), ObserverManager.instance);
        AuthToken ended = ValueObject.fromJson("{\"member\":{\"userId\":\"U9999\"},\"token\":{\"accessToken\":\"ended\"}}", AuthToken.class);
        // The gateway never issued this token, so the update must end in a logout and not in a
        // heartbeat observer message.
        heartbeat.onAuthTokenUpdate(ended, "guest", null);
        try {
            GatewayTestSupport.await(() -> start.hasEvent("loggedOut"));
            assertNull(Gamebase.getUserID());
            // It is a logout, not an observer event.
            assertFalse(start.observed.stream().anyMatch(message -> message.type.equals("heartbeat")));
        } finally {
            heartbeat.cleanUp();
        }
    }

    @Test
    public void aKickoutLogsTheUserOutAndReachesTheGame() {
        login("guest");
        // Without a popup the kickout is not held for an alert, so the logout and the game's event
        // follow at once.
        start.server.push("{\"serverPush\":{\"type\":\"appKickout\",\"stopHeartbeat\":true,\"logout\":true},\"result\":\"bye\"}");
        GatewayTestSupport.await(() -> start.hasEvent("serverPushAppKickout"));
        assertNull(Gamebase.getUserID());
    }

    @Test
    public void transferAccountChecks() {
        login("guest");
        Answer<TransferAccountInfo> badPassword = new Answer<>();
        // The password check fails locally, before any request, which is why the count of renew
        // requests stays 0.
        auth.renewTransferAccount(TransferAccountRenewConfiguration.newManualRenewConfiguration("with space"), badPassword);
        assertEquals(GamebaseError.INVALID_PARAMETER, badPassword.await().error.getCode());
        assertEquals(0, requests("renewTransferAccount"));

        Answer<AuthToken> unknownId = new Answer<>();
        // This id passes the local checks, so the gateway's refusal comes back as the SDK's code.
        auth.transferAccountWithIdPLogin("NOPE", "secret", unknownId);
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_ID, unknownId.await().error.getCode());

        // Only a guest may take over another account.
        Answer<Void> loggedOut = new Answer<>();
        Gamebase.logout(start.host, loggedOut);
        loggedOut.await();
        Answer<AuthToken> google = new Answer<>();
        // After this login the current provider is google, not guest.
        auth.loginWithCredential(start.host, new AuthCredential("google", "google-code-z"), google);
        google.await();
        Answer<AuthToken> notGuest = new Answer<>();
        auth.transferAccountWithIdPLogin("NOPE", "secret", notGuest);
        assertEquals(GamebaseError.NOT_GUEST_OR_HAS_OTHERS, notGuest.await().error.getCode());
    }

    @Test
    public void providerAndMappingErrorsBecomeTheSdksCodes() throws Exception {
        login("guest");
        Answer<AuthToken> guestMapping = new Answer<>();
        // Guest can never be added as a mapping, whatever the credential holds.
        auth.addMappingWithIdPCredential(start.host, new AuthCredential("guest", "another-device", null), guestMapping);
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP, guestMapping.await().error.getCode());
        Answer<Void> loggedIn = new Answer<>();
        // The provider that is currently logged in cannot be removed.
        auth.removeMapping(start.host, "guest", loggedIn);
        assertEquals(GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP, loggedIn.await().error.getCode());
        Answer<Void> loggedOut = new Answer<>();
        Gamebase.logout(start.host, loggedOut);
        loggedOut.await();

        // A provider that the console left without its secret fails to start, and refuses login.
        start.server.idP("naver", "naver-client", null, "");
        start.initialize(null);
        nc.a_2.signingInUser = "bob";
        assertEquals(GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, login("naver").error.getCode());
        nc.a_2.signingInUser = null;
    }
}
