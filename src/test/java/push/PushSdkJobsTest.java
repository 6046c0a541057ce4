package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.notification.ToastPush;
import app.push.PushUrlBuilder;
import cynovio.core.CynoVioTestSupport;
import cynovio.core.ServiceZone;
import store.PushStore;

/**
 * The push SDK against the stand-in push server and the FCM stand-in: a token registered, queried
 * and unregistered through CynoVioPush; a message that FCM hands on shown as a notification
 * with its buttons and group; its click and a button reaching the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkJobsTest {
    private final CynoVioTestSupport support = new CynoVioTestSupport();
    private Context app;

    @Before
    public void setUp() throws Exception {
        support.start();
        app = support.app;
        PushUrlBuilder.serverUrl = support.server.page("");
        FirebaseMessaging.setUp(app, "sender-7");
        // These singletons are static and are cleared so that initialize builds them afresh for
        // each test.
        CynoVioPush.instance = null;
        PushInstance.instances.clear();
        PushStore.instance = null;
        // The values given here come back as the token's country "KR" and language "ko".
        CynoVioPush.initialize(PushType.TYPE_FCM, PushConfig.builder(app, "push-app")
                .setEnvironment(ServiceZone.REAL).setSenderId("KR").setAppVersion("ko").build());
    }

    @After
    public void tearDown() throws Exception {
        PushUrlBuilder.serverUrl = null;
        support.stop();
    }

    @Test
    public void tokenIsRegisteredQueriedAndUnregistered() throws Exception {
        AtomicReference<RegisteredToken> registered = new AtomicReference<>();
        // The allowed advertisements reach the server as isAdAgreement.
        CynoVioPush.updateReceiveSettings(app, ReceiveSettings.builder(true).setAllowAdvertisements(true).build(),
                (result, token) -> registered.set(token));
        CynoVioTestSupport.await(() -> registered.get() != null);
        String token = "fcm:sender-7:" + app.getPackageName();
        assertEquals(token, registered.get().getToken());
        JsonObject held = support.server.pushServer.token("push-app", token);
        assertTrue(held.get("isAdAgreement").getAsBoolean());
        assertEquals("KR", held.get("country").getAsString());

        AtomicReference<PushResult> queried = new AtomicReference<>();
        AtomicReference<RegisteredToken> record = new AtomicReference<>();
        CynoVioPush.requestToken(app, (result, data) -> {
            record.set(data);
            queried.set(result);
        });
        CynoVioTestSupport.await(() -> queried.get() != null);
        assertTrue(record.get().getAgreement().isAllowAdvertisements());
        assertEquals("ko", record.get().getLanguage());

        AtomicReference<String> unregistered = new AtomicReference<>();
        // This call unregisters the token: its callback gets the token, and the server no longer
        // holds it.
        CynoVioPush.fetchUserId(app, (result, data) -> unregistered.set(data));
        CynoVioTestSupport.await(() -> unregistered.get() != null);
        assertEquals(token, unregistered.get());
        assertNull(support.server.pushServer.token("push-app", token));
        queried.set(null);
        CynoVioPush.requestToken(app, (result, data) -> queried.set(result));
        CynoVioTestSupport.await(() -> queried.get() != null);
        // With no token on the server, the query ends with code 105.
        assertEquals(105, queried.get().getCode());
    }

    @Test
    public void messageBecomesNotificationAndItsClicksReachListeners() throws Exception {
        List<CynoVioPushMessage> received = new CopyOnWriteArrayList<>();
        List<CynoVioPushMessage> clicked = new CopyOnWriteArrayList<>();
        List<PushAction> actions = new CopyOnWriteArrayList<>();
        CynoVioPush.addMessageReceiveListener((message, foreground) -> received.add(message));
        ToastPush.addClickListener(clicked::add);
        ToastPush.addReceiveListener(actions::add);

        Map<String, String> data = new HashMap<>();
        data.put("title", "Raid tonight");
        data.put("body", "Join at 9");
        data.put("richMessage", "{\"group\":{\"key\":\"raids\",\"description\":\"Raids\"},"
                + "\"largeIcon\":{\"source\":\"gamebase_webview_browser_back_button\"},"
                + "\"buttons\":[{\"buttonType\":\"OPEN_APP\",\"name\":\"Open\"},{\"buttonType\":\"DISMISS\",\"name\":\"Later\"}]}");
        FirebaseMessaging.deliver(data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message and its group summary are two notifications.
        CynoVioTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() == 2);
        Notification shown = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The group summary is skipped; the message's own notification has its title and
            // buttons.
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                shown = notification;
            }
        }
        assertNotNull(shown);
        assertEquals("Raid tonight", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Join at 9", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("raids", shown.getGroup());
        assertNotNull(shown.getLargeIcon());
        assertEquals(2, shown.actions.length);
        assertEquals("Open", shown.actions[0].title.toString());
        // The receive listener is called once for the delivered message.
        assertEquals(1, received.size());
        assertFalse(manager.getNotificationChannels().isEmpty());

        // The content intent reaches the click listener with the message.
        deliver(shown.contentIntent);
        CynoVioTestSupport.await(() -> clicked.size() == 1);
        assertEquals("Raid tonight", clicked.get(0).getTitle().toString());
        // actions[1] is the "Later" button, given as DISMISS.
        deliver(shown.actions[1].actionIntent);
        CynoVioTestSupport.await(() -> actions.size() == 1);
        assertEquals(PushAction.ActionType.DISMISS, actions.get(0).getActionType());
    }

    @Test
    public void badgeOfAMessageIsTheNotificationsNumber() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Mail");
        data.put("body", "3 new letters");
        data.put("badge", "3");
        FirebaseMessaging.deliver(data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CynoVioTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // A badge of "3" becomes the notification's number 3.
        assertEquals(3, shadowOf(manager).getAllNotifications().get(0).number);
    }

    /** Starts what a pending intent names, as Android does when it is sent. */
    private void deliver(PendingIntent pending) throws Exception {
        ShadowPendingIntent shadow = shadowOf(pending);
        Intent intent = shadow.getSavedIntent();
        // Each pending intent is started the way Android sends its kind. A broadcast receiver is
        // built with its no-argument constructor and called directly.
        if (shadow.isActivityIntent()) {
            org.robolectric.Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), intent).setup();
        } else if (shadow.isServiceIntent()) {
            // The service is started with flags 0 and startId 1.
            org.robolectric.Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
        } else {
            ((android.content.BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                    .getConstructor().newInstance()).onReceive(app, intent);
        }
    }
}
