package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;

import java.util.List;

import gamebase.iap.GamebaseToastIapNullChecker;

/**
 * The SDK's static API for the game.
 */
public final class Gamebase {
    /**
     * A holder of static calls only, never instantiated.
     */
    private Gamebase() {
    }

    /**
     * Initializes the SDK: checks the configuration, connects to the gateway and gets the launching
     * information, which the callback receives (or the error).
     */
    public static void initialize(@NonNull Activity activity,
                                  @NonNull GamebaseConfiguration configuration,
                                  @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        // Failures such as a missing appId, activeApp not having run, or a gateway error arrive
        // through the callback, not as exceptions. With a null callback they are only logged.
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    public static boolean isInitialized() {
        // False until launching and the auth module have both succeeded. It becomes false again
        // when a later initialize fails.
        return GamebaseCore.getInstance().isInitialized();
    }

    public static boolean isDebugMode() {
        return GamebaseSystemInfo.getInstance().isDebugMode();
    }

    @NonNull
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    @NonNull
    public static String getDisplayLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDisplayLanguageCode();
    }

    /**
     * Passes the host activity's results on to the launching popups (market, notice), the login
     * providers and the ban popup, and the web view.
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result goes to all three, so each one must ignore request codes it does not own.
        LaunchingController.getInstance().onActivityResult(requestCode, resultCode, data);
        GamebaseAuth.getInstance().handleActivityResult(requestCode, resultCode, data);
        GamebaseCore.getInstance().getWebViewManager().onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isSuccess(@Nullable GamebaseException exception) {
        // A null exception counts as success.
        return GamebaseError.isSuccess(exception);
    }

    /**
     * Logs in with the provider (guest, google, naver, ...) and then to the gateway (GamebaseAuth).
     */
    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        // The third argument of loginWithProvider is always null here.
        GamebaseAuth.getInstance().loginWithProvider(activity, providerName, null, callback);
    }

    public static void logout(@Nullable Activity activity, @Nullable GamebaseCallback callback) {
        // The activity may be null.
        GamebaseAuth.getInstance().logout(activity, null, callback);
    }

    /**
     * The logged-in user's ID, or null.
     */
    public static String getUserID() {
        // Not annotated; returns null when no user is logged in.
        return GamebaseAuth.getInstance().getUserId();
    }

    @Nullable
    public static String getAccessToken() {
        return GamebaseAuth.getInstance().getAccessToken();
    }

    @Nullable
    public static String getLastLoggedInProvider() {
        return GamebaseAuth.getInstance().getLastLoggedInProvider();
    }

    /**
     * Web pages in the SDK's web view and in the device's browser (WebViewManager).
     */
    public static final class WebView {
        private WebView() {
        }

        public static void showWebView(@Nullable Activity activity, @Nullable String url) {
            // Passes no configuration, close callback or scheme handling.
            WebViewManager.showWebView(activity, url, null, null, null, null);
        }

        public static void showWebView(@Nullable Activity activity, @Nullable String url,
                                       @Nullable GamebaseWebViewConfiguration configuration,
                                       @Nullable GamebaseCallback callback,
                                       @Nullable List<String> schemeList,
                                       @Nullable GamebaseDataCallback<String> schemeCallback) {
            WebViewManager.showWebView(activity, url, configuration, callback, schemeList, schemeCallback);
        }

        public static void openWebBrowser(@Nullable Activity activity, @Nullable String url) {
            WebViewManager.openWebBrowser(activity, url);
        }

        public static void closeWebView(@Nullable Activity activity) {
            WebViewManager.closeWebView(activity);
        }
    }

    public static final class Launching {
        private Launching() {
        }

        /**
         * The launching information from the gateway (LaunchingController), or null before
         * initialize.
         */
        public static LaunchingInfo getLaunchingInformations() {
            // Returns null until launching has answered.
            return LaunchingController.getInstance().getLaunchingInfo();
        }
    }

    /**
     * The game's callbacks for server pushes (ServerPushEventManager).
     */
    public static final class ServerPush {
        private ServerPush() {
        }

        public static void addEvent(@NonNull ServerPushEvent serverPushEvent) {
            // The event goes to the shared ServerPushEventManager; this does not require
            // initialize.
            ServerPushEventManager.getInstance().addServerPushEvent(serverPushEvent);
        }
    }

    /**
     * The customer service page (GamebaseContact): its URL, and the page in the web view.
     */
    public static final class Contact {
        private Contact() {
        }

        public static void openContact(@NonNull Activity activity, @NonNull ContactConfiguration configuration,
                                       @NonNull GamebaseCallback callback) {
            // The contact module is created with the core, so it is the same object on every call.
            GamebaseCore.getInstance().getContact().openContact(activity, configuration, callback);
        }

        public static void requestContactURL(@NonNull ContactConfiguration configuration,
                                             @NonNull GamebaseDataCallback<String> callback) {
            // Uses requestContactURL2 of the contact module.
            GamebaseCore.getInstance().getContact().requestContactURL2(configuration, callback);
        }
    }

    /**
     * The community page in the popup web view (GamebaseCommunity), for the logged-in user.
     */
    public static final class Community {
        private Community() {
        }

        public static void openCommunity(@NonNull Activity activity, @NonNull CommunityConfiguration configuration,
                                         @NonNull GamebaseCallback callback) {
            // getUserID() is null when no user is logged in, and it is passed on as null.
            GamebaseCore.getInstance().getCommunity().openCommunity(activity, getUserID(), configuration, callback);
        }
    }

    /**
     * The image notices that the operator registered, as popups or in the rolling style
     * (GamebaseImageNotice).
     */
    public static final class ImageNotice {
        private ImageNotice() {
        }

        public static void showImageNotices(@NonNull Activity activity,
                                            @Nullable com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration configuration,
                                            @NonNull GamebaseCallback closeCallback,
                                            @NonNull GamebaseDataCallback<String> eventCallback) {
            // A null configuration is passed on as null.
            GamebaseCore.getInstance().getImageNotice().showImageNotices(activity, configuration, closeCallback, eventCallback);
        }

        /**
         * Acts on the same image notice module that showImageNotices used.
         */
        public static void closeImageNotices() {
            GamebaseCore.getInstance().getImageNotice().closeImageNotices();
        }
    }

    /**
     * The store's items and purchases (GamebaseToastIap, made at initialize), after login; the
     * arguments are checked first (GamebaseToastIapNullChecker).
     */
    public static final class Purchase {
        private Purchase() {
        }

        public static void requestItemListPurchasable(@NonNull Activity activity,
                                                      @NonNull GamebaseDataCallback<List<PurchasableItem>> callback) {
            // getToastIap() is null until an initialize succeeds. Every call in this class hands
            // that value to GamebaseToastIapNullChecker as it is.
            GamebaseToastIapNullChecker.requestPurchasableItemList(GamebaseCore.getInstance().getToastIap(), activity, callback);
        }

        public static void requestItemListAtIAPConsole(@NonNull Activity activity,
                                                       @NonNull GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebaseToastIapNullChecker.requestPurchasableItems(GamebaseCore.getInstance().getToastIap(), activity, callback);
        }

        /**
         * Buys by item sequence; the overload below buys by the product id with an optional
         * payload.
         */
        public static void requestPurchase(@NonNull Activity activity, long itemSeq,
                                           @NonNull GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseToastIapNullChecker.requestPurchaseBySeq(GamebaseCore.getInstance().getToastIap(), activity, itemSeq, callback);
        }

        public static void requestPurchase(@NonNull Activity activity, @NonNull String gamebaseProductId, @Nullable String payload,
                                           @NonNull GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseToastIapNullChecker.requestPurchaseByProductId(GamebaseCore.getInstance().getToastIap(), activity,
                    gamebaseProductId, payload, callback);
        }

        public static void requestItemListOfNotConsumed(@NonNull Activity activity, @NonNull PurchasableConfiguration configuration,
                                                        @NonNull GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            GamebaseToastIapNullChecker.requestItemListOfNotConsumed2(GamebaseCore.getInstance().getToastIap(), activity,
                    configuration, callback);
        }

        public static void requestActivatedPurchases(@NonNull Activity activity, @NonNull PurchasableConfiguration configuration,
                                                     @NonNull GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            GamebaseToastIapNullChecker.requestActivatedPurchases2(GamebaseCore.getInstance().getToastIap(), activity,
                    configuration, callback);
        }

        public static void requestRetryTransaction(@NonNull Activity activity,
                                                   @NonNull GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            GamebaseToastIapNullChecker.requestRetryTransaction2(GamebaseCore.getInstance().getToastIap(), activity, callback);
        }

        public static void requestSubscriptionsStatus(@NonNull Activity activity, @NonNull PurchasableConfiguration configuration,
                                                      @NonNull GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {
            GamebaseToastIapNullChecker.requestSubscriptionsStatus2(GamebaseCore.getInstance().getToastIap(), activity,
                    configuration, callback);
        }
    }

    /**
     * Push (GamebaseToastPush, which GamebaseCore creates after initialize): registering the
     * token with the push settings, querying them back, the notification options; before
     * initialize every call answers NOT_INITIALIZED.
     */
    public static final class Push {
        /**
         * Errors made by this class carry this domain.
         */
        private static final String DOMAIN = "com.pridalio.android.gamebase.Gamebase.Push";

        private Push() {
        }

        public static void registerPush(@NonNull Activity activity, @NonNull PushConfiguration configuration,
                                        @Nullable GamebaseCallback callback) {
            // Registers with null notification options.
            registerPush(activity, configuration, null, callback);
        }

        public static void registerPush(@NonNull Activity activity, @NonNull PushConfiguration configuration,
                                        @Nullable GamebaseNotificationOptions notificationOptions,
                                        @Nullable GamebaseCallback callback) {
            GamebaseToastPush push = GamebaseCore.getInstance().getPush();
            // getPush() is null until the first initialize that succeeds.
            if (push == null) {
                // This callback may be null, so it is checked before use.
                if (callback != null) {
                    callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
                }
                return;
            }
            push.registerPush(activity, configuration, notificationOptions, callback);
        }

        public static void queryPush(@NonNull Activity activity, @NonNull GamebaseDataCallback<PushConfiguration> callback) {
            GamebaseToastPush push = GamebaseCore.getInstance().getPush();
            if (push == null) {
                // The callback is required here: it is called without a null check.
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
                return;
            }
            push.queryPush(activity, callback);
        }

        public static void queryTokenInfo(@NonNull Activity activity, @NonNull GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            GamebaseToastPush push = GamebaseCore.getInstance().getPush();
            if (push == null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
                return;
            }
            push.queryTokenInfo(activity, callback);
        }

        public static void queryNotificationEnabled(@NonNull Context context, @NonNull GamebaseDataCallback<Boolean> callback) {
            GamebaseToastPush push = GamebaseCore.getInstance().getPush();
            if (push == null) {
                // Reports false as the data, together with the error.
                callback.onCallback(false, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
                return;
            }
            push.queryNotificationEnabled(context, callback);
        }

        /**
         * The notification options that push messages are shown with, or null before initialize
         * and login.
         */
        @Nullable
        public static GamebaseNotificationOptions getNotificationOptions(@NonNull Context context) {
            GamebaseToastPush push = GamebaseCore.getInstance().getPush();
            // Null before initialize succeeds, as well as whatever the push module returns.
            return push == null ? null : push.getNotificationOptions(context);
        }
    }

    public static final class Util {
        private Util() {
        }

        public static void showToast(Context context, String message, int duration) {
            // All three arguments are passed to SimpleToast unchanged.
            SimpleToast.showToast(context, message, duration);
        }
    }
}
