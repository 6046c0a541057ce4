package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.notification.ToastPush;
import app.push.PushUrlBuilder;
import push.CynoVioPush;
import push.PushInstance;
import store.PushStore;

/**
 * Push at the Gamebase level through the start against the stand-in gateway, its push server
 * and the FCM stand-in: registration with the push settings and the queries, notification
 * options, a message shown and handed to the game, a click and a button, and
 * what GamebasePushInitProvider sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();
    private Context app;
    private String token;

    @Before
    public void setUp() throws Exception {
        start.start();
        start.newGateway();
        // The gateway hands out this push app key. The same "push-app" is used below to look up
        // the registered token.
        start.server.pushAppKey("push-app");
        app = start.host.getApplicationContext();
        PushUrlBuilder.serverUrl = start.server.page("");
        FirebaseMessaging.setUp(app, "sender-1");
        // The FCM setup gives tokens of the form "fcm:<sender>:<package>", and the assertions
        // compare against this value.
        token = "fcm:sender-1:" + app.getPackageName();
        // Push singletons are static, so they are cleared before the provider and initialize
        // rebuild them for this test.
        CynoVioPush.instance = null;
        PushInstance.instances.clear();
        PushStore.instance = null;
        // The provider runs before initialize, in the same order Android starts providers before
        // app code.
        startPushInitProvider();
        start.initialize(null);
    }

    @After
    public void tearDown() throws Exception {
        PushUrlBuilder.serverUrl = null;
        start.logOutAndStop();
    }

    /** The push init provider that the manifest names, started as Android starts it. */
    private void startPushInitProvider() throws ClassNotFoundException {
        // The provider is looked up by the authority the manifest declares, so the test starts
        // whatever class the manifest names.
        ProviderInfo provider = app.getPackageManager().resolveContentProvider("com.pridalio.android.gamebase.gamebasepushinitprovider", 0);
        Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
    }

    private void register(String configuration, GamebaseNotificationOptions options) {
        Answer<Void> registered = new Answer<>();
        Gamebase.Push.registerPush(start.host, PushConfiguration.from(configuration), options, registered);
        assertNull(registered.await().error);
    }

    private GamebaseEventMessage event(String category) {
        GatewayTestSupport.await(() -> start.events.stream().anyMatch(e -> e.category.equals(category)));
        // The last event of the category is returned, since a category can occur more than once.
        return start.events.stream().filter(e -> e.category.equals(category)).reduce((a, b) -> b).get();
    }

    @Test
    public void registersTheTokenWithItsSettingsAndQueriesThemBack() {
        Answer<GamebasePushTokenInfo> early = new Answer<>();
        Gamebase.Push.queryTokenInfo(start.host, early);
        // Asking before any login fails with NOT_LOGGED_IN.
        assertEquals(GamebaseError.NOT_LOGGED_IN, early.await().error.getCode());

        start.loginAsGuest();
        register("{\"pushEnabled\":true,\"adAgreement\":true,\"adAgreementNight\":false,\"displayLanguageCode\":\"ko\"}", null);
        JsonObject held = start.server.pushServer.token("push-app", token);
        // The server names these fields differently: adAgreement becomes isAdAgreement,
        // adAgreementNight becomes isNightAdAgreement, and displayLanguageCode becomes language.
        assertTrue(held.get("isAdAgreement").getAsBoolean());
        assertFalse(held.get("isNightAdAgreement").getAsBoolean());
        assertEquals("ko", held.get("language").getAsString());

        Answer<GamebasePushTokenInfo> tokenInfo = new Answer<>();
        Gamebase.Push.queryTokenInfo(start.host, tokenInfo);
        GamebasePushTokenInfo info = tokenInfo.await().data;
        assertEquals(token, info.token);
        assertEquals("FCM", info.pushType);
        // The registration time is passed through exactly as the push server stored it.
        assertEquals(held.get("registeredDateTime").getAsString(), info.registeredDateTime);
        assertTrue(info.agreement.adAgreement);
        Answer<PushConfiguration> configuration = new Answer<>();
        Gamebase.Push.queryPush(start.host, configuration);
        PushConfiguration queried = configuration.await().data;
        assertTrue(queried.pushEnabled && queried.adAgreement && !queried.adAgreementNight);
        assertEquals("ko", queried.displayLanguageCode);
    }

    @Test
    public void notificationOptionsAreStoredAndApplied() {
        start.loginAsGuest();
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder().enableForeground(true)
                .enableBadge(false).setPriority(1).build();
        register("{\"pushEnabled\":true}", options);
        // The options are kept as a string under this preference key, and from() parses them back.
        GamebaseNotificationOptions stored = GamebaseNotificationOptions.from(
                PreferencesUtil.getString("gamebase.push.notification.options", null));
        assertTrue(stored.isForegroundEnabled());
        assertFalse(stored.isBadgeEnabled());
        // Registering also sets the options as the push library's defaults.
        assertTrue(ToastPush.getDefaultOptions(app).isForegroundEnabled());
        GamebaseNotificationOptions read = Gamebase.Push.getNotificationOptions(app);
        assertTrue(read.isForegroundEnabled());
        assertEquals(1, read.getPriority());
    }

    @Test
    public void aMessageIsShownAndHandedToTheGame() throws Exception {
        // The rich message carries a notification group and one DISMISS button, which the
        // assertions read back from the shown notification.
        FirebaseMessaging.deliver(Map.of("title", "Reward", "body", "Come back", "messageId", "m-1",
                "richMessage", "{\"group\":{\"key\":\"g\",\"description\":\"G\"},\"buttons\":[{\"buttonType\":\"DISMISS\",\"name\":\"Later\"}]}"));
        assertTrue(event("pushReceivedMessage").data.contains("\"title\":\"Reward\""));
        Notification shown = newest();
        assertEquals("Reward", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("g", shown.getGroup());
        assertEquals("Later", shown.actions[0].title.toString());
    }

    @Test
    public void aClickAndAButtonReachTheGame() throws Exception {
        FirebaseMessaging.deliver(Map.of("title", "Event", "body", "Open it", "messageId", "m-2",
                "richMessage", "{\"buttons\":[{\"buttonType\":\"DISMISS\",\"name\":\"Later\"}]}"));
        Notification shown = newest();
        // The content intent names the activity a tap would open. Launching it with that intent
        // stands in for the user's tap.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(Class.forName(click.getComponent().getClassName()).asSubclass(android.app.Activity.class), click).setup();
        assertTrue(event("pushClickMessage").data.contains("\"id\":\"m-2\""));
        // The button's intent names a broadcast receiver, which is built by reflection and called
        // directly.
        Intent button = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        ((android.content.BroadcastReceiver) Class.forName(button.getComponent().getClassName()).getConstructor().newInstance())
                .onReceive(app, button);
        assertTrue(event("pushClickAction").data.contains("\"actionType\":\"DISMISS\""));
    }

    @Test
    public void theInitProviderRestoresTheStoredOptions() throws Exception {
        // The options are written in the same toString form that registration stores.
        PreferencesUtil.putString("gamebase.push.notification.options",
                GamebaseNotificationOptions.newBuilder().enableForeground(true).enableBadge(false).setPriority(2).build().toString());
        // setUp already started the provider once, so this second start shows it reads the stored
        // options at startup.
        startPushInitProvider();
        assertTrue(ToastPush.getDefaultOptions(app).isForegroundEnabled());
        assertFalse(ToastPush.getDefaultOptions(app).isBadgeEnabled());
        assertEquals(2, ToastPush.getDefaultOptions(app).getPriority());
    }

    private Notification newest() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Group summaries are skipped so that only the message's own notification counts. Of the
        // rest, the newest by when is taken, and on a tie the later one in the list wins.
        GatewayTestSupport.await(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0));
        return shadowOf(manager).getAllNotifications().stream().filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0)
                .reduce((a, b) -> b.when >= a.when ? b : a).get();
    }
}
