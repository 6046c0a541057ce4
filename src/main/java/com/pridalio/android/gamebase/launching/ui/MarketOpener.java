package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;

import androidx.annotation.Nullable;

/**
 * Provides display market details functionality.
 */
final class MarketOpener {

    /**
     * Call back for close market page.
     */
    public interface MarketCloseCallback {
        /**
         * Market page closed.
         */
        void onClosed();
    }

    public int requestCode;
    public MarketCloseCallback callback;

    /**
     * Runs the callback at most once; later calls do nothing until openMarket sets a new
     * callback.
     */
    public final void notifyClosed() {
        Logger.d("MarketOpener", "Closed");
        if (callback != null) {
            callback.onClosed();
            callback = null;
        }
    }

    public void showMarketNotFoundToast(@NonNull final Activity activity) {
        final GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String message = gamebaseLanguage.getLocalizedStringValue("android_launching_market_app_not_exist_message");
        Gamebase.Util.showToast(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
    }

    /**
     * Show Market
     * @param activity Activity
     * @param url Market url
     * @param callback Market close callback
     * @param requestCode Request code
     */
    public void openMarket(@NonNull final Activity activity, @NonNull final String url, @Nullable final MarketCloseCallback callback, final int requestCode) {
        Logger.d("MarketOpener", "openMarket(" + url + ")");
        // Stored before launching so that the activity result, or a failure below, can reach this
        // callback.
        this.callback = callback;
        this.requestCode = requestCode;

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w("MarketOpener", "openMarket(" + url + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            Logger.w("MarketOpener", "This device may do not have the market application.");
            showMarketNotFoundToast(activity);
            notifyClosed();
        } catch (Exception e) {
            Logger.w("MarketOpener", "openMarket(" + url + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            notifyClosed();
        }
    }

    /**
     * Delegates onActivityResult events
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        activity result intent data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the stored request code close the market; other results are
        // ignored.
        if (requestCode == this.requestCode) {
            Logger.d("MarketOpener", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            notifyClosed();
        }
    }
}
