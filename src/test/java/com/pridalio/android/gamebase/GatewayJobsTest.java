package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.event.data.GamebaseEventServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GatewayServer;

/** The gateway jobs, each through the start against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    /**
     * A server push; %s becomes its result, which reaches the game as the message data.
     */
    private static final String MESSAGE = "{\"serverPush\":{\"type\":\"appMessage\"},\"result\":\"%s\"}";

    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        start.start();
    }

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    @Test
    public void failureHeadersSilenceAndClosedSocketsEndInTheirErrorsOrRetries() {
        // next() shapes only the next request. Later requests are answered normally.
        start.server.next(GatewayServer.NextRequest.FAIL);
        start.initialize(null);
        assertEquals(GamebaseError.SERVER_UNKNOWN_ERROR, start.error.getCode());
        // The game sees SERVER_UNKNOWN_ERROR, with the gateway's failure as its cause.
        assertEquals(-5000000, ((GamebaseException) start.error.getCause()).getCode());

        // The socket closes under getLaunching: the request is sent again and answered.
        start.server.next(GatewayServer.NextRequest.CLOSE);
        int before = start.server.received.size();
        start.initialize(null);
        assertNull(start.error);
        assertEquals(200, start.info.getStatus().getCode());
        // Two requests: the one lost with the socket and its resend.
        assertEquals(before + 2, start.server.received.size());

        // No answer within 10 s: a timeout.
        start.server.next(GatewayServer.NextRequest.SILENT);
        // This step waits out the whole 10 s timeout.
        start.initialize(null);
        assertEquals(GamebaseError.SOCKET_RESPONSE_TIMEOUT, start.error.getCode());
        // A failed initialize leaves the SDK uninitialized.
        assertFalse(Gamebase.isInitialized());
    }

    @Test
    public void serverPushesReachTheGamesHandlersByType() {
        List<ServerPushEventMessage> received = new CopyOnWriteArrayList<>();
        // The handler is added before initialize so it is in place when the first push arrives.
        Gamebase.ServerPush.addEvent(received::add);
        start.initialize(null);

        // A kickout, with nobody logged in, stops at its handler; the message after it arrives.
        start.server.push("{\"serverPush\":{\"type\":\"appKickout\",\"popup\":true,\"logout\":true},\"result\":\"bye\"}");
        start.server.push(String.format(MESSAGE, "Double rewards"));

        GatewayTestSupport.await(() -> start.hasEvent("serverPushAppMessage") && !received.isEmpty());
        assertFalse(start.hasEvent("serverPushAppKickout"));
        assertFalse(start.hasEvent("serverPushAppKickoutMessageReceived"));
        assertEquals("Double rewards",
                GamebaseEventServerPushData.from(start.events.get(start.events.size() - 1).data).extras);
        assertEquals(1, received.size());
        assertEquals("appMessage", received.get(0).type);
        assertEquals("Double rewards", received.get(0).data);
    }

    @Test
    public void networkAndBackgroundStateReachObserversPushesAndTheScheduler() {
        start.initialize(null);

        // A null active network means no connection, reported with code -1.
        network(null);
        GatewayTestSupport.await(() -> !start.observed.isEmpty());
        assertEquals("network", start.observed.get(0).type);
        assertEquals(-1, start.observed.get(0).data.get("code"));
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        GatewayTestSupport.await(() -> start.observed.size() == 2);
        assertEquals("wifi", start.observed.get(1).data.get("message"));

        // In the background a push waits.
        start.hostController.pause().stop();
        start.server.push(String.format(MESSAGE, "later"));
        GatewayTestSupport.await(() -> !ServerPushEventManager.getInstance().pendingHandlers.isEmpty());
        assertFalse(start.hasEvent("serverPushAppMessage"));

        // Back in the foreground: the push is handed on and launching checks the status.
        start.hostController.start().resume();
        GatewayTestSupport.await(() -> start.hasEvent("serverPushAppMessage") && start.gatewayGot("getLaunchingStatus"));
    }

    /**
     * Sets the active network and sends the connectivity broadcast, so the SDK reads the new
     * state.
     */
    private static void network(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
