package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.terms.GamebaseTerms;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import authlistener.ExtendedAuthListener;
import cynovio.core.CynoVioSdk;
import gamebase.analytics.GamebaseAnalytics;
import gamebase.analytics.LifecycleTracker;
import gamebase.analytics.ObserverManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The SDK core: activated by GamebaseInitProvider (activeApp), initialized by
 * Gamebase.initialize. It creates the modules and joins them: preferences, system info, language,
 * network status, lifecycle tracking (background state, server push), the gateway WebSocket,
 * launching, auth and the heartbeat, terms, contact and community, analytics, purchase, push, and
 * the internal report (the SDK's own reports to the log collector).
 */
public final class GamebaseCore {
    private static final String TAG = "GamebaseCore";
    private static final String DOMAIN = "com.pridalio.android.gamebase.GamebaseCore";

    /**
     * Marks API that keeps the activity it is given as the current activity.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface NeedsActivityCache {
    }

    /**
     * Marks API that may only be called after Gamebase.initialize succeeded.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.TYPE})
    public @interface RequiresInitialized {
    }

    /**
     * Created at class load. The field initializers below run then, so the modules built on the
     * shared WebSocket exist before activeApp.
     */
    private static final GamebaseCore instance = new GamebaseCore();

    private Context applicationContext;
    /**
     * Weak, so the core never keeps a finished activity alive. get() may return null.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Written on the launching callback and read by isInitialized() from any thread.
     */
    private volatile boolean initialized;

    private GamebaseLanguage gamebaseLanguage;
    private final BackgroundStateManager backgroundStateManager = new BackgroundStateManager();
    private final LogPolicyController logPolicyController = new LogPolicyController();
    private GamebaseWebViewManager webViewManager;
    private final GamebaseHeartbeat heartbeat = new GamebaseHeartbeat(GamebaseWebSocket.getSharedInstance(), ObserverManager.instance);
    private final GamebaseContact contact = new GamebaseContact(GamebaseWebSocket.getSharedInstance());
    private final GamebaseCommunity community = new GamebaseCommunity(GamebaseWebSocket.getSharedInstance());
    private GamebaseTerms terms;
    private final GamebaseAnalytics gamebaseAnalytics = new GamebaseAnalytics(GamebaseWebSocket.getSharedInstance());
    private GamebaseToastIap toastIap;
    private GamebaseInternalReport internalReport;
    private GamebaseToastPush push;

    /**
     * The CynoVio core's user, for whom the IAP SDK buys and lists purchases, is the user who logs
     * in.
     */
    private final ExtendedAuthListener coreUser = (authToken, provider, userType) -> {
        // Skipped while the CynoVio core is not initialized. This listener does not retry at a
        // later login.
        if (CynoVioSdk.isInitialized()) {
            CynoVioSdk.setUserId(authToken.getUserId());
        }
    };

    /**
     * Tells BackgroundStateManager when the app goes to the background and comes back.
     */
    private final ActivityLifecycleTracker.LifecycleListener backgroundTracker = new ActivityLifecycleTracker.LifecycleListener() {
        @Override
        public void onEnterForeground() {
            backgroundStateManager.setInBackground(false);
        }

        @Override
        public void onEnterBackground() {
            backgroundStateManager.setInBackground(true);
        }
    };

    private GamebaseCore() {
    }

    /**
     * The heartbeat of the logged-in user, which a kickout server push stops.
     */
    public static final class HeartbeatHelper {
        private HeartbeatHelper() {
        }

        public static void stopHeartbeat() {
            // Stops the heartbeat of the single core instance.
            instance.heartbeat.cleanUp();
        }
    }

    public static GamebaseCore getInstance() {
        return instance;
    }

    /**
     * Returns the same instance as getInstance().
     */
    public static GamebaseCore getInstance2() {
        return instance;
    }

    /**
     * Any 2xx code counts as success: 204 gives true, 199 and 300 give false.
     */
    public static boolean isSuccessHttpStatus(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * Called when the app process starts (GamebaseInitProvider).
     */
    public void activeApp(@NonNull Context context) {
        Logger.d(TAG, "activeApp()");
        // When the context has no application context, the given context is kept.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        // Must come first, because later steps such as getTerms read preferences.
        PreferencesUtil.initialize(applicationContext);

        // The language must exist before system info, which takes it.
        gamebaseLanguage = new GamebaseLanguage();
        GamebaseSystemInfo.getInstance().initialize(applicationContext, gamebaseLanguage);

        NetworkStatusController.getInstance().init(applicationContext);

        // Registered before any push module exists, so setInternalReport skips the push branch.
        // reportInitialized may replace it later.
        setInternalReport(GamebaseInternalReportKt.createInternalReport(applicationContext));

        getWebViewManager().initialize(applicationContext);

        // The shared tracker receives the lifecycle events and passes them to both listeners
        // below.
        ActivityLifecycleTracker.setListener(LifecycleTracker.instance);
        LifecycleTracker.instance.addListener(backgroundTracker);
        LifecycleTracker.instance.addListener(ServerPushEventManager.getInstance().getForegroundState());
        // Without an Application context, no foreground or background events arrive.
        if (applicationContext instanceof Application) {
            ActivityLifecycleTracker.startTracking((Application) applicationContext);
        }
    }

    public void initialize(@NonNull final Activity activity,
                           @NonNull final GamebaseConfiguration configuration,
                           @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "initialize()");

        // Checked despite @NonNull, because the annotation does not stop null from Java callers.
        // An empty appId fails too.
        if (activity == null || configuration == null || StringUtil.isNullOrEmpty(configuration.getAppId())) {
            notifyInitialized(callback, null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER,
                    "activity, configuration and its appId must be set."));
            return;
        }

        // applicationContext is null only when activeApp never ran.
        if (applicationContext == null) {
            notifyInitialized(callback, null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.ANDROID_ACTIVEAPP_NOT_CALLED,
                    "GamebaseCore.activeApp() was not called (GamebaseInitProvider)."));
            return;
        }

        // Set first, so the current activity is known before any asynchronous step runs.
        setCurrentActivity(activity);

        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        systemInfo.setConfiguration(configuration);
        gamebaseAnalytics.initialize(configuration);
        gamebaseLanguage.initialize(applicationContext, configuration.getDisplayLanguageCode(), null);

        final GamebaseWebSocket webSocket = GamebaseWebSocket.getSharedInstance();
        // A WebSocket error ends initialize before any listener is added.
        final GamebaseException webSocketError = webSocket.initialize(applicationContext, getServerUrlList(configuration));
        if (webSocketError != null) {
            notifyInitialized(callback, null, webSocketError);
            return;
        }

        final UIPopupConfiguration popupConfiguration = configuration.getUIPopupConfiguration();
        final LaunchingController launchingController = LaunchingController.getInstance();
        // The launching status popup needs both enablePopup and enableLaunchingStatusPopup.
        launchingController.initialize(popupConfiguration != null
                && popupConfiguration.enablePopup
                && popupConfiguration.enableLaunchingStatusPopup);
        launchingController.addListener(webSocket);
        launchingController.addListener(gamebaseLanguage);
        launchingController.addListener(backgroundStateManager);
        launchingController.addListener(logPolicyController);
        launchingController.addListener(getWebViewManager());

        final GamebaseAuth auth = GamebaseAuth.getInstance();
        launchingController.addListener(auth);
        launchingController.addListener(getTerms());
        launchingController.addListener(contact);
        launchingController.addListener(community);
        launchingController.addListener(gamebaseAnalytics);
        // The auth module tells these listeners of logins, so coreUser sets the CynoVio user id.
        auth.addAuthListener(launchingController);
        auth.addAuthListener(heartbeat);
        auth.addAuthListener(getTerms());
        auth.addAuthListener(gamebaseAnalytics);
        auth.addAuthListener(coreUser);

        // The launching request carries the display language, which the language module sets once
        // its strings are loaded.
        gamebaseLanguage.waitForInitialization(() -> {
            // Runs only after the language module is ready.
            launchingController.startLaunching(activity, (launchingInfo, exception) -> {
                // The auth module starts from the launching information: its providers (IdPs) and
                // their settings.
                final GamebaseException authError = exception == null ? auth.initialize(applicationContext, launchingInfo,
                        launchingController.isSandbox(), popupConfiguration != null && popupConfiguration.enablePopup
                                && popupConfiguration.enableBanPopup) : exception;
                // A failed launching or auth step sets this to false, even after an earlier
                // success.
                initialized = authError == null;
                // Runs on failure too, and before the modules are made, so the report sees every
                // outcome.
                reportInitialized(configuration, launchingInfo, authError);
                // Purchase and push are made only on success. After a failure, the modules of an
                // earlier successful initialize stay.
                if (initialized) {
                    createToastIap(activity, launchingInfo, launchingController.isSandbox());
                    createPush(activity, configuration, launchingInfo);
                }
                // Called last, so the game can already use Purchase and Push inside the callback.
                notifyInitialized(callback, launchingInfo, authError);
            });
            // The Kotlin callback expects Unit.
            return Unit.INSTANCE;
        });
    }

    /**
     * The gateway address: GamebaseConfiguration's server URL when one is set, else the zone's list.
     */
    private static List<String> getServerUrlList(@NonNull GamebaseConfiguration configuration) {
        // A non-empty server URL gives a one-element list, and the zone's list is then not used.
        final String serverUrl = configuration.getServerUrl();
        if (!StringUtil.isNullOrEmpty(serverUrl)) {
            return Collections.singletonList(serverUrl);
        }
        return GamebaseSystemInfo.getInstance().getServerUrlList();
    }

    private static void notifyInitialized(@Nullable GamebaseDataCallback<LaunchingInfo> callback,
                                          @Nullable LaunchingInfo launchingInfo,
                                          @Nullable GamebaseException exception) {
        // The error is logged here; the caller only learns of it through the callback.
        if (exception != null) {
            Logger.w(TAG, "initialize failed: " + exception.getMessage());
        }
        if (callback != null) {
            callback.onCallback(launchingInfo, exception);
        }
    }

    /**
     * The purchase module (Gamebase.Purchase), made after each initialize from the launching
     * information: the IAP app key and store ids, with the configuration's store code and zone.
     * It hears launching updates and store code changes, and tells analytics of purchases.
     */
    private synchronized void createToastIap(@NonNull Activity activity, @NonNull LaunchingInfo launchingInfo, boolean isSandbox) {
        // The old module stops hearing launching and system info updates before it is replaced.
        if (toastIap != null) {
            LaunchingController.getInstance().listeners.remove(toastIap);
            GamebaseSystemInfo.getInstance().removeOnSystemInfoListener(toastIap);
        }
        final GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        toastIap = new GamebaseToastIap(activity, GamebaseWebSocket.getSharedInstance(), new GamebaseToastIapConfiguration(activity,
                launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_IAP), launchingInfo.getIapIdMap(),
                systemInfo.getStoreCode(), systemInfo.getZoneType(), isSandbox));
        LaunchingController.getInstance().addListener(toastIap);
        systemInfo.addOnSystemInfoListener(toastIap);
        toastIap.addListener(gamebaseAnalytics);
        // A failure is only logged. The module stays installed, and Purchase calls reach it.
        final GamebaseException purchaseError = toastIap.initialize();
        if (purchaseError != null) {
            Logger.w(TAG, "purchase initialize failed: " + purchaseError.getMessage());
        }
    }

    @Nullable
    public GamebaseToastIap getToastIap() {
        return toastIap;
    }

    /**
     * The internal report takes the launching's stability settings (its logger's project key and
     * level) when they are newer than those it has, then hears how the initialization ended.
     */
    private void reportInitialized(@NonNull GamebaseConfiguration configuration, @Nullable LaunchingInfo launchingInfo,
                                   @Nullable GamebaseException exception) {
        LaunchingStability stability = launchingInfo != null ? launchingInfo.getTcgbStability() : null;
        // Set since activeApp, which initialize requires. For example, a stability appKeyVersion
        // of 3 against the report's 2 makes a new report; 2 against 2 keeps the old one.
        if (stability != null && stability.getAppKeyVersion() > internalReport.getAppKeyVersion()) {
            setInternalReport(new GamebaseInternalReport(applicationContext, stability,
                    GamebaseSystemInfo.getInstance().getZoneType(), launchingInfo.getAppTypeCode()));
        }
        // The report that is current after the check above hears the result.
        internalReport.onCoreDataEvent(new GamebaseCoreDataInitializeResult(configuration, launchingInfo, exception));
    }

    /**
     * The push module (Gamebase.Push) for the launching's push app key and the game's push type,
     * in place of the one before; the internal report hears each registration.
     */
    private synchronized void createPush(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                                         @NonNull LaunchingInfo launchingInfo) {
        final String appKey = launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_PUSH);
        // A missing push app key is passed on as "".
        final GamebaseToastPush module = new GamebaseToastPush(configuration.getPushType(), new GamebaseToastPushInitSettings(
                appKey != null ? appKey : "", configuration.getPushType(), GamebaseSystemInfo.getInstance().getZoneType()));
        // A failed initialize is only logged. The module still replaces the old one.
        final GamebaseException error = module.initialize(activity);
        if (error != null) {
            Logger.w(TAG, "push initialize failed: " + error.getMessage());
        }
        // The old module stops hearing launching updates.
        if (push != null) {
            LaunchingController.getInstance().listeners.remove(push);
        }
        // Uses the report of this moment. setInternalReport moves this listener if the report
        // changes later.
        module.addListener(internalReport);
        LaunchingController.getInstance().addListener(module);
        push = module;
    }

    /**
     * The push module that the last initialize created, or null before.
     */
    @Nullable
    public synchronized GamebaseToastPush getPush() {
        return push;
    }

    /**
     * Registers the internal report with the modules whose events it reports, in place of the one
     * before.
     */
    private synchronized void setInternalReport(@NonNull GamebaseInternalReport report) {
        // The previous report must be removed from every source it was added to below. A source
        // added there needs its removal here.
        GamebaseInternalReport previous = internalReport;
        if (previous != null) {
            LaunchingController.getInstance().listeners.remove(previous);
            GamebaseAuth.getInstance().removeAuthListener(previous);
            gamebaseAnalytics.removeListener(previous);
            ServerPushEventManager.getInstance().removeListener(previous);
            GamebaseSystemInfo.getInstance().removeOnSystemInfoListener(previous);
            ObserverManager.instance.removeListener(previous);
            // Null during activeApp; set only after a successful initialize.
            if (push != null) {
                push.removeListener(previous);
            }
        }
        internalReport = report;
        LaunchingController.getInstance().addListener(report);
        GamebaseAuth.getInstance().addAuthListener(report);
        gamebaseAnalytics.addListener(report);
        ServerPushEventManager.getInstance().addListener(report);
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(report);
        ObserverManager.instance.addListener(report);
        if (push != null) {
            push.addListener(report);
        }
    }

    /**
     * The SDK's own reports (GamebaseInternalReport), from activeApp on.
     */
    @Nullable
    public GamebaseInternalReport getInternalReport() {
        return internalReport;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        // Null is allowed, and get() then returns null.
        currentActivity = new WeakReference<>(activity);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * The web view module (Gamebase.WebView): created on first use, then kept.
     */
    @NonNull
    public synchronized GamebaseWebViewManager getWebViewManager() {
        // Synchronized, so concurrent first calls make only one manager.
        if (webViewManager == null) {
            webViewManager = new GamebaseWebViewManager();
        }
        return webViewManager;
    }

    /**
     * The terms module (TermsManager): created on first use, with an agreement that an earlier
     * session saved before any user logged in, which it sends once a user logs in.
     */
    @NonNull
    public synchronized GamebaseTerms getTerms() {
        if (terms == null) {
            // When "terms_sequence" was never saved, the sequence is null, not -1. A saved 5 gives
            // 5.
            terms = new GamebaseTerms(GamebaseWebSocket.getSharedInstance(),
                    PreferencesUtil.contains("terms_sequence") ? PreferencesUtil.getInt("terms_sequence", -1) : null,
                    PreferencesUtil.getString("terms_version", null),
                    PreferencesUtil.getString("terms_update_payload", null));
        }
        return terms;
    }

    @NonNull
    public GamebaseContact getContact() {
        return contact;
    }

    @NonNull
    public GamebaseCommunity getCommunity() {
        return community;
    }

    /**
     * Made at construction, like the other modules built on the shared WebSocket.
     */
    private final GamebaseImageNotice imageNotice = new GamebaseImageNotice(GamebaseWebSocket.getSharedInstance());

    /**
     * The image notices (Gamebase.ImageNotice).
     */
    @NonNull
    public GamebaseImageNotice getImageNotice() {
        return imageNotice;
    }

    /**
     * The analytics module (CoreAnalyticsWrapper): the game user data and level-ups it sends.
     */
    @NonNull
    public GamebaseAnalytics getGamebaseAnalytics() {
        return gamebaseAnalytics;
    }

    @Nullable
    public Context getApplicationContext() {
        // Null before activeApp.
        return applicationContext;
    }
}
