/*
 * Turns a launching result into the matching user action. showLaunchingStatus switches on the
 * status code and either confirms at once, shows a toast and confirms, or opens a dialog whose
 * button leads to PopupCallback.onConfirmed. The update and maintenance flows hand off to the
 * shared MarketOpener and MaintenancePage, which store the pending close callback and request
 * code. The host must later pass its activity results to handleActivityResult on this same
 * instance so those callbacks fire. The required-update and recommended-update dialogs are shown
 * on the main looper, and are posted there when needed.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import androidx.annotation.Nullable;

import util.ActivityUtil;

/**
 * A class that performs the behavior when the result received by the launching is not 'IN_SERVICE'.
 * If the status you are receiving is not In Service, you can open a popup according to the status.
 */
public final class LaunchingStatusPopup {
    /**
     * Response when the popup is closed or ok button is clicked.
     */

    public interface PopupCallback {
        /**
         * Called when the popup is closed or ok button is clicked.
         */
        void onConfirmed();
    }

    /**
     * There is one instance of each per popup object, and each keeps the pending close callback
     * and request code between opening an external screen and handleActivityResult, so results
     * must reach this same LaunchingStatusPopup.
     */
    public final MarketOpener marketOpener = new MarketOpener();
    public final MaintenancePage maintenancePage = new MaintenancePage();

    /**
     * Selects the title and update-button strings in showUpdateRequiredPopup; REQUIRED_UPDATE
     * keeps the default strings.
     */
    public enum RequiredUpdatePopupType {
        REQUIRED_UPDATE,
        UNREGISTERED_CLIENT_VERSION,
        ;

        /**
         * Returns a new array on each call, in declaration order, so a caller can change it
         * without affecting other callers.
         */
        public static RequiredUpdatePopupType[] allValues() {
            return new RequiredUpdatePopupType[]{
                REQUIRED_UPDATE,
                UNREGISTERED_CLIENT_VERSION,
            };
        }
    }

    /**
     * The callback only signals that the interaction has finished, not that play may continue: the
     * blocked-user, service-closed and error dialogs also call it when their button is pressed.
     */
    public void showLaunchingStatus (@NonNull final Activity activity,
                                     @NonNull final LaunchingInfo launchingInfo,
                                     @NonNull final PopupCallback callback) {
        LaunchingStatus launchingStatus = launchingInfo.getStatus();

        final int launchingCode = launchingStatus.getCode();
        final String launchingMessage = launchingStatus.getMessage();
        // Example: codes 303 (INSPECTING_SERVICE) and 304 share the maintenance branch, and 205
        // (IN_BETA) shows the server message as a long toast and confirms without waiting for the
        // toast.
        switch (launchingCode) {
            case LaunchingStatus.BLOCKED_USER:
                showBlockedUserPopup (activity, launchingMessage, callback);
                break;
            case LaunchingStatus.REQUIRE_UPDATE:
                // The update message, store URL and force-update detail URL are packed into one
                // UpdateInfo; a non-empty detail URL later adds a second dialog button.
                UpdateInfo requiredUpdate = UpdateInfo.from(launchingMessage,
                        launchingInfo.getMarketUrl(), launchingInfo.getForceUpdateDetailUrl());
                showUpdateRequiredPopup(activity, requiredUpdate, RequiredUpdatePopupType.REQUIRED_UPDATE, callback);
                break;
            case LaunchingStatus.RECOMMEND_UPDATE:
                showUpdateRecommendedPopup (activity, launchingMessage, launchingInfo.getMarketUrl(), callback);
                break;
            case LaunchingStatus.TERMINATED_SERVICE:
                showServiceClosedPopup (activity, launchingMessage, callback);
                break;
            case LaunchingStatus.INSPECTING_SERVICE:
            case LaunchingStatus.INSPECTING_ALL_SERVICES:
                // getMaintenanceInfo is passed straight through and is read when the detail button
                // is pressed, so a maintenance status needs maintenance info to be present.
                showServiceCheckPopup (activity, launchingMessage,
                        launchingInfo.getMaintenanceInfo(), callback);
                break;
            case LaunchingStatus.IN_SERVICE_BY_QA_WHITE_LIST:
            case LaunchingStatus.IN_BETA:
                SimpleToast.showToast(activity, launchingMessage, Toast.LENGTH_LONG);
                callback.onConfirmed();
                break;
            case LaunchingStatus.IN_SERVICE:
            case LaunchingStatus.IN_TEST:
            case LaunchingStatus.IN_REVIEW:
                // Call callback when the service is playable
                callback.onConfirmed();
                break;
            // The literal 500 equals INTERNAL_SERVER_ERROR; the dialog shows a localized
            // unknown-error text followed by "(500)".
            case 500:
                showCommonErrorPopup(activity, launchingCode, callback);
                break;
            default:
                // Codes with no case of their own, such as 206 or 400, land here.
                // GamebaseCore.isSuccessHttpStatus alone decides whether such a code is treated as
                // playable (a warning is logged and the callback confirms) or shown as a common
                // error with the code appended.
                if (GamebaseCore.isSuccessHttpStatus(launchingCode)) {
                    Logger.w("LaunchingStatusPopup", "launchingInfo status: "
                            + "playable but undefined status code "
                            + "(" + launchingCode + ")");
                    callback.onConfirmed();
                } else {
                    showCommonErrorPopup(activity, launchingCode, callback);
                }
                break;
        }
    }

    public static void showAlertPopup(@NonNull final Activity activity,
                                      @NonNull final String title,
                                      @NonNull final String message,
                                      @Nullable final String okLabel,
                                      @NonNull final PopupCallback callback) {
        // The single button confirms through onCloseClicked, which forwards to
        // callback.onConfirmed.
        SimpleAlertDialog.show(activity, title, message, okLabel, (dialog, which) -> onCloseClicked (callback, dialog, which), false);
    }

    public static void onCloseClicked(final PopupCallback callback,
                                      final DialogInterface dialog,
                                      final int which) {
        callback.onConfirmed();
    }

    /**
     * Used as the Runnable body in showUpdateRequiredPopup, so the dialog is created and shown on
     * whichever thread runs it.
     */
    public static void showDialog(final AlertDialog.Builder builder) {
        builder.create().show();
    }

    public static void onServiceClosedClicked (final PopupCallback callback,
                                               final Activity activity) {
        // The callback runs before ActivityUtil.terminate, so listeners hear of the close before
        // the activity is terminated.
        callback.onConfirmed();
        ActivityUtil.terminate(activity);
    }

    public final void showCommonErrorPopup (@NonNull final Activity activity,
                                            final int launchingCode,
                                            @NonNull final PopupCallback callback) {
        // The texts come from the current Gamebase language, and only the message carries the raw
        // code.
        final GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String title = gamebaseLanguage.getLocalizedStringValue("common_error_label");
        final String message = gamebaseLanguage.getLocalizedStringValue("common_unknown_error_message") + "(" + launchingCode + ")";
        final String buttonTitle = gamebaseLanguage.getLocalizedStringValue("common_ok_button");
        Logger.d("LaunchingStatusPopup", "showCommonErrorPopup(\"" + message + "\")");
        showAlertPopup(activity, title, message, buttonTitle, callback);
    }

    public final void showServiceCheckPopup (@NonNull final Activity activity,
                                             @NonNull final String launchingMessage,
                                             @NonNull final LaunchingMaintenanceInfo maintenanceInfo,
                                             @NonNull final PopupCallback callback) {
        final GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String title = gamebaseLanguage.getLocalizedStringValue("launching_maintenance_title");
        final String cancelButtonTitle = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");
        Logger.d("LaunchingStatusPopup", "showServiceCheckPopup(" + launchingMessage + ")");
        // The only button carries the show-detail label. Pressing it opens the maintenance page
        // instead of confirming, and callback fires later, when that page returns through
        // handleActivityResult.
        showAlertPopup(activity, title, launchingMessage, cancelButtonTitle, () -> showMaintenanceDetail (activity, launchingMessage, maintenanceInfo, callback));
    }

    private void showMaintenanceDetail (@NonNull final Activity activity,
                                        @NonNull final String launchingMessage,
                                        @NonNull final LaunchingMaintenanceInfo maintenanceInfo,
                                        @NonNull final PopupCallback callback) {
        // Request code 38292 differs from the 38291 used for the store, so handleActivityResult
        // routes each result to one helper. The page's close callback forwards to
        // callback.onConfirmed.
        maintenancePage.showMaintenance(activity, launchingMessage, maintenanceInfo, callback::onConfirmed, 38292);
    }

    public final void showServiceClosedPopup (@NonNull final Activity activity,
                                              @NonNull final String launchingMessage,
                                              @NonNull final PopupCallback callback) {
        final GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String title = gamebaseLanguage.getLocalizedStringValue("launching_service_closed_title");
        final String buttonTitle = gamebaseLanguage.getLocalizedStringValue("common_close_button");
        Logger.d("LaunchingStatusPopup", "showServiceClosedPopup(" + launchingMessage + ")");
        // Closing this dialog confirms and then terminates the host activity through
        // onServiceClosedClicked.
        showAlertPopup(activity, title, launchingMessage, buttonTitle, () -> onServiceClosedClicked(callback, activity));
    }

    public final void showBlockedUserPopup (@NonNull final Activity activity,
                                            @NonNull final String launchingMessage,
                                            @NonNull final PopupCallback callback) {
        final GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String title = gamebaseLanguage.getLocalizedStringValue("launching_blocked_user_title");
        final String buttonTitle = gamebaseLanguage.getLocalizedStringValue("common_close_button");
        Logger.d("LaunchingStatusPopup", "showBlockedUserPopup(" + launchingMessage + ")");
        // The caller's callback is passed directly, so pressing close only confirms; unlike the
        // service-closed dialog, nothing is terminated here.
        showAlertPopup(activity, title, launchingMessage, buttonTitle, callback);
    }

    private void onRequiredUpdateClicked (final Activity activity,
                                          final UpdateInfo updateInfo,
                                          final PopupCallback callback,
                                          final DialogInterface dialog,
                                          final int which) {
        // The callback is confirmed only after the store activity returns to handleActivityResult
        // with code 38291, or at once if MarketOpener fails to start that activity.
        marketOpener.openMarket(activity, updateInfo.installUrl, callback::onConfirmed, 38291);
    }

    public static void onRequiredUpdateDetailClicked (final Activity activity,
                                                      final UpdateInfo updateInfo,
                                                      final PopupCallback callback,
                                                      final DialogInterface dialog,
                                                      final int which) {
        // Opens the detail URL in the Gamebase web view. Here callback.onConfirmed is attached
        // only to the error listener, and the other listener arguments are null.
        Gamebase.WebView.showWebView(activity, updateInfo.detailUrl, null, error -> onWebViewError(callback, error), null, null);
    }

    public static void onWebViewError (final PopupCallback callback,
                                       final GamebaseException e) {
        callback.onConfirmed();
    }

    /**
     * Show updateType popup
     * @param activity Activity
     * @param updateInfo required version updateType information
     * @param updateType updateType popup type
     * @param callback   callback executed when the button is clicked or closed.
     */
    public void showUpdateRequiredPopup(@NonNull final Activity activity,
                                        @NonNull final UpdateInfo updateInfo,
                                        @NonNull final RequiredUpdatePopupType updateType,
                                        @NonNull final PopupCallback callback) {
        // The defaults suit REQUIRED_UPDATE. UNREGISTERED_CLIENT_VERSION swaps in its own title
        // and a go-to-store label, while the message always comes from updateInfo.
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String popupTitle = gamebaseLanguage.getLocalizedStringValue("launching_update_required_title");
        String updateButtonTitle = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");
        switch (updateType) {
            case UNREGISTERED_CLIENT_VERSION:
                popupTitle = gamebaseLanguage.getLocalizedStringValue("launching_unregistered_client_version");
                updateButtonTitle = gamebaseLanguage.getLocalizedStringValue("launching_goto_store");
                break;
            default:
                break;
        }
        Logger.d("LaunchingStatusPopup", "showUpdateRequiredPopup(" + updateInfo + ")");
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to press a button.
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(activity)
                        .setTitle(popupTitle)
                        .setMessage(updateInfo.message)
                        .setPositiveButton(
                                updateButtonTitle,
                                (dialog, which) -> onRequiredUpdateClicked(activity, updateInfo, callback, dialog, which))
                        .setCancelable(false);
        // The detail button is added only when StringUtil.isNullOrEmpty rejects detailUrl. For
        // example, a REQUIRE_UPDATE response without a force-update detail URL shows only the
        // update button.
        if (!StringUtil.isNullOrEmpty(updateInfo.detailUrl)) {
            final String buttonTitle = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");
            alertDialog.setNegativeButton(buttonTitle, (dialog, which) -> onRequiredUpdateDetailClicked(activity, updateInfo, callback, dialog, which));
        }
        Runnable runnable = () -> showDialog(alertDialog);
        // The dialog has to be built and shown on the UI thread. When this runs on another thread,
        // including one with no looper where myLooper() returns null, the show is posted to the
        // activity's main looper.
        if (Looper.myLooper() != activity.getMainLooper()) {
            new Handler(activity.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    private void postUpdateRecommendedPopup (final Activity activity,
                                             final String launchingMessage,
                                             final String marketUrl,
                                             final PopupCallback callback) {
        // Posting to the main looper lets the market close callback run from any thread, and shows
        // the dialog in a later message instead of inside the close call.
        new Handler(Looper.getMainLooper()).post(() -> forwardUpdateRecommendedPopup(activity, launchingMessage, marketUrl, callback));
    }

    /**
     * Gives the posted lambda a plain method that calls the public entry point with the original
     * arguments.
     */
    private void forwardUpdateRecommendedPopup(Activity activity, String launchingMessage, String marketUrl, PopupCallback callback) {
        showUpdateRecommendedPopup(activity, launchingMessage, marketUrl, callback);
    }

    /**
     * This is the only button of the recommended-update dialog that reaches callback.onConfirmed.
     */
    public static void onUpdateLaterClicked (final PopupCallback callback, final DialogInterface dialog, final int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update later button.");
        callback.onConfirmed();
    }

    private void onUpdateNowClicked (final Activity activity,
                                     final String marketUrl,
                                     final MarketOpener.MarketCloseCallback callback,
                                     final DialogInterface dialog,
                                     final int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update now button.");
        // Shares request code 38291 with the required-update flow. MarketOpener holds only one
        // callback, so a second openMarket before the first result would replace it.
        marketOpener.openMarket(activity, marketUrl, callback, 38291);
    }

    public final void showUpdateRecommendedPopup (@NonNull final Activity activity,
                                                  @NonNull final String launchingMessage,
                                                  @NonNull final String launchingMarketUrl,
                                                  @NonNull final PopupCallback callback) {
        Logger.d("LaunchingStatusPopup", "showUpdateRecommendedPopup(" + launchingMessage + ")");

        // When the store closes, this posts a new copy of the same recommended-update dialog, so
        // "update now" loops back until the user picks "later". Example: the user taps update,
        // returns from the store, sees the dialog again, taps later, and only then is callback
        // confirmed.
        final MarketOpener.MarketCloseCallback marketCloseCallback = () -> postUpdateRecommendedPopup(activity, launchingMessage, launchingMarketUrl, callback);

        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_recommended_title");
        String okButtonTitle = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");
        String cancelButtonTitle = gamebaseLanguage.getLocalizedStringValue("launching_update_later_label");
        // The first button opens the store with marketCloseCallback, and the second button
        // confirms.
        SimpleAlertDialog.show(activity, title, launchingMessage,
                okButtonTitle,
                (dialog, which) -> onUpdateNowClicked (activity, launchingMarketUrl, marketCloseCallback, dialog, which),
                cancelButtonTitle,
                (dialog, which) -> onUpdateLaterClicked (callback, dialog, which),
                false);
    }

    /**
     * Method includes onActivityResult callback
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        activity result intent data
     */
    public void handleActivityResult (int requestCode, int resultCode, Intent data) {
        // Each helper acts only when requestCode equals the code it stored, so every activity
        // result can be forwarded here. Without this call, the close callbacks never run after a
        // normal return from the store or the maintenance page.
        marketOpener.handleActivityResult(requestCode, resultCode, data);
        maintenancePage.handleActivityResult(requestCode, resultCode, data);
    }
}
