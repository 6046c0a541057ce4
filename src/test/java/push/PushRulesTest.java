package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notification.ToastNotificationOptions;
import app.notification.ToastPush;
import app.push.RegistrationRequest;
import cynovio.core.CynoVioTestSupport;
import lifecycle.ActivityLifecycle;

/**
 * Rules the push jobs rest on: how a message's rich part is read, which channel a notification
 * goes on, when a message in the foreground is shown, and the ad and night-ad agreements a token
 * carries to the server and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private CynoVioPushMessage message(String title, String richMessage) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", "body of " + title);
        if (richMessage != null) {
            data.put("richMessage", richMessage);
        }
        // The data map carries the title and body as well, so the message reads them either way.
        return new CynoVioPushMessage(app, "FCM", title, "body of " + title, data);
    }

    @Test
    public void richMessageKeepsOnlyUsableButtonsAndItsGroup() {
        // Of the three buttons, only the REPLY one is kept: SHARE is dropped, and so is OPEN_URL
        // with its empty name.
        RichMessage rich = message("m", "{\"group\":{\"key\":\"g1\",\"description\":\"Group one\"},\"buttons\":["
                + "{\"buttonType\":\"REPLY\",\"name\":\"Answer\",\"hint\":\"Say\"},"
                + "{\"buttonType\":\"SHARE\",\"name\":\"Share\"},"
                + "{\"buttonType\":\"OPEN_URL\",\"name\":\"\",\"link\":\"https://example.com\"}]}").getRichMessage();
        List<ButtonInfo> buttons = rich.getButtons();
        assertEquals(1, buttons.size());
        assertEquals(ButtonInfo.ButtonType.REPLY, buttons.get(0).getButtonType());
        assertEquals("Say", buttons.get(0).getHint());
        assertEquals("g1", rich.getGroup().getKey());
        assertEquals("Group one", rich.getGroup().getDescription());
    }

    @Test
    public void notificationGoesOnItsChannelAndForegroundNeedsTheOption() throws Exception {
        // The channel must exist before a notification is shown on it.
        ToastPush.createChannel(app, "events", "Events");
        ToastPush.showNotificationOnChannel(app, "events", message("on events", null));
        ToastPush.showNotification(app, message("on default", null));
        CynoVioTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() == 2);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            String channel = notification.getChannelId();
            // The default channel must not be "events"; otherwise this check would pass for a
            // notification on the wrong channel.
            assertTrue(title + " on " + channel, title.equals("on events") ? channel.equals("events")
                    : channel.equals(ToastPush.getDefaultChannel(app).getId()) && !channel.equals("events"));
        }

        ActivityLifecycle.init(app);
        // The app's GamebasePushMessageReceiver decides by the Gamebase tracker, started afresh.
        ActivityLifecycleTracker.trackingStarted.set(false);
        ActivityLifecycleTracker.activityCount.set(0);
        ActivityLifecycleTracker.startTracking((Application) app);
        // One started activity makes the app foreground.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityLifecycle.isForeground());
        // With the foreground option off, a message that arrives while in the foreground is not
        // shown.
        ToastPush.setDefaultOptions(app, ToastNotificationOptions.createDefault().toBuilder().setForegroundEnabled(false).build());
        MessageHandler.dispatchMessage(app, message("hidden", null), null);
        // The app's receiver gets the message as a broadcast, before the option changes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Turning the option back on shows the next foreground message.
        ToastPush.setDefaultOptions(app, ToastPush.getDefaultOptions(app).toBuilder().setForegroundEnabled(true).build());
        assertTrue(ToastPush.getDefaultOptions(app).isForegroundEnabled());
        MessageHandler.dispatchMessage(app, message("shown", null), null);
        // The two earlier notifications plus "shown". "hidden" never adds one.
        CynoVioTestSupport.await(() -> shadowOf(manager).getAllNotifications().size() == 3);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertFalse(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("hidden"));
        }
    }

    @Test
    public void adAndNightAdAgreementsGoToTheServerAndBack() throws Exception {
        // builder(true) allows notifications; ads are refused and night ads allowed, so the two
        // flags can be told apart in the JSON.
        ReceiveSettings nightOnly = ReceiveSettings.builder(true).setAllowAdvertisements(false).setAllowNightAdvertisements(true).build();
        JSONObject sent = RegistrationRequest.builder("t1").setAgreement(nightOnly).setPushType("FCM").setUid("u1")
                .setCountry("KR").setLanguage("ko").setTimezoneId("Asia/Seoul").setDeviceId("d1").build().toJson();
        assertFalse(sent.getBoolean("isAdAgreement"));
        assertTrue(sent.getBoolean("isNightAdAgreement"));
        // RegisteredToken reads the agreement back from the same keys that toJson wrote.
        ReceiveSettings back = new RegisteredToken(sent).getAgreement();
        assertFalse(back.isAllowAdvertisements());
        assertTrue(back.isAllowNightAdvertisements());
        assertTrue(back.isAllowNotifications());
    }
}
