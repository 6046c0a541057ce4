package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.event.data.GamebaseEventObserverData;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;
import com.pridalio.android.gamebase.websocket2.WebSocketResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import gamebase.analytics.ObserverManager;
import kotlin.Unit;
import pushlistener.ServerPushListener;
import standin.GatewayServer;

/** The rules of the gateway: request retries, server push routing, kickouts, observer delivery. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRulesTest {
    @Test
    public void aStatusRequestIsNotSentAgainAfterAClosedSocket() throws Exception {
        GatewayTestSupport start = new GatewayTestSupport();
        start.start();
        try {
            start.initialize(null);
            // Only the status request below meets the closed socket.
            start.server.next(GatewayServer.NextRequest.CLOSE);
            int before = start.server.received.size();
            AtomicReference<GamebaseException> error = new AtomicReference<>();
            // getLaunchingStatus allows no retry (getLaunching's retries are in GatewayJobsTest).
            LaunchingController.getInstance().launchingRequest.client.requestLaunchingStatus((status, e) -> error.set(e));
            GatewayTestSupport.await(() -> error.get() != null);
            assertEquals(GamebaseError.SOCKET_ERROR, error.get().getCode());
            assertEquals(before + 1, start.server.received.size());
        } finally {
            start.stop();
        }
    }

    @Test
    public void serverPushesAreRoutedByTypeAndAKickoutArrivesTwice() throws Exception {
        ServerPushEventHandlerFactory factory = new ServerPushEventHandlerFactory();
        // The upper-case type still gets a KickoutEventHandler, so type matching ignores case.
        for (String type : new String[]{"appKickout", "APPKICKOUTMESSAGERECEIVED", "transferKickout"}) {
            assertTrue(type, factory.createHandler(push(type, "s0", false)) instanceof KickoutEventHandler);
        }
        ServerPushData message = push("appMessage", "s0", false);
        ServerPushData[] handedOn = {null};
        // A handler for any other type hands on the very same object, unchanged.
        factory.createHandler(message).handle(data -> handedOn[0] = data);
        assertSame(message, handedOn[0]);

        // From the socket: the kickout's "received" copy comes first, without its popup, and the
        // flags are those the server sent.
        GamebaseCore.getInstance().activeApp(RuntimeEnvironment.getApplication());
        ServerPushEventManager manager = ServerPushEventManager.getInstance();
        List<ServerPushData> pushes = new ArrayList<>();
        ServerPushListener listener = pushes::add;
        manager.addListener(listener);
        // The serverPush in the header is the push; the frame's result becomes its data.
        GamebaseWebSocket.getSharedInstance().onServerMessage(new WebSocketResponse("{\"header\":{\"isSuccessful\":true,"
                + "\"resultCode\":0,\"resultMessage\":\"SUCCESS\",\"serverPush\":{\"type\":\"appKickout\",\"version\":\"1\","
                + "\"stamp\":\"s1\",\"disconnect\":false,\"stopHeartbeat\":false,\"popup\":true,\"logout\":true}},"
                + "\"result\":\"bye\"}"));
        // Delivery is synchronous, so the listener can be removed before the count is checked.
        manager.removeListener(listener);
        assertEquals(2, pushes.size());
        // The "received" copy comes first and never carries the popup, even though the server's
        // push had one.
        assertEquals("appKickoutMessageReceived", pushes.get(0).type);
        assertFalse(pushes.get(0).isPopup);
        assertEquals("appKickout", pushes.get(1).type);
        assertTrue(pushes.get(1).isPopup);
        assertTrue(pushes.get(1).isLogout);
        assertFalse(pushes.get(1).isStopHeartbeat);
        assertEquals("bye", pushes.get(1).data);
    }

    @Test
    public void aKickoutIsResolvedOncePerStampAndShowsItsTextInTheDisplayLanguage() {
        GamebaseCore.getInstance().activeApp(RuntimeEnvironment.getApplication());
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        boolean[] loaded = {false};
        // "ko" is the display language. The pushes below hold only "en" text, so the title and
        // message fall back to that text, and the button text comes from the SDK's own strings.
        language.initialize(RuntimeEnvironment.getApplication(), "ko", () -> {
            loaded[0] = true;
            return Unit.INSTANCE;
        });
        // The kickout must not run before the language has loaded, or the alert texts would not be
        // the ones asserted.
        GatewayTestSupport.await(() -> loaded[0]);
        List<ServerPushData> resolved = new ArrayList<>();

        // Without a popup it is handed on at once (a user must be logged in: set by hand here).
        KickoutEventHandler quiet = new KickoutEventHandler(push("appKickout", "k1", false));
        // Without a logged-in user the kickout stops at its handler and nothing is handed on.
        quiet.userId = "user";
        quiet.handle(resolved::add);
        assertEquals(1, resolved.size());

        // With a popup it waits for the alert to close; the same stamp meanwhile is ignored.
        KickoutEventHandler shown = new KickoutEventHandler(push("appKickout", "k2", true));
        shown.userId = "user";
        shown.handle(resolved::add);
        // k2 is still pending, so this second handler with the same stamp starts no alert and
        // hands nothing on.
        KickoutEventHandler again = new KickoutEventHandler(push("appKickout", "k2", true));
        again.userId = "user";
        again.handle(resolved::add);
        assertEquals(1, resolved.size());

        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KickoutAlertActivity.class.getName(), alert.getComponent().getClassName());
        // No Korean text in the push: its default language's text; the button is the SDK's.
        assertEquals("Notice", alert.getStringExtra("alertTitle"));
        assertEquals("You are logged out.", alert.getStringExtra("alertMessage"));
        assertEquals("닫기", alert.getStringExtra("alertButtonText"));
        // Only one alert was started for stamp k2.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Closing the alert resolves the waiting kickout and clears k2 from pendingCallbacks, so a
        // later push with that stamp would be handled again.
        Robolectric.buildActivity(KickoutAlertActivity.class, alert).setup().destroy();
        assertEquals(2, resolved.size());
        assertFalse(KickoutEventHandler.pendingCallbacks.containsKey("k2"));
    }

    /**
     * The popup map holds only English text, with "en" as its default language, and the push's
     * data is "data".
     */
    private static ServerPushData push(String type, String stamp, boolean popup) {
        Map<String, Object> english = new HashMap<>();
        english.put("title", "Notice");
        english.put("message", "You are logged out.");
        Map<String, Object> messages = new HashMap<>();
        messages.put("en", english);
        Map<String, Object> popupMap = new HashMap<>();
        popupMap.put("defaultLanguage", "en");
        popupMap.put("messages", messages);
        return new ServerPushData.ServerPushDataBuilder(type, stamp, "1", "data")
                .setDisconnect(false).setPopup(popup).setPopupMap(popupMap).build();
    }

    @Test
    public void observersGetEachEventUntilUnregistered() {
        List<ObserverMessage> first = new ArrayList<>();
        List<ObserverMessage> second = new ArrayList<>();
        Observer a = first::add;
        Observer b = second::add;
        List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
        GamebaseEventHandler handler = events::add;
        ObserverManager.instance.register(a);
        ObserverManager.instance.register(b);
        GamebaseEventHandlerManager.addHandler(handler);
        try {
            // Observers get the data synchronously, while the event handler gets it later, hence
            // the await.
            ObserverManager.instance.onData(new ObserverData.Builder("network").setCode(1).setMessage("wifi").build());
            assertEquals(1, first.size());
            assertEquals("network", second.get(0).type);
            assertEquals(1, second.get(0).data.get("code"));
            assertEquals("wifi", second.get(0).data.get("message"));
            GatewayTestSupport.await(() -> !events.isEmpty());
            // An observer message of type "network" reaches the game as the event category
            // "observerNetwork".
            assertEquals("observerNetwork", events.get(0).category);
            GamebaseEventObserverData data = GamebaseEventObserverData.from(events.get(0).data);
            assertEquals(1, data.code);
            assertEquals("wifi", data.message);

            // After unregistering, only b gets the next message.
            ObserverManager.instance.unregister(a);
            ObserverManager.instance.onData(new ObserverData.Builder("launching").setCode(303).build());
            assertEquals(1, first.size());
            assertEquals(2, second.size());
            // onReset drops every observer, so the next message reaches no one.
            ObserverManager.instance.onReset();
            ObserverManager.instance.onData(new ObserverData.Builder("launching").setCode(200).build());
            assertEquals(2, second.size());
        } finally {
            // ObserverManager.instance is shared by every test. It is reset here so these
            // observers cannot leak into later tests.
            ObserverManager.instance.onReset();
            GamebaseEventHandlerManager.removeHandler(handler);
        }
    }
}
