package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseInitProvider;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Loggable;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContentDetail;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.push.GamebasePushInitProvider;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.auth.AuthCredential;
import app.dorvebex.UnityInitializer;
import com.calrilia.android.hsp.migration.GamebaseHSPMigrationConfiguration;
import com.calrilia.android.hsp.migration.report.HspPreferenceStore;
import com.calrilia.android.hsp.migration.report.ServerUrlUtilKtKt;
import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.PaycoLoginError;
import app.galdelio.PaycoUrlBuilder;
import payco.login.LoginConfiguration;
import payco.login.LoginResult;
import payco.login.PaycoSdkHolder;
import push.UnregisterTokenListener;
import payco.login.ProfileCallback;
import profile.MemberProfile;
import app.launching.LaunchingApiClient;
import com.pridalio.android.ralbedor.http.ApiUrls;
import app.logconfig.LoggingUrlFactory;
import app.push.PushUrlBuilder;
import app.logger.filter.LogFilter2;
import core.LogEvent;
import core.LogLevel;
import core.LoggerConfig;
import core.TransferListener;
import com.android.billingclient.api.PlayStore;
import com.cynovio.android.CynoVioInitProvider;
import com.cynovio.android.iap.mobill.ServerUrlOverride;
import cynovio.core.CynoVioCore;
import cynovio.core.ServiceZone;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import gamebase.analytics.ObserverManager;
import listener.ErrorListener;
import listener.LevelUpListener;
import listener.UserDataListener;
import standin.GatewayServer;
import com.android.billingclient.api.PlayStore;
import com.cynovio.android.iap.mobill.ServerUrlOverride;
import com.google.gson.JsonObject;

/**
 * The example host: plays Unity's and the game's part under Robolectric. It starts the stand-in
 * gateway, starts GamebaseInitProvider as Android does, creates GamebaseMainActivity, initializes the SDK, then passes on each line of the
 * messages file (-Dmessages=FILE) and prints what reaches UnitySendMessage and every callback.
 * Lines: a Unity message JSON (getAsync), "sync JSON" (getSync), "initialize CLASS" (plugin
 * class for UnityMessageReceiver.initialize), "Gamebase.METHOD" or "Gamebase.CLASS.METHOD" (a
 * static call without arguments), "CoreAnalyticsWrapper.setGameUserData LEVEL[:CHANNEL:CHARACTER:CLASS]|-"
 * and "CoreAnalyticsWrapper.traceLevelUp LEVEL:TIME|-" (the game's analytics calls; "-" is null),
 * "Gamebase.initialize [DISPLAY_LANGUAGE]" (initialize again),
 * "page URL" (the open web page navigates to URL), "link TEXT" (the user taps that link of the
 * open page, one of the stand-in's pages, which are named by their paths, such as /terms), "click positive|negative|neutral|VIEW_ID" (a
 * button of the open dialog, else a view of the open activity), "background", "foreground",
 * "network none|wifi|mobile", "device language LANG", "wait SECONDS" or "gateway ..." (the
 * stand-in's state, set as an operator would: "client VERSION STATUS STORE_URL DETAIL_URL|-
 * MESSAGE", "maintenance MINUTES PAGE_TYPE URL MESSAGE", "status CODE MESSAGE", "language
 * DEFAULT_LANGUAGE", "push JSON", "silent", "close" or "fail" for the next request), "collector
 * settings APPKEY OPTION..." or "collector fail" (the stand-in log
 * collector's settings of an app key, or its next request fails), "core.Logger2.METHOD ..." or
 * "core.CoreService.METHOD ..." (the logger SDK's calls with arguments) or "preferences NAME" (the
 * app's shared preferences of that name); "gateway analytics" prints the game user data and
 * level-ups that the stand-in keeps, "gateway items APPKEY STORE ITEM..." sets the app's IAP app key
 * and a store's items (GAMEBASE_PRODUCT_ID:MARKET_ITEM_ID:NAME[:off]); "purchase item ..." or
 * "purchase requests" (the IAP consoles' items, the purchase server's requests); "playstore
 * purchasesupdated" (the store app broadcasts that purchases were updated); "cynovio
 * registerActions" (Unity starts the CynoVio Unity core) or "cynovio JSON" (a message to the
 * CynoVio Unity core's UnityMessageReceiver.onReceive);
 * "CynoVioToastLogger.METHOD ..." (the Gamebase logger module's calls with arguments) and
 * "gateway stability on|off PROJECT_KEY VERSION LEVEL" (the internal report's settings that the
 * launching answer carries), "gateway logout USER_ID" (the operator ends a member's sessions),
 * "gateway remove USER_ID" (the operator removes a member, leaving its tokens);
 * "ralbedor JSON" (a message to the ID SDK's Unity receiver,
 * com.ixrorio.android.id.unity.UnityMessageReceiver.onReceive: {id, data, callback{id, objectName,
 * methodName}}; its return value is printed, replies reach UnitySendMessage on the callback's
 * object) and "idserver exchange" (the game's server exchanges the code and code verifier of the
 * last login reply for an access token at the stand-in ID server; "$token" in later lines stands
 * for it). An activity started while another is open answers to that one. The ID SDK's warnings
 * ("[RalbeDor]" logcat lines) are printed. The collector's logs of the internal report are printed without the
 * device and app fields that each of them carries.
 * The payco and migration lines: "PaycoSdkHolder.METHOD ..." (the payco login SDK's calls on its
 * instance: a configuration is SERVICE_CODE:CLIENT_ID:SECRET[:ENV], "@token" is the SDK's current
 * access token, callbacks print; after a login that the game started on the SDK, the game passes
 * the activity result to it), "gateway payco ID_NO NAME" (a PAYCO member whose link the stand-in's
 * login page shows), "GamebaseHSPMigration.migrate|reset ..." (a configuration is
 * LEGACY_GAME_ID:APP_ID[:terms][:keep][:zone=ZONE]), "gateway migration LEGACY_TOKEN USER_ID IDP" (a
 * legacy account that the stand-in migration server knows) and "legacy preferences NAME
 * KEY=VALUE..." (the legacy SDK's preferences: a key GAME_ID_ZONE/NAME takes the legacy store's
 * hashed prefix, a value enc:TEXT is ciphered with the migration's cipher, true/false is a boolean).
 * For push: "Gamebase.Push.METHOD ..." takes a
 * push configuration and notification options as JSON words, "CynoVioPush.fetchUserId" (the push
 * SDK's own call that unregisters the token; the Gamebase layer has none), "fcm message JSON" (the stand-in FCM
 * hands the app a message whose data are the JSON's fields), "fcm token" (the stand-in FCM issues the
 * app a new token in place of its own), "notification click [BUTTON]" (the
 * user taps the newest notification or its button with that title: the host sends its
 * PendingIntent as Android does, and a launch intent brings the game's activity to the front) and
 * "pushserver token" (what the stand-in push server holds of the device's token); it prints each
 * notification shown and each request that reaches the push server. The game registered its push
 * product (example-push) and uses FCM; GamebasePushInitProvider starts after GamebaseInitProvider.
 * It plays Android's part for the activities that the SDK starts: it creates them,
 * hands their result back when they finish, and comes back at once from other apps (a store). It
 * plays the game's part with an observer, an event handler and a server push event that print
 * what they get, and prints what the SDK's analytics listeners hear and the warnings with which
 * analytics refuses a call. It prints the requests that reach the gateway, and the dialogs, toasts and popup
 * web views that the SDK shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Counts of what has been printed from each growing list, so that each entry prints only once.
     */
    private int printed;
    private int requests;
    private int collectorRequests;
    private int purchaseRequests;
    private int pushRequests;
    private boolean inBackground;
    private int collectorLogs;
    private int launchingRequests;
    private int migrationRequests;
    private int paycoRequests;
    /** Set while a login that the game started on the payco login SDK waits for its activity's result. */
    private boolean paycoLogin;
    private int logcat;
    private int toasts;
    /**
     * The last dialog printed; click() uses it only while it shows.
     */
    private AlertDialog dialog;
    private GamebaseMainActivity host;
    private ActivityController<GamebaseMainActivity> hostController;
    private ActivityController<? extends Activity> open;
    private int openRequestCode;
    /** The activities below the open one that started it, with their request codes. */
    private final java.util.Deque<Object[]> below = new java.util.ArrayDeque<>();
    /** The ID server's access token of the last "idserver exchange", which "$token" in a line stands for. */
    private String idToken = "";
    private GatewayServer server;
    private GamebaseException lastError;
    private GamebaseQueryTermsResult lastTerms;
    private String googleAccount;
    private WebView popup;
    /** The page that the open activity's web view shows. */
    private String openUrl;
    /** What the stand-in's pages that web views loaded said when they last loaded, by URL. */
    private final Map<String, String> pages = new HashMap<>();
    /**
     * The last URL seen in each popup web view. Its keys are weak, so web views that are gone do
     * not stay in the map.
     */
    private final Map<WebView, String> popupPages = new WeakHashMap<>();
    /** The notifications printed, in the order that they were posted. */
    private final List<Notification> notifications = new ArrayList<>();
    /** Set when analytics answers a call (a listener or a warning), which has no callback. */
    private final AtomicBoolean analyticsAnswered = new AtomicBoolean();

    @Test
    public void run() throws Exception {
        server = new GatewayServer();
        server.start();
        System.out.println("stand-in gateway: " + server.url());
        try {
            // The logger SDK sends its logs to the stand-in's collector, and the CynoVio core asks
            // the stand-in for its launching settings. The game's manifest names its CynoVio
            // project, which the operator registered (indicators on).
            LoggingUrlFactory.collectorUrl = server.page("");
            LaunchingApiClient.serverUrl = server.page("");
            // The IAP SDK's purchase server is the stand-in's.
            ServerUrlOverride.setOverrideUrlString(server.page(""));
            ApiUrls.setConfigUrl(server.page("/id/config.json"));
            ServerUrlUtilKtKt.migrationServerUrl = server.page("/migration");
            // The payco login SDK's pages and APIs are the stand-in's.
            PaycoUrlBuilder.serverUrl = server.page("");
            // The push SDK registers tokens with the stand-in's push server; the device's FCM
            // (the stand-in) serves the game's sender.
            PushUrlBuilder.serverUrl = server.page("");
            FirebaseMessaging.setUp(RuntimeEnvironment.getApplication(), "example-sender");
            // Put before the providers below start, so the SDKs find the project id when they read
            // the meta-data.
            projectMetaData().putString(CynoVioCore.PROJECT_ID_KEY, "example-project");
            server.coreLaunching.project("example-project");
            // The operator registered the app's push product.
            server.pushAppKey("example-push");
            // Android starts the SDKs' ContentProviders before any activity.
            Robolectric.setupContentProvider(CynoVioInitProvider.class);
            Robolectric.setupContentProvider(GamebaseInitProvider.class);
            Robolectric.setupContentProvider(GamebasePurchaseInitProvider.class);
            // Push starts after GamebaseInitProvider, in the order Android keeps for this app.
            Robolectric.setupContentProvider(GamebasePushInitProvider.class);
            hostController = Robolectric.buildActivity(GamebaseMainActivity.class).setup();
            host = hostController.get();
            System.out.println("GamebaseMainActivity created");
            // The game's observer, event handler and server push event.
            ObserverManager.instance.register(message -> System.out.println("observer: " + message.toJsonString()));
            GamebaseEventHandlerManager.addHandler(message -> System.out.println("event handler: " + message.toJsonString()));
            Gamebase.ServerPush.addEvent(message -> System.out.println("server push event: " + message.toJsonString()));
            GamebaseCore.getInstance().getGamebaseAnalytics().addListener(new AnalyticsPrinter());
            Logger.addLoggable("example", new AnalyticsWarnings());

            initialize(null);

            for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
                // The token is put in before dispatch, so a line of any kind can use it.
                line = line.trim().replace("$token", idToken);
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.startsWith("sync ")) {
                    System.out.println("getSync returned: \"" + UnityMessageReceiver.getSync(line.substring(5)) + "\"");
                } else if (line.startsWith("initialize ")) {
                    UnityMessageReceiver.initialize(line.substring(11));
                } else if (line.startsWith("page ")) {
                    navigate(line.substring(5));
                } else if (line.startsWith("link ")) {
                    follow(line.substring(5));
                } else if (line.startsWith("Gamebase.initialize")) {
                    // "Gamebase.initialize" is 19 characters, so index 20 skips the space:
                    // "Gamebase.initialize ko" passes "ko".
                    initialize(line.length() > 20 ? line.substring(20) : null);
                } else if (line.startsWith("Gamebase.") || line.startsWith("GamebaseAuth.") || line.startsWith("TermsManager.")
                        || line.startsWith("core.") || line.startsWith("CoreAnalyticsWrapper.") || line.startsWith("CynoVioToastLogger.")
                        || line.startsWith("GamebaseHSPMigration.") || line.startsWith("PaycoSdkHolder.")
                        || line.startsWith("CynoVioPush.")) {
                    call(line);
                } else if (line.startsWith("click ")) {
                    click(line.substring(6));
                } else if (line.equals("background")) {
                    // The host goes through pause and stop as Android moves it to the background.
                    // inBackground decides whether a notification tap brings it back.
                    hostController.pause().stop();
                    inBackground = true;
                } else if (line.equals("foreground")) {
                    hostController.restart().resume();
                    inBackground = false;
                } else if (line.startsWith("network ")) {
                    network(line.substring(8));
                } else if (line.startsWith("device language ")) {
                    // The user sets the device's language; Android gives the app its new default locale.
                    Locale.setDefault(new Locale(line.substring(16)));
                } else if (line.startsWith("wait ")) {
                    // 20 rounds of 50 ms make a second, so "wait 3" runs 60 rounds plus the
                    // looper's own time.
                    pump(null, Integer.parseInt(line.substring(5)) * 20);
                } else if (line.startsWith("signin ")) {
                    signIn(line.substring(7).split(" "));
                } else if (line.startsWith("gateway ")) {
                    gateway(line.substring(8).split(" ", 2));
                } else if (line.startsWith("purchase ")) {
                    // A limit of 7 keeps spaces in NAME, the seventh field. "requests" needs no
                    // further words.
                    purchase(line.substring(9).split(" ", 7));
                } else if (line.startsWith("collector ")) {
                    collector(line.substring(10).split(" "));
                } else if (line.equals("playstore purchasesupdated")) {
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
                } else if (line.startsWith("legacy preferences ")) {
                    legacyPreferences(line.substring(19).split(" "));
                } else if (line.startsWith("fcm message ")) {
                    fcmMessage(line.substring(12));
                } else if (line.equals("fcm token")) {
                    FirebaseMessaging.newToken();
                } else if (line.equals("pushserver token")) {
                    // The push server is asked about the device's current FCM token, which "fcm
                    // token" replaces.
                    System.out.println("push server holds: " + server.pushServer.token("example-push",
                            FirebaseMessaging.getInstance().getToken().getResult()));
                } else if (line.startsWith("notification click")) {
                    // "notification click" is 18 characters; index 19 skips the space, and the
                    // rest, spaces included, is the button title.
                    notificationClick(line.length() > 19 ? line.substring(19) : null);
                } else if (line.startsWith("preferences ")) {
                    preferences(line.substring(12));
                } else if (line.equals("cynovio registerActions")) {
                    UnityInitializer.registerActions(host);
                } else if (line.startsWith("cynovio ")) {
                    // Fully qualified, because the imported UnityMessageReceiver is Gamebase's.
                    com.cynovio.android.unity.core.UnityMessageReceiver.onReceive(line.substring(8));
                } else if (line.startsWith("ralbedor ")) {
                    System.out.println("onReceive returned: " + com.ixrorio.android.id.unity.UnityMessageReceiver.onReceive(line.substring(9)));
                } else if (line.equals("idserver exchange")) {
                    exchange();
                } else {
                    UnityMessageReceiver.getAsync(line);
                }
                // After every line, 10 rounds (about half a second) let the SDK answer and print
                // what it did.
                pump(null);
            }
        } finally {
            // The server is shut down even when a line throws.
            server.shutdown();
        }
    }

    /** Gamebase.initialize as the game calls it, against the stand-in, with the popups on. */
    private void initialize(String displayLanguage) throws InterruptedException {
        GamebaseConfiguration.Builder builder = new GamebaseConfiguration.Builder("example-app", "1.0.0", "GG")
                .enablePopup(true).enableLaunchingStatusPopup(true).enableBanPopup(true).setPushType("FCM")
                .setDisplayLanguageCode(displayLanguage);
        // The builder's server URL field is set directly, so the SDK talks to GatewayServer.
        builder.mServerUrl = server.url();
        AtomicBoolean answered = new AtomicBoolean();
        Gamebase.initialize(host, builder.build(), (launchingInfo, exception) -> {
            System.out.println("Gamebase.initialize callback: "
                    + (exception != null ? "error " + exception.toJsonString() : "launching status " + launchingInfo.getStatus().toJsonString()));
            answered.set(true);
        });
        // Waits up to 400 rounds, about 20 seconds, or until the callback answers.
        pump(answered, 400);
    }

    /**
     * A call on Gamebase or one of its nested classes, GamebaseAuth, TermsManager, or the logger
     * SDK's core.Logger2 or core.CoreService; a word in double quotes may hold spaces.
     */
    private void call(String line) throws Exception {
        List<String> tokens = new ArrayList<>();
        // A quoted word loses its quotes and may be empty; other words are runs of non-space
        // characters. Gamebase.X "a b" c gives the words Gamebase.X, a b and c.
        for (Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line); word.find(); ) {
            tokens.add(word.group(1) != null ? word.group(1) : word.group(2));
        }
        String[] words = tokens.toArray(new String[0]);
        int dot = words[0].lastIndexOf('.');
        // Only the last dot splits owner from method, and "Gamebase." becomes "Gamebase$", the
        // binary name of a nested class. "Gamebase.Push.METHOD" gives owner "Gamebase$Push", while
        // "Gamebase.METHOD" gives owner "Gamebase", which has no "Gamebase." in it and stays as it
        // is.
        String owner = words[0].substring(0, dot).replace("Gamebase.", "Gamebase$");
        String name = words[0].substring(dot + 1);
        Class<?> type = Class.forName(owner.startsWith("core.") ? owner : owner.equals("CynoVioToastLogger")
                ? "gamebase.cynovio.CynoVioToastLogger" : owner.equals("GamebaseHSPMigration")
                ? "com.calrilia.android.hsp.migration.GamebaseHSPMigration" : owner.equals("PaycoSdkHolder")
                ? "payco.login.PaycoSdkHolder" : owner.equals("CynoVioPush") ? "push.CynoVioPush"
                : "com.pridalio.android.gamebase." + owner);
        // GamebaseAuth, core.CoreService and PaycoSdkHolder are called on their getInstance(), and
        // CynoVioToastLogger on its INSTANCE field. Every other owner's methods are invoked as
        // static.
        Object target = owner.equals("GamebaseAuth") || owner.equals("core.CoreService") || owner.equals("PaycoSdkHolder")
                ? type.getMethod("getInstance").invoke(null)
                : owner.equals("CynoVioToastLogger") ? type.getField("INSTANCE").get(null) : null;
        for (Method method : type.getMethods()) {
            // Overloads are told apart only by how many words they take. The first method of that
            // name whose count equals the words after the call name is invoked, and getMethods
            // returns methods in no fixed order.
            if (method.getName().equals(name) && words(method) == words.length - 1) {
                AtomicBoolean answered = new AtomicBoolean();
                // Cleared before each call, so an earlier listener or warning does not end this
                // call's wait at once.
                analyticsAnswered.set(false);
                Object returned;
                // The game passes its activity results to the payco login SDK after its own login.
                paycoLogin = owner.equals("PaycoSdkHolder") && name.startsWith("login") || paycoLogin;
                try {
                    // subList(1, ...) leaves out the call name itself.
                    returned = method.invoke(target, arguments(method, Arrays.asList(words).subList(1, words.length).iterator(), name, answered));
                } catch (InvocationTargetException | IllegalArgumentException e) {
                    Throwable thrown = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println(words[0] + " threw " + thrown.getClass().getSimpleName() + ": " + thrown.getMessage());
                    return;
                }
                // A returned value is printed at once, and such calls are not waited on.
                if (method.getReturnType() != void.class) {
                    System.out.println(words[0] + " returned: " + text(returned));
                } else if (!owner.startsWith("core.") && !owner.equals("CynoVioToastLogger")
                        && !(owner.equals("PaycoSdkHolder") && name.equals("initialize"))) {
                    // Until the callback answers, or a page opens that answers only when it closes.
                    WebView shown = popup;
                    ActivityController<? extends Activity> opened = open;
                    // The wait is at most 200 rounds of 50 ms, about 10 seconds. It also ends when
                    // the popup web view or the open activity changes, because such a page answers
                    // only when it closes, and that takes later lines.
                    for (int i = 0; i < 200 && !answered.get() && !analyticsAnswered.get() && popup == shown && open == opened; i++) {
                        pump(null, 1);
                    }
                }
                return;
            }
        }
        System.out.println("no such call: " + line);
    }

    /** A call of the Gamebase SDK itself, whose maps (additional info) the game leaves out. */
    private static boolean gamebase(Method method) {
        return method.getDeclaringClass().getName().startsWith("com.pridalio.android.gamebase.");
    }

    /** How many words of the line a method's parameters take. */
    private static int words(Method method) {
        int words = 0;
        for (Class<?> parameter : method.getParameterTypes()) {
            // These counts must match the words.next() calls that arguments() makes for the same
            // type, or the iterator runs short or leaves words over. A Map counts only outside the
            // Gamebase SDK, whose maps get null. For example, (Activity, AuthCredential,
            // GamebaseDataCallback) takes 2 words, the IdP and its token.
            words += parameter == AuthCredential.class ? 2 : parameter == LoggerConfig.class || parameter == LoggerConfiguration.class ? 3
                    : parameter == LogEvent.class ? 4
                    : parameter == String.class || parameter == TransferAccountRenewConfiguration.class || parameter == CommunityConfiguration.class
                    || parameter == Throwable.class || parameter == Object.class
                    || parameter == Map.class && !gamebase(method)
                    || parameter == GameUserData.class || parameter == LevelUpData.class || parameter == LogLevel.class
                    || parameter == CrashListener.class || parameter == long.class || parameter == GamebaseHSPMigrationConfiguration.class
                    || parameter == LoginConfiguration.class || parameter == PushConfiguration.class
                    || parameter == GamebaseNotificationOptions.class ? 1 : 0;
        }
        return words;
    }

    /**
     * The game's arguments, by parameter type: the host activity, the line's words (a credential
     * takes an IdP and its token; a renewal AUTO, PASSWORD or ID:PASSWORD; "-" is null), no additional
     * info, the ticket of the last error, an agreement to every content of the last queried terms,
     * a contact configuration, a community configuration with the word as its URL ("-" for none),
     * a number (an item sequence), a default purchasable configuration,
     * callbacks that print what they get; for the logger, a configuration (PROJECT_KEY ZONE
     * on|off, the crash option), a log (LEVEL TYPE MESSAGE FIELDS), an exception (its message),
     * user fields (KEY=VALUE,... or "-") or a field's value (a word), and a listener that prints;
     * for the Gamebase logger module, a configuration (APP_KEY on|off ZONE), a level, the user fields
     * that its crash listener gives (KEY=VALUE,...), a listener and a callback that print; for push,
     * a PushConfiguration and GamebaseNotificationOptions from their JSON.
     */
    private Object[] arguments(Method method, Iterator<String> words, String name, AtomicBoolean answered) {
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        // A parameter type not named below keeps null.
        for (int i = 0; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                arguments[i] = host;
            } else if (types[i] == String.class) {
                String word = words.next();
                // "-" is null, "@token" is the payco SDK's access token at the time of the call,
                // and a word starting with "/" becomes the gateway server's page of that path.
                arguments[i] = word.equals("-") ? null : word.equals("@token") ? PaycoSdkHolder.getInstance().getAuthToken() : url(word);
            } else if (types[i] == AuthCredential.class) {
                arguments[i] = new AuthCredential(words.next(), words.next(), null);
            } else if (types[i] == TransferAccountRenewConfiguration.class) {
                String[] account = words.next().split(":");
                // "AUTO" gives an automatic renewal of the password, "ID:PASSWORD" a manual
                // renewal of both, and a single word a manual renewal of the password only.
                arguments[i] = account[0].equals("AUTO") ? TransferAccountRenewConfiguration.newAutoRenewConfiguration(RenewalTargetType.PASSWORD)
                        : account.length > 1 ? TransferAccountRenewConfiguration.newManualRenewConfiguration(account[0], account[1])
                        : TransferAccountRenewConfiguration.newManualRenewConfiguration(account[0]);
            } else if (types[i] == ForcingMappingTicket.class) {
                // lastError is replaced by every callback answer, with null on success. The
                // forcing mapping must therefore follow straight after the call that failed.
                arguments[i] = ForcingMappingTicket.from(lastError);
            } else if (types[i] == GamebaseUpdateTermsConfiguration.class) {
                // lastTerms is set only by a callback whose data is a GamebaseQueryTermsResult, so
                // a terms query must have answered earlier in the run.
                arguments[i] = agreeToAll(lastTerms);
            } else if (types[i] == long.class) {
                arguments[i] = Long.parseLong(words.next());
            } else if (types[i] == PurchasableConfiguration.class) {
                arguments[i] = PurchasableConfiguration.newBuilder().build();
            } else if (types[i] == ContactConfiguration.class) {
                arguments[i] = ContactConfiguration.newBuilder().build();
            } else if (types[i] == CommunityConfiguration.class) {
                String url = words.next();
                arguments[i] = new CommunityConfiguration.Builder().setForcedURL(url.equals("-") ? null : url(url)).build();
            } else if (types[i] == LoggerConfig.class) {
                String key = words.next();
                arguments[i] = LoggerConfig.builder().setAppKey(key.equals("-") ? null : key)
                        .setZone(ServiceZone.fromStringOrDefault(words.next(), ServiceZone.REAL))
                        .setEnableCrashReporter(words.next().equals("on")).build();
            } else if (types[i] == LoggerConfiguration.class) {
                String key = words.next();
                // The words come in the order APP_KEY, on|off, ZONE.
                arguments[i] = LoggerConfiguration.newBuilder(key, words.next().equals("on")).setZoneType(words.next()).build();
            } else if (types[i] == PushConfiguration.class) {
                arguments[i] = PushConfiguration.from(words.next());
            } else if (types[i] == GamebaseNotificationOptions.class) {
                arguments[i] = GamebaseNotificationOptions.from(words.next());
            } else if (types[i] == LogLevel.class) {
                arguments[i] = LogLevel.fromString(words.next());
            } else if (types[i] == LoggerListener.class) {
                arguments[i] = new GamebaseLoggerPrinter();
            } else if (types[i] == CrashListener.class) {
                Map<String, Object> crashFields = fields(words.next());
                // The map is built once, when the call is made, and the listener returns that same
                // map for every crash.
                arguments[i] = (CrashListener) () -> crashFields;
            } else if (types[i] == Function1.class) {
                arguments[i] = (Function1<GamebaseException, Unit>) exception -> {
                    System.out.println(name + " callback: " + (exception != null ? "error " + exception.toJsonString() : "success"));
                    return Unit.INSTANCE;
                };
            } else if (types[i] == LogEvent.class) {
                arguments[i] = LogEvent.newBuilder().setLevel(LogLevel.fromString(words.next())).setType(words.next())
                        .setMessage(words.next()).setUserFields(fields(words.next())).build();
            } else if (types[i] == Throwable.class) {
                arguments[i] = new IllegalStateException(words.next());
            } else if (types[i] == Map.class && !gamebase(method)) {
                arguments[i] = fields(words.next());
            } else if (types[i] == Object.class) {
                arguments[i] = words.next();
            } else if (types[i] == TransferListener.class) {
                arguments[i] = new PrintingListener();
            } else if (types[i] == GameUserData.class || types[i] == LevelUpData.class) {
                arguments[i] = analyticsData(types[i], words.next());
            } else if (types[i] == LoginConfiguration.class) {
                String[] parts = words.next().split(":");
                // A configuration needs at least three parts. ENV, when given, must be an EnvType
                // constant name; otherwise it is REAL.
                arguments[i] = new LoginConfiguration.Builder().setServiceProviderCode(parts[0]).setClientId(parts[1])
                        .setClientSecret(parts[2]).setEnvType(parts.length > 3 ? EnvType.valueOf(parts[3]) : EnvType.REAL).build();
            } else if (types[i] == payco.login.LoginCallback.class) {
                arguments[i] = new PaycoPrinter(name, answered);
            } else if (types[i] == ProfileCallback.class) {
                arguments[i] = new PaycoPrinter(name, answered);
            } else if (types[i] == payco.login.AuthCallback.class) {
                arguments[i] = new PaycoPrinter(name, answered);
            } else if (types[i] == GamebaseHSPMigrationConfiguration.class) {
                arguments[i] = migrationConfiguration(words.next());
            } else if (types[i] == UnregisterTokenListener.class) {
                arguments[i] = (UnregisterTokenListener) (result, token) -> {
                    System.out.println(name + " callback: " + result.code + " " + result.message + ", token " + token);
                    answered.set(true);
                };
            } else if (types[i] == GamebaseCallback.class) {
                // answer() also keeps the error and any terms result for later
                // ForcingMappingTicket and GamebaseUpdateTermsConfiguration arguments.
                arguments[i] = (GamebaseCallback) exception -> answer(name, null, exception, answered);
            } else if (types[i] == GamebaseDataCallback.class) {
                arguments[i] = (GamebaseDataCallback<Object>) (data, exception) -> answer(name, data, exception, answered);
            }
        }
        return arguments;
    }

    /**
     * A migration configuration from a word: LEGACY_GAME_ID:APP_ID, then options: terms (the user
     * agreed to the legacy terms), keep (the legacy data is kept), zone=ZONE (the legacy
     * launching zone).
     */
    private static GamebaseHSPMigrationConfiguration migrationConfiguration(String word) {
        String[] parts = word.split(":");
        GamebaseHSPMigrationConfiguration.Builder builder = GamebaseHSPMigrationConfiguration.newBuilder(parts[0], parts[1]);
        for (String option : Arrays.asList(parts).subList(2, parts.length)) {
            if (option.equals("terms")) {
                builder.setTermsAgreedUser(true);
            } else if (option.equals("keep")) {
                builder.setKeepHspData(true);
            } else if (option.startsWith("zone=")) {
                builder.setHspLaunchingZone(option.substring(5));
            }
        }
        return builder.build();
    }

    /**
     * Writes the legacy SDK's preferences as it left them: KEY=VALUE each; a key GAME_ID_ZONE/NAME
     * is written under the legacy store's hashed prefix of that game and zone (as the migration
     * reads it), a value enc:TEXT is ciphered with the migration's own cipher, true/false is a
     * boolean.
     */
    private void legacyPreferences(String[] words) throws Exception {
        HspPreferenceStore store = new HspPreferenceStore(host);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(words[0], Context.MODE_PRIVATE).edit();
        for (String pair : Arrays.asList(words).subList(1, words.length)) {
            // Every pair needs an "=", and the value keeps any further "=", so "a=b=c" writes key
            // "a" with value "b=c".
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.contains("/")) {
                // The limit of 2 means only the first "_" separates game id and zone, so
                // "G1_REAL_X/name" gives game "G1" and zone "REAL_X". The part before "/" must
                // contain an "_".
                String[] game = key.substring(0, key.indexOf('/')).split("_", 2);
                String name = key.substring(key.indexOf('/') + 1);
                key = store.resolveKeyHash(name, game[0], game[1]) + name;
            }
            // Only the exact words true and false become booleans; "TRUE" stays a string.
            if (value.equals("true") || value.equals("false")) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                editor.putString(key, value.startsWith("enc:") ? store.getCipher().encryptOrOriginal(value.substring(4)) : value);
            }
        }
        // commit() writes synchronously, so a migration run by a following line finds the values.
        editor.commit();
        // Only the keys are printed, which shows the hashed prefixes without the ciphered values.
        System.out.println("legacy preferences " + words[0] + " written: " + RuntimeEnvironment.getApplication()
                .getSharedPreferences(words[0], Context.MODE_PRIVATE).getAll().keySet());
    }

    /** The game's callbacks of the payco login SDK: print what they get. */
    private static final class PaycoPrinter implements payco.login.LoginCallback, ProfileCallback, payco.login.AuthCallback {
        private final String name;
        private final AtomicBoolean answered;

        PaycoPrinter(String name, AtomicBoolean answered) {
            this.name = name;
            this.answered = answered;
        }

        @Override
        public void onSuccess(LoginResult result) {
            print("success, access token " + (result.getAccessToken().isEmpty() ? "empty" : "issued") + ", expires "
                    + result.getExpirationTime() + ", user info " + result.getExtraData());
        }

        @Override
        public void onCancel() {
            print("canceled");
        }

        @Override
        public void onProfileReceived(MemberProfile profile) {
            print("profile " + profile);
        }

        @Override
        public void onLogoutComplete() {
            print("logged out");
        }

        @Override
        public void onError(PaycoLoginError error) {
            print("error " + error.getErrorCode() + " " + error.getErrorMessage() + " (" + error.getDisplayMessage() + ")");
        }

        private void print(String what) {
            System.out.println(name + " callback: " + what);
            answered.set(true);
        }
    }

    /** User fields from a word: KEY=VALUE,... ("-" for none). */
    private static Map<String, Object> fields(String word) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String field : word.equals("-") ? new String[0] : word.split(",")) {
            // A limit of 2 keeps later "=" in the value, and a field without "=" gets an empty
            // value: "a=1,b=x=y,c" gives {a=1, b=x=y, c=}. A value cannot contain a comma. The
            // LinkedHashMap keeps the line's order when printed.
            String[] pair = field.split("=", 2);
            fields.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return fields;
    }

    /** The game's logger listener: prints what became of each log. */
    private static final class PrintingListener implements TransferListener {
        @Override
        public void onStart(LogEvent event) {
            System.out.println("logger listener: success " + text(event));
        }

        @Override
        public void onError(LogEvent event, Exception exception) {
            System.out.println("logger listener: error " + text(event) + ": " + exception.getMessage());
        }

        @Override
        public void onCancel(LogEvent event) {
            System.out.println("logger listener: save " + text(event));
        }

        @Override
        public void onResult(LogEvent event, LogFilter2 filter) {
            System.out.println("logger listener: filter " + text(event) + " by " + filter.getName());
        }

        private static String text(LogEvent event) {
            return event.getLevel() + " " + event.getType() + " \"" + event.getMessage() + "\""
                    + (event.getUserFields() != null ? " " + event.getUserFields() : "");
        }
    }

    /** The game's listener of the Gamebase logger module: prints what became of each log. */
    private static final class GamebaseLoggerPrinter implements LoggerListener {
        @Override
        public void onSuccess(LogEntry log) {
            System.out.println("gamebase logger listener: success " + text(log));
        }

        @Override
        public void onFilter(LogEntry log, LogFilter filter) {
            System.out.println("gamebase logger listener: filter " + text(log) + " by " + filter.getName());
        }

        @Override
        public void onSave(LogEntry log) {
            System.out.println("gamebase logger listener: save " + text(log));
        }

        @Override
        public void onError(LogEntry log, GamebaseException exception) {
            System.out.println("gamebase logger listener: error " + text(log) + ": " + exception.toJsonString());
        }

        private static String text(LogEntry log) {
            return log.getLogLevel().getName() + " " + log.getLogType() + " \"" + log.getLogMessage() + "\""
                    + (log.getUserFields() != null ? " " + log.getUserFields() : "");
        }
    }

    /** Game user data (LEVEL:CHANNEL:CHARACTER:CLASS, the last ones optional) or a level-up (LEVEL:TIME); "-" is null. */
    private static Object analyticsData(Class<?> type, String word) {
        if (word.equals("-")) {
            return null;
        }
        String[] parts = word.split(":");
        if (type == LevelUpData.class) {
            // A level-up needs both parts: "5:1000" is level 5 at time 1000.
            return new LevelUpData(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
        }
        // "10:ch" sets level 10 and channel "ch", leaving character and class null.
        GameUserData data = new GameUserData(Integer.parseInt(parts[0]));
        data.channelId = parts.length > 1 ? parts[1] : null;
        data.characterId = parts.length > 2 ? parts[2] : null;
        data.classId = parts.length > 3 ? parts[3] : null;
        return data;
    }

    /** What the SDK's analytics listeners hear: the results of the game user data and level-ups it sent. */
    private final class AnalyticsPrinter implements UserDataListener, LevelUpListener, ErrorListener {
        @Override
        public void onGameUserDataResult(Integer userLevel, GameUserData gameUserData, GamebaseException exception) {
            heard("game user data result: level " + userLevel + ", " + text(gameUserData), exception);
        }

        @Override
        public void onLevelUpDataResult(Integer userLevel, LevelUpData levelUpData, GamebaseException exception) {
            heard("level-up result: level " + userLevel + ", " + text(levelUpData), exception);
        }

        @Override
        public void onError(String message) {
            heard("error: " + message, null);
        }

        private void heard(String what, GamebaseException exception) {
            System.out.println("analytics listener: " + what + (exception != null ? ", error " + exception.toJsonString() : ""));
            // Ends the wait in call(), since analytics calls take no callback.
            analyticsAnswered.set(true);
        }
    }

    /** The warnings of analytics (it answers a call that it refuses only with them). */
    private final class AnalyticsWarnings implements Loggable {
        @Override
        public boolean isLoggable(int level, int priority) {
            // Only warnings and errors reach println.
            return priority >= Logger.WARN;
        }

        @Override
        public void println(int priority, String tag, String message, Throwable t) {
            if (tag.contains("Analytics")) {
                System.out.println("analytics warning (" + tag + "): " + message);
                // Only analytics tags end the wait in call(); the logger module's warnings are
                // printed without ending it.
                analyticsAnswered.set(true);
            } else if (tag.equals("GamebaseToastLogger")) {
                System.out.println("gamebase logger warning: " + message);
            }
        }

        @Override
        public String getMessagePrefix() {
            return null;
        }

        @Override
        public void setMessagePrefix(String prefix) {
        }
    }

    /** The user agrees to every content of the terms that the last query gave. */
    private static GamebaseUpdateTermsConfiguration agreeToAll(GamebaseQueryTermsResult terms) {
        List<GamebaseTermsContent> contents = new ArrayList<>();
        for (GamebaseTermsContentDetail content : terms.getContents()) {
            contents.add(new GamebaseTermsContent(content.getTermsContentSeq(), true));
        }
        return GamebaseUpdateTermsConfiguration.newBuilder(terms.getTermsSeq(), terms.getTermsVersion(), contents).build();
    }

    private void answer(String name, Object data, GamebaseException exception, AtomicBoolean answered) {
        lastError = exception;
        if (data instanceof GamebaseQueryTermsResult) {
            lastTerms = (GamebaseQueryTermsResult) data;
        }
        System.out.println(name + " callback: " + (exception != null ? "error " + exception.toJsonString()
                : data != null ? text(data) : "success"));
        answered.set(true);
    }

    private static String text(Object value) {
        if (value instanceof List) {
            List<String> texts = new ArrayList<>();
            for (Object element : (List<?>) value) {
                texts.add(text(element));
            }
            return texts.toString();
        }
        // null prints as "null". Lists are printed element by element, so ValueObjects inside them
        // show as JSON.
        return value instanceof ValueObject ? ((ValueObject) value).toJsonString() : String.valueOf(value);
    }

    /** A button of the open dialog, else the view of the open activity with that id. */
    private void click(String name) {
        int which = name.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : name.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
                : name.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
        // Dialog buttons are clicked only while the dialog shows. Otherwise "positive" falls
        // through to a view whose id name is "positive".
        if (which != 0 && dialog != null && dialog.isShowing()) {
            dialog.getButton(which).performClick();
            return;
        }
        Activity activity = open != null ? open.get() : host;
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        // performClick returns true only when a click listener ran, so a view without one also
        // prints "nothing to click".
        System.out.println(view != null && view.performClick() ? "clicked " + name : "nothing to click: " + name);
    }

    /** The device's connection changes, and Android broadcasts it. */
    private static void network(String type) {
        Context context = RuntimeEnvironment.getApplication();
        // "none" clears the active network, and any word but "wifi" counts as mobile.
        NetworkInfo info = type.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        // The state is set before the broadcast, so receivers that read ConnectivityManager when
        // it arrives see the new state.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Who the user signs in as on a provider's own login screen (a Google account, a Naver id);
     * "-" makes the user cancel it.
     */
    private void signIn(String[] providerAndUser) {
        // "-" leaves googleAccount null, and followActivities then answers Google's sign-in screen
        // with a cancel.
        String user = providerAndUser[1].equals("-") ? null : providerAndUser[1];
        if (providerAndUser[0].equals("google")) {
            googleAccount = user;
        } else {
            nc.a_2.signingInUser = user;
        }
    }

    /**
     * "purchase item APPKEY PRODUCT_ID TYPE PRICE CURRENCY NAME": the IAP consoles register an item of
     * the app (this app's package) on the purchase server and in the store (a subscription for an
     * AUTO_RENEWABLE type); "purchase requests": what the purchase server got since the last time.
     */
    private void purchase(String[] command) {
        if (command[0].equals("item")) {
            server.purchaseServer.app(command[1], host.getPackageName());
            server.purchaseServer.item(command[1], command[2], command[3], command[6], true);
            // Store prices are in millionths, so "1.99" gives 1990000. Math.round is used rather
            // than a cast because 1.99 * 1_000_000 in double need not come out exactly whole. A
            // type containing AUTO_RENEWABLE is a subscription ("subs"), any other type an in-app
            // product.
            PlayStore.addProduct(command[2], command[3].contains("AUTO_RENEWABLE") ? "subs" : "inapp", command[6],
                    Math.round(Double.parseDouble(command[4]) * 1_000_000), command[5]);
        } else {
            for (; purchaseRequests < server.purchaseServer.requests.size(); purchaseRequests++) {
                System.out.println("purchase server got " + server.purchaseServer.requests.get(purchaseRequests));
            }
        }
    }

    /** The stand-in's state, as its console sets it, or what it does with the next request. */
    private void gateway(String[] command) {
        // A limit of 5 keeps spaces in the client MESSAGE, the fifth argument. A command without
        // arguments gets an empty array.
        String[] args = command.length > 1 ? command[1].split(" ", 5) : new String[0];
        switch (command[0]) {
            case "client":
                server.client(args[0], Integer.parseInt(args[1]), args[2], args[3].equals("-") ? null : args[3],
                        args.length > 4 ? args[4] : "");
                break;
            case "maintenance":
                // A limit of 4 keeps spaces in MESSAGE. A missing PAGE_TYPE or URL is null, and a
                // missing message is empty.
                String[] window = command[1].split(" ", 4);
                server.maintenance(Integer.parseInt(window[0]), window.length > 1 ? window[1] : null,
                        window.length > 2 ? window[2] : null, window.length > 3 ? window[3] : "");
                break;
            case "status":
                String[] status = command[1].split(" ", 2);
                server.status(Integer.parseInt(status[0]), status.length > 1 ? status[1] : "");
                break;
            case "terms":
                String[] terms = command[1].split(" ");
                server.terms.set(Integer.parseInt(terms[0]), terms[1], url(terms[2]), Arrays.copyOfRange(terms, 3, terms.length));
                break;
            case "cs":
                String[] cs = command[1].split(" ");
                server.customerService(cs[0], url(cs[1]));
                break;
            case "idp":
                String[] idP = command[1].split(" ", 4);
                server.idP(idP[0], idP[1], idP[2], idP.length > 3 ? idP[3] : "");
                break;
            case "ban":
                String[] ban = command[1].split(" ", 2);
                server.members.ban(ban[0], ban.length > 1 ? ban[1] : null);
                break;
            case "logout":
                server.members.endSessions(command[1]);
                break;
            case "remove":
                server.members.remove(command[1]);
                break;
            case "push":
                System.out.println("pushed on " + server.push(command[1]) + " socket(s)");
                break;
            case "stability":
                String[] stability = command[1].split(" ");
                server.stability(stability[0].equals("on"), stability[1], Long.parseLong(stability[2]), stability[3]);
                break;
            case "payco":
                server.payco.member(args[0], args[1]);
                break;
            case "migration":
                server.migration.account(args[0], args[1], args[2]);
                break;
            case "language":
                server.defaultLanguage(command[1]);
                break;
            case "analytics":
                System.out.println("gateway analytics: " + server.analytics.report());
                break;
            case "items":
                String[] items = command[1].split(" ");
                System.out.println("items of " + items[1] + ": " + server.items.set(items[0], items[1], Arrays.copyOfRange(items, 2, items.length)));
                break;
            case "imagenotice":
                String[] notices = command[1].split(" ");
                // After the first two words the rest come in threes, and the third of each is a
                // URL: indices 4, 7, 10 and so on become page URLs.
                for (int i = 4; i < notices.length; i += 3) {
                    notices[i] = url(notices[i]);
                }
                System.out.println("image notices " + server.imageNotices.register(notices[0], Integer.parseInt(notices[1]),
                        Arrays.copyOfRange(notices, 2, notices.length)));
                break;
            default:
                // Any other word names what happens to the next request: "silent" gives
                // NextRequest.SILENT. A word that is no constant throws IllegalArgumentException,
                // which is not caught here and ends the run.
                server.next(GatewayServer.NextRequest.valueOf(command[0].toUpperCase()));
                break;
        }
    }

    /** The stand-in log collector's settings of an app key, as its console sets them, or its next request fails. */
    private void collector(String[] command) {
        // Any first word other than "fail" is taken as "settings", with command[1] as the app key.
        if (command[0].equals("fail")) {
            server.logCollector.fail();
        } else {
            System.out.println("collector settings of " + command[1] + ": "
                    + server.logCollector.settings(command[1], Arrays.copyOfRange(command, 2, command.length)));
        }
    }

    /**
     * FCM hands the game's sender's message to the app: the JSON's fields are its data, each a
     * string (an object or array in its JSON form, as the push server sends rich messages).
     */
    private static void fcmMessage(String json) throws ReflectiveOperationException {
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            // Primitives are taken as their text, so 3 becomes "3" and "Hi" loses its quotes.
            // Objects, arrays and JSON null keep their JSON text: {"n":3,"rich":{"a":1}} gives n=3
            // and rich={"a":1}.
            data.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
        }
        FirebaseMessaging.deliver(data);
    }

    /**
     * The user taps the newest notification, or its action button with that title: Android sends
     * its PendingIntent, starting the activity or service or calling the receiver that it names.
     */
    private void notificationClick(String button) throws ReflectiveOperationException {
        // The notifications list is filled by pump. A notification that pump has not yet recorded
        // has index -1 and never wins over a recorded one.
        StatusBarNotification newest = null;
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            // A group's summary is not a message. Post times can be equal, so the posting order
            // decides.
            if ((posted.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0 && (newest == null
                    || notifications.indexOf(posted.getNotification()) > notifications.indexOf(newest.getNotification()))) {
                newest = posted;
            }
        }
        Notification notification = newest != null ? newest.getNotification() : null;
        PendingIntent pending = notification != null && button == null ? notification.contentIntent : null;
        for (Notification.Action action : notification != null && notification.actions != null && button != null ? notification.actions : new Notification.Action[0]) {
            // contentEquals compares the title's characters whatever CharSequence holds them. When
            // several buttons share a title, the last one wins.
            if (button.contentEquals(action.title)) {
                pending = action.actionIntent;
            }
        }
        if (pending == null) {
            System.out.println("no such notification or button");
            return;
        }
        // Only a tap on the body cancels an auto-cancel notification; button taps leave it posted.
        if (button == null && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notificationManager().cancel(newest.getTag(), newest.getId());
        }
        Intent intent = shadowOf(pending).getSavedIntent();
        // The PendingIntent's intent must name its component, because the class is loaded by that
        // name.
        Class<?> target = Class.forName(intent.getComponent().getClassName());
        System.out.println("notification sends " + target.getSimpleName());
        if (shadowOf(pending).isActivity()) {
            ActivityController<? extends Activity> proxy = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup();
            // The app's launch intent brings the game's activity to the front, as Android does for
            // its task, rather than creating another.
            for (Intent started; (started = shadowOf(proxy.get()).getNextStartedActivity()) != null; ) {
                // Robolectric keeps one queue of started activities for the whole app, so the
                // proxy's starts also sit in the host's queue. Each one is taken off there too,
                // and followActivities does not open it a second time.
                shadowOf(host).getNextStartedActivityForResult();
                if (started.getComponent() == null) {
                    // Another app (the browser for a link), as in followActivities.
                    System.out.println("started intent " + started.getAction() + " " + started.getDataString());
                    continue;
                }
                System.out.println("started " + started.getComponent().getShortClassName() + (inBackground ? ": the game comes to the front" : ""));
                if (inBackground && started.getComponent().getClassName().equals(host.getClass().getName())) {
                    hostController.restart().resume();
                    inBackground = false;
                }
            }
            // A trampoline activity that finished itself is torn down; one that stays open is left
            // alive.
            if (proxy.get().isFinishing()) {
                proxy.pause().stop().destroy();
            }
        } else if (shadowOf(pending).isService()) {
            // Flags 0 and start id 1, as for the first start after create.
            Robolectric.buildService(target.asSubclass(Service.class), intent).create().startCommand(0, 1);
        } else {
            ((BroadcastReceiver) target.getConstructor().newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification that the app shows: its channel, title, text, large icon, buttons and group. */
    private static String text(Notification notification) {
        StringBuilder buttons = new StringBuilder();
        for (Notification.Action action : notification.actions != null ? notification.actions : new Notification.Action[0]) {
            buttons.append(buttons.length() > 0 ? ", " : "").append(action.title);
        }
        return "channel " + notification.getChannelId() + ", \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "\" / \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\""
                + (notification.getLargeIcon() != null ? ", large icon" : "") + (buttons.length() > 0 ? ", buttons [" + buttons + "]" : "")
                + (notification.getGroup() != null ? ", group " + notification.getGroup() : "");
    }

    /** The meta-data of the app's manifest, which a run can add to before the SDKs read it. */
    private static Bundle projectMetaData() {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // When the manifest has no meta-data the Bundle is null, so one is created and attached
        // before keys are put.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /** What the app keeps in its shared preferences of that name. */
    private static void preferences(String name) {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        System.out.println("preferences " + name + ": " + preferences.getAll());
    }

    private void pump(AtomicBoolean done) throws InterruptedException {
        pump(done, 10);
    }

    /** Runs the main looper for the given rounds of 50 ms, or until done is set. */
    private void pump(AtomicBoolean done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && (done == null || !done.get()); i++) {
            // idle() runs what the main looper has queued. The 50 ms sleep then gives network
            // threads time to answer before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Each counter holds how many entries of its list have been printed, so every entry
            // prints once across rounds.
            for (; printed < UnityPlayer.sentMessages.size(); printed++) {
                UnityPlayer.Message sent = UnityPlayer.sentMessages.get(printed);
                System.out.println("UnitySendMessage(" + sent.gameObjectName + ", " + sent.methodName + "): " + sent.message);
            }
            followActivities();
            loadPopupPages(host.getWindow().getDecorView());
            for (; requests < server.received.size(); requests++) {
                JsonObject got = JsonParser.parseString(server.received.get(requests)).getAsJsonObject();
                String apiId = got.get("apiId").getAsString();
                // For getLaunching the line also shows the display language that the SDK sent.
                System.out.println("gateway got " + apiId + (apiId.equals("getLaunching")
                        ? " (display language " + got.getAsJsonObject("parameters").get("displayLanguage").getAsString() + ")" : ""));
            }
            for (; paycoRequests < server.payco.requests.size(); paycoRequests++) {
                System.out.println("payco server " + server.payco.requests.get(paycoRequests));
            }
            for (; migrationRequests < server.migration.requests.size(); migrationRequests++) {
                System.out.println("migration server " + server.migration.requests.get(migrationRequests));
            }
            for (; launchingRequests < server.coreLaunching.requests.size(); launchingRequests++) {
                System.out.println("core launching " + server.coreLaunching.requests.get(launchingRequests));
            }
            for (; pushRequests < server.pushServer.requests.size(); pushRequests++) {
                System.out.println("push server " + server.pushServer.requests.get(pushRequests));
            }
            for (; collectorRequests < server.logCollector.requests.size(); collectorRequests++) {
                System.out.println("collector " + server.logCollector.requests.get(collectorRequests));
            }
            for (; collectorLogs < server.logCollector.logs.size(); collectorLogs++) {
                System.out.println("collector got log: " + collected(server.logCollector.logs.get(collectorLogs)));
            }
            // The logger SDK's own warnings and errors (its log lines start with "[CYNOVIO]").
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logcat < logs.size(); logcat++) {
                ShadowLog.LogItem item = logs.get(logcat);
                if (item.type >= Log.WARN && item.msg != null && (item.msg.startsWith("[CYNOVIO]") || item.msg.startsWith("[RalbeDor]"))) {
                    // Only the first line is printed, which leaves out stack traces.
                    System.out.println("logcat " + item.tag + ": " + item.msg.split("\n")[0]);
                }
            }
            if (host.isFinishing() && hostController != null) {
                System.out.println("GamebaseMainActivity finished");
                // Set to null so the finish prints only once.
                hostController = null;
            }
            // A popup web view opens over the game's activity, not as an activity.
            WebView popup = host.findViewById(R.id.webview);
            // Compared by identity. A new popup's page is printed by loadPopupPages; only its
            // closing is printed here.
            if (popup != this.popup) {
                if (popup == null) {
                    System.out.println("popup web view closed");
                }
                this.popup = popup;
            }
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Each dialog prints once, when it is first seen showing.
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                System.out.println("dialog: " + shadowOf(latest).getTitle() + " / " + shadowOf(latest).getMessage()
                        + buttons(latest));
            }
            for (Notification notification : shadowOf(notificationManager()).getAllNotifications()) {
                if (!notifications.contains(notification)) {
                    // This list keeps the posting order that notificationClick relies on.
                    notifications.add(notification);
                    System.out.println("notification: " + text(notification));
                }
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** A log that the collector received: its level, type, body and the fields that the app gave. */
    private static String collected(JsonObject log) {
        StringBuilder text = new StringBuilder(log.get("logLevel") + " " + log.get("logType") + " " + log.get("body")
                + " (project " + log.get("projectName") + ")");
        int reportFields = 0;
        for (String key : log.keySet()) {
            if (REPORT_FIELDS.contains(key)) {
                reportFields++;
            } else if (!Arrays.asList("projectName", "projectVersion", "logVersion", "logSource", "createTime", "transactionID",
                    "logType", "logLevel", "body", "lncBulkIndex").contains(key)) {
                String value = log.get(key).toString();
                // Values longer than 60 characters are cut, so a 100-character value prints its
                // first 60 and "...". Values print in JSON form, strings with their quotes.
                text.append(' ').append(key).append('=').append(value.length() > 60 ? value.substring(0, 60) + "..." : value);
            }
        }
        // Report fields are counted rather than printed, and only those present in this log count.
        return reportFields > 0 ? text + " (+" + reportFields + " device, app and error detail fields)" : text.toString();
    }

    /** The fields that every internal report carries (the device and app), and its error's details. */
    private static final List<String> REPORT_FIELDS = Arrays.asList("GBPlatform", "GBDeviceModel", "GBNativeSDKVersion",
            "GBCountryCodeUSIM", "GBGameID", "GBGameName", "GBStabilityCode", "GBProjectAppID", "GBAppClientVersion",
            "GBServerAPIVersion", "GBLaunchingZone", "GBGameEngine", "GBGuestUUID", "GBDeviceKey", "GBDeviceLanguageCode",
            "GBDisplayLanguageCode", "GBCountryCodeDevice", "GBStoreCode", "GBNetworkType", "GBCarrier",
            "txtGBNetworkCapabilities", "GBInternalReportVersion", "GBProjectTypeCode", "txtGBException",
            "GBDetailErrorMessage", "GBDetailErrorCode");

    private static String buttons(AlertDialog dialog) {
        StringBuilder buttons = new StringBuilder();
        String[] names = {"positive", "negative", "neutral"};
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int i = 0; i < names.length; i++) {
            if (dialog.getButton(which[i]) != null && dialog.getButton(which[i]).getVisibility() == View.VISIBLE) {
                buttons.append(" [").append(names[i]).append(": ").append(dialog.getButton(which[i]).getText()).append(']');
            }
        }
        return buttons.toString();
    }

    /** What Android does with the activities that the SDK starts and finishes. */
    private void followActivities() {
        // Only one start is taken per round; further starts wait for later rounds.
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        Intent started = forResult != null ? forResult.intent : null;
        // A still-open activity that starts another goes on the stack with its request code, so it
        // gets the result later. A finishing one is not kept.
        if (started != null && started.getComponent() != null && open != null && !open.get().isFinishing()) {
            // The open activity starts another one over itself, which answers to it.
            below.push(new Object[]{open, openRequestCode});
        }
        if (started != null && started.getComponent() != null) {
            try {
                open = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup();
                // Robolectric records a plain startActivity with request code -1, so no result is
                // handed back when such an activity finishes.
                openRequestCode = forResult.requestCode;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            WebView webView = webViewOf(open.get());
            openUrl = webView != null ? shadowOf(webView).getLastLoadedUrl() : null;
            System.out.println("started " + open.get().getClass().getSimpleName()
                    + (webView != null ? " on " + openUrl + says(openUrl) : ""));
        } else if (started != null) {
            System.out.println("started intent " + started.getAction() + " " + started.getDataString());
            // Only a start for result (request code 0 or more) gets an answer. The Google sign-in
            // screen answers OK when "signin google" named an account, and every other app
            // cancels.
            if (forResult.requestCode >= 0 && "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(started.getAction())
                    && googleAccount != null) {
                // The Google sign-in screen: the user picks the account that "signin google" named.
                System.out.println("signed in to Google as " + googleAccount);
                shadowOf(host).callOnActivityResult(forResult.requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra("id", googleAccount).putExtra("email", googleAccount + "@example.com")
                        .putExtra("displayName", googleAccount).putExtra("serverAuthCode", "google-code-" + googleAccount));
            } else if (forResult.requestCode >= 0) {
                // The user comes back from the other app (a store, a browser, a sign-in screen)
                // without a result.
                System.out.println("came back from it (request " + forResult.requestCode + ")");
                shadowOf(host).callOnActivityResult(forResult.requestCode, Activity.RESULT_CANCELED, null);
            }
        }
        WebView page = open != null ? webViewOf(open.get()) : null;
        // Compared with the last URL reported, so each page change prints once.
        if (page != null && !Objects.equals(shadowOf(page).getLastLoadedUrl(), openUrl)) {
            openUrl = shadowOf(page).getLastLoadedUrl();
            System.out.println("web view loads " + openUrl + says(openUrl));
        }
        if (open != null && open.get().isFinishing()) {
            Activity finished = open.get();
            System.out.println("finished " + finished.getClass().getSimpleName() + " with result " + shadowOf(finished).getResultCode());
            open.pause().stop().destroy();
            int requestCode = openRequestCode;
            // The activity below, if any, becomes the open one and receives the result; when there
            // is none, the host does.
            Object[] parent = below.poll();
            open = parent != null ? (ActivityController<? extends Activity>) parent[0] : null;
            openRequestCode = parent != null ? (Integer) parent[1] : -1;
            if (requestCode >= 0) {
                shadowOf(open != null ? open.get() : host).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
                // The payco SDK gets the same result once, after the activity below has had it.
                if (paycoLogin) {
                    paycoLogin = false;
                    PaycoSdkHolder.getInstance().onActivityResult(host, requestCode, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
            }
            if (open != null) {
                // Clearing the URL makes the next round report the parent's page again.
                openUrl = null;
            }
        }
    }

    /** The web view of an activity: the SDK's (R.id.webview), else the first one in its views. */
    private static WebView webViewOf(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        return webView != null ? webView : firstWebView(activity.getWindow().getDecorView());
    }

    private static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first: the first web view in child order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The game's server exchanges the code and code verifier of the last login that Unity got from
     * the ID SDK for an access token at the stand-in ID server's token API; "$token" stands for it.
     */
    private void exchange() throws IOException {
        String code = "";
        String verifier = "";
        // Every message sent to Unity so far must parse as a JSON object. The last one whose data
        // holds both code and codeVerifier wins.
        for (UnityPlayer.Message sent : UnityPlayer.sentMessages) {
            JsonObject reply = JsonParser.parseString(sent.message).getAsJsonObject();
            JsonObject data = reply.has("data") ? reply.getAsJsonObject("data") : null;
            if (data != null && data.has("code") && data.has("codeVerifier")) {
                code = data.get("code").getAsString();
                verifier = data.get("codeVerifier").getAsString();
            }
        }
        okhttp3.RequestBody form = new okhttp3.FormBody.Builder().add("grant_type", "authorization_code")
                .add("code", code).add("code_verifier", verifier).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(server.page("/id/token")).post(form).build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // An answer without access_token clears the token held for later lines.
            idToken = answer.has("access_token") ? answer.get("access_token").getAsString() : "";
            System.out.println("ID server token answer: " + (answer.has("access_token") ? "a token of " + answer.get("member_id").getAsString() : answer));
        }
    }

    /** A word of the messages file as a URL: a path such as /terms is the stand-in's page. */
    private String url(String word) {
        return word.startsWith("/") ? server.page(word) : word;
    }

    /** What a page of the stand-in that a web view loads says (the device's web view would get it). */
    private String says(String url) {
        // Only pages of the gateway server are fetched; any other URL adds nothing to the line.
        if (url == null || !url.startsWith(server.page("/"))) {
            return "";
        }
        String page;
        // Robolectric's WebView records the URL without loading it, so the page is fetched
        // separately here.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            page = response.body().string();
        } catch (IOException e) {
            page = e.toString();
        }
        // The raw HTML is kept for follow(). The printed text drops tags and collapses whitespace,
        // so "<p>Hi</p>\n<b>there</b>" gives "Hi there".
        pages.put(url, page);
        return " saying \"" + page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\"";
    }

    /** The user taps the link with the given text on the open page, as it said when it loaded. */
    private void follow(String text) {
        WebView webView = open != null ? webViewOf(open.get()) : host.findViewById(R.id.webview);
        String url = webView != null ? shadowOf(webView).getLastLoadedUrl() : null;
        // Only an anchor written exactly as <a href="...">TEXT</a>, with no other attributes,
        // matches. The page is the one saved when that URL last loaded.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(pages.getOrDefault(url, ""));
        if (link.find()) {
            // "&amp;" in the href is turned back into "&", as a browser would.
            navigate(link.group(1).replace("&amp;", "&"));
        } else {
            System.out.println("no link \"" + text + "\" on the open page");
        }
    }

    /**
     * A page that the SDK loads in a popup web view of the host starts and finishes loading, as the
     * web view would do.
     */
    private void loadPopupPages(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            // put returns the previous URL, so the client hears onPageStarted and onPageFinished
            // once for each new URL of each web view.
            if (url != null && !url.equals(popupPages.put(webView, url))) {
                System.out.println("popup page loads " + url + says(url));
                WebViewClient client = shadowOf(webView).getWebViewClient();
                // Robolectric's WebView calls no client methods by itself.
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPopupPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The open page (of the open activity, else a popup in the host) navigates to url: its web view
     * client decides, as the web view asks it.
     */
    private void navigate(String url) {
        WebView webView = open != null ? webViewOf(open.get()) : host.findViewById(R.id.webview);
        if (webView == null) {
            System.out.println("no open web page");
            return;
        }
        // Built as a main-frame GET with a user gesture, like a tap on a link.
        boolean overridden = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        System.out.println("page navigates to " + url + (overridden ? ": handled by the SDK, not loaded" : ": loads"));
    }
}
