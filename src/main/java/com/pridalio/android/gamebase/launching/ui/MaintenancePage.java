/*
 * Displays maintenance details for a launching status and reports when the user comes back.
 * showMaintenance stores the close callback and request code, then either opens the maintenance
 * URL in an external viewer or starts WebViewActivity on a chosen HTML page, with the maintenance
 * data supplied through a web protocol handler. Those stored fields are shared state:
 * handleActivityResult compares the incoming request code with the stored one, and on a match
 * dismiss runs the callback once and clears it. showMaintenance must therefore run before the
 * result arrives.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.webview.WebViewActivity;
import com.pridalio.android.gamebase.webprotocol.MaintenanceProtocol;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides display maintenance page functionality.
 */
final class MaintenancePage {

    /**
     * Pending close callback, set by showMaintenance and cleared by dismiss after one call.
     */
    public MaintenanceCloseCallback callback;
    /**
     * Request code of the last started activity; it is 0 until showMaintenance runs.
     */
    public int requestCode;

    /**
     * Call back for close maintenance page.
     */
    public interface MaintenanceCloseCallback {
        /**
         * Maintenance page closed.
         */
        void onClosed();
    }

    /**
     * Reads an optional detail page URL from the application's manifest meta-data.
     */
    public static class MaintenanceDetailUrl {
        public String detailUrl;

        public MaintenanceDetailUrl(@NonNull final Context context) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                if(packageManager != null){
                    // GET_META_DATA is needed for applicationInfo.metaData to be filled. detailUrl
                    // stays null when the package manager, the bundle or the key is absent, or
                    // when the package name is not found.
                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    final Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        detailUrl = bundle.getString("com.calrilia.maintenance.detail.url");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public boolean hasDetailUrl() {
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
            // bundled assets.
            return !TextUtils.isEmpty(detailUrl);
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }

    /**
     * Show maintenance page
     * @param activity Activity instance for launch maintenance page.
     * @param text Maintenance notice text.
     * @param maintenanceInfo Maintenance information.
     * @param callback Call back for maintenance page closed.
     */
    public void showMaintenance(@NonNull final Activity activity,
                                @NonNull final String text,
                                @NonNull final LaunchingMaintenanceInfo maintenanceInfo,
                                @Nullable MaintenanceCloseCallback callback,
                                final int requestCode) {
        Logger.d("MaintenancePage", "show()");
        final String url = maintenanceInfo.getUrl();
        Logger.i("MaintenancePage", "url: " + url);
        // Both fields are stored before either branch runs, so the browser path and the web view
        // path both close through handleActivityResult.
        this.callback = callback;
        this.requestCode = requestCode;
        final String pageTypeCode = maintenanceInfo.getPageTypeCode();
        // getPageTypeCode must return non-null. The match ignores case, so "url_param" also opens
        // the external viewer with the given URL.
        if (pageTypeCode.equalsIgnoreCase("URL")
                || pageTypeCode.equalsIgnoreCase("URL_PARAM")) {
            openDetailInBrowser(activity, url);
        } else {
            String detailUrl;
            // The order of precedence is the manifest meta-data URL, then the app's own
            // Gamebase/gamebase-maintenance.html asset, then the default page under
            // Gamebase/html/maintenance.
            final MaintenanceDetailUrl detailUrlData = new MaintenanceDetailUrl(activity);
            if (detailUrlData.hasDetailUrl()) {
                detailUrl = detailUrlData.getDetailUrl();
            } else if (assetExists(activity.getApplicationContext(), "Gamebase/gamebase-maintenance.html", false)){
                detailUrl = "file:///android_asset/Gamebase/gamebase-maintenance.html";
            } else {
                detailUrl = "file:///android_asset/Gamebase/html/maintenance/default-gamebase-maintenance.html";
            }
            // text becomes the title inside the protocol data passed to the page, while the window
            // title is the localized maintenance label.
            showDetailWebView(activity, text, detailUrl, maintenanceInfo);
        }
    }

    public final void openDetailInBrowser(@NonNull final Activity activity,
                                          @NonNull final String url) {
        Logger.d("MaintenancePage", "showDetailExternalView()");
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Uses the stored requestCode so that the viewer's return is matched in
        // handleActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true when AssetManager.open succeeds; for a missing file that call throws
     * IOException and the method returns false. An opened stream is closed in finally.
     * throwException only decides whether stack traces are printed, and nothing is rethrown.
     */
    public final boolean assetExists(Context context, String fileName, final boolean throwException) {
        final AssetManager assetManager = context.getResources().getAssets();
        InputStream stream = null;
        try {
            stream = assetManager.open(fileName);
            return stream != null;
        } catch (IOException e) {
            if (throwException)
                e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    if (throwException)
                        e.printStackTrace();
                }
            }
        }
        return false;
    }

    public final void showDetailWebView(@NonNull final Activity activity,
                                        @NonNull final String title,
                                        @NonNull final String url,
                                        @NonNull LaunchingMaintenanceInfo maintenanceInfo) {
        Logger.d("MaintenancePage", "showDetailWebView()");
        MaintenanceProtocol maintenanceProtocol = new MaintenanceProtocol(title,
                maintenanceInfo.getMessage(),
                maintenanceInfo.getBeginDate(),
                maintenanceInfo.getEndDate(),
                maintenanceInfo.getTimezone(),
                maintenanceInfo.getLocalBeginDate(),
                maintenanceInfo.getLocalEndDate(),
                maintenanceInfo.getPageTypeCode(),
                maintenanceInfo.isHideDate());

        WebProtocolHandler webProtocolHandler = new WebProtocolHandler();
        // Registers maintenanceProtocol under the keys "gamebase" and "getMaintenanceInfo" so the
        // loaded page can request the maintenance data.
        webProtocolHandler.setProtocol("gamebase", "getMaintenanceInfo", maintenanceProtocol);

        final String html = maintenanceInfo.getMessage();
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String titleText = language.getLocalizedStringValue("launching_maintenance_title");
        WebBrowserIntent webBrowserIntent = new WebBrowserIntent(activity, WebViewActivity.class);
        webBrowserIntent.setWebProtocols(webProtocolHandler);
        webBrowserIntent.setUrl(url);
        // Both the chosen URL and the maintenance message as an HTML string are handed to the web
        // view, together with the page type code.
        webBrowserIntent.setHtmlString(html);
        webBrowserIntent.setPageTypeCode(maintenanceInfo.getPageTypeCode());
        webBrowserIntent.setBackButtonVisible(false);
        webBrowserIntent.setTitleText(titleText);
        webBrowserIntent.setDebugMode(Gamebase.isDebugMode());

        activity.startActivityForResult(webBrowserIntent, requestCode);
    }

    public final void dismiss() {
        Logger.d("MaintenancePage", "Closed popup");
        if (callback != null) {
            callback.onClosed();
            // Clearing the field stops a repeated or late result from confirming a second time.
            callback = null;
        }
    }

    /**
     * Delegates onActivityResult events
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        activity result intent data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result whose code equals the stored requestCode dismisses the page.
        // LaunchingStatusPopup uses 38292 here, so store results with 38291 are ignored.
        if (requestCode == this.requestCode) {
            Logger.d("MaintenancePage", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            dismiss();
        }
    }
}
