/*
 * Hosts Gamebase web pages in a WebViewActivity subclass by filling in its hooks: URL loads are
 * handed to WebViewManager, SSL errors raise a localized popup whose continue button proceeds with
 * the load, and a crashed renderer is reported before the activity closes. A broadcast receiver
 * lets other code close the screen: onCreate registers it on the application context before
 * calling super, and onDestroy unregisters it. The broadcast's int extra becomes the result code
 * passed to finishWithResult through closeWithResultCode.
 */
package com.pridalio.android.gamebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.webview.WebViewActivity;

import gamebase.webview.ActivityHelper;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Map;

public class GamebaseWebViewActivity extends WebViewActivity {

    /**
     * When it receives the close-webview broadcast, it finishes this activity with the received result code.
     */
    public final BroadcastReceiver closeWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays -1 if the intent has no result-code extra or reading it throws, so the
            // activity still closes.
            int resultCode = -1;
            try {
                resultCode = intent.getIntExtra("broadcast_close_webview_result_code", -1);
            } catch (Exception exception) {
                // nothing to do here.
            }

            closeWithResultCode(GamebaseWebViewActivity.this, resultCode);
        }
    };

    /**
     * called when the user chooses to continue on the SSL error popup; it calls {@link SslErrorHandler#proceed()}.
     *
     * @param handler The SSL error handler
     * @param dialog The dialog
     * @param which event
     */
    public static void proceedSslError(final SslErrorHandler handler, final DialogInterface dialog, final int which) {
        // With no handler the continue choice does nothing.
        if (handler != null) {
            handler.proceed();
        }
    }

    /**
     * closes activity with result code.
     * 
     * @param activity GamebaseWebViewActivity 
     * @param resultCode int 
     */
    public static void closeWithResultCode(GamebaseWebViewActivity activity, int resultCode) {
        activity.finishWithResult(resultCode);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGoneHook(WebView view, RenderProcessGoneDetail detail) {
        // Crash handling is posted to the UI thread because it finishes the activity.
        runOnUiThread(() -> handleRenderProcessCrash(view, detail));

        // Returning true tells WebView the app dealt with the lost renderer, so Android does not
        // kill the app process.
        return true;
    }

    private void handleRenderProcessCrash(WebView view, RenderProcessGoneDetail detail) {
        Logger.w("GamebaseWebViewActivity", "WebViewActivity finished due to unexpected native crash");

        Map<String, Object> crashInfo = ActivityHelper.INSTANCE.collectRenderCrashInfo(view, detail);
        GamebaseInternalReport internalReport = GamebaseCore.getInstance2().getInternalReport();
        if (internalReport != null) {
            // The URL is passed as null when there is no view. The report is skipped if the core
            // has no internal report object.
            internalReport.reportNativeForceClose((view != null) ? view.getUrl() : null, crashInfo);
        }

        // Avoids calling finish a second time when the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onUrlLoadingHook(WebView view, String url) {
        WebViewManager.loadUrl(view, url);
    }

    /**
     * sslerror 정의.
     */
    @Override
    public void onSslErrorHook(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Only the continue button has a listener, which hands the SSL handler to proceedSslError.
        // Every title, message and button text comes from the GamebaseLanguage held by
        // GamebaseSystemInfo.
        SimpleAlertDialog.show(this, R.style.GamebaseTheme_Dialog, GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_title"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_message"), GamebaseSystemInfo.getInstance().getGamebaseLanguage()
                        .getLocalizedStringValue("common_continue_button"),
                (dialog, which) -> proceedSslError(handler, dialog, which), GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_negative_button"),
                null, null, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver lives on the application context, which outlives the activity, so
            // onDestroy must unregister it.
            getApplicationContext().registerReceiver(closeWebViewReceiver,
                    new IntentFilter("broadcast_receiver_intent_filter_close_webview"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(closeWebViewReceiver,
                    new IntentFilter("broadcast_receiver_intent_filter_close_webview"));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws, so any exception is ignored and
        // super.onDestroy still runs.
        try {
            // the receiver was registered on the application context
            getApplicationContext().unregisterReceiver(closeWebViewReceiver);
        } catch (Exception exception) {
            // nothing to do here.
        }
        super.onDestroy();
    }
}
