/*
 * Hosts a full-screen WebView that POSTs a query built from the intent extras flexcode, ScreenMode
 * and userkey to the API URL, and lets that page drive the native side through a JavaScript
 * bridge. onCreate and onNewIntent copy the extras into fields and then call setupWebView, which
 * rebuilds the layout, registers a package-install receiver, starts the install referrer
 * connection and loads the page. The bridge returns device identifiers and permission state to the
 * page. It also shows dialogs whose buttons call back into the page through scripts, and it opens
 * share, settings and external intents. Back key, pause, resume and permission results are passed
 * on to the page by loading scripts from OfferWallApplication.
 */
package app.auth3;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.Objects;

/**
 * Also serves as the install referrer listener; setupWebView starts referrerClient with this
 * activity as the callback target.
 */
public class WebViewActivity2 extends androidx.appcompat.app.e_2 implements InstallReferrerStateListener {
    public WebView webView;
    public String screenMode;
    /**
     * Time of the first "close" in the current double-close window, in epoch milliseconds;
     * closeWindow compares it against lastBackPressTime.
     */
    public long firstBackPressTime;
    public long lastBackPressTime;
    /**
     * Set after a first "close" shows its toast; a second "close" within 2000 ms of
     * firstBackPressTime then ends the process.
     */
    public boolean exitPending = false;
    /**
     * Rebuilt on every setupWebView; the connection is ended only after a successful referrer
     * read.
     */
    public InstallReferrerClient referrerClient;
    /**
     * Non-null exactly while the PACKAGE_ADDED receiver is registered; registerPackageReceiver and
     * unregisterPackageReceiver keep that pairing.
     */
    public BroadcastReceiver packageReceiver;
    /**
     * Placeholder shown until a page finishes; hideLoading nulls it, so later page loads never
     * show it again until setupWebView creates a new one.
     */
    public View loadingView;
    /**
     * Shared by all instances. JavaScript interface calls arrive on a WebView background thread,
     * so the bridge posts its dialog and window work here; new Handler() binds to the looper of
     * the thread that loads the class.
     */
    public static Handler mainHandler = new Handler();
    /**
     * offerCode and userKey come from the "flexcode" and "userkey" extras in onCreate and
     * onNewIntent, and they go with screenMode into the posted query.
     */
    public String offerCode;
    public String userKey;

    public class JsBridge {
        public JsBridge() {
        }

        @android.webkit.JavascriptInterface
        public String get_adid() {
            return OfferWallApplication.getAdvertisingIdSafe(WebViewActivity2.this);
        }

        @android.webkit.JavascriptInterface
        public String some_action(String action, String key, String value) {
            // Pass-through to OfferWallApplication.runAction; the activity itself uses the same
            // entry point with actions such as "toast", "get_cpi", "google" and "get_google".
            return OfferWallApplication.runAction(WebViewActivity2.this, action, key, value);
        }

        @android.webkit.JavascriptInterface
        public void checkPermissionAction() {
            // Runtime permissions exist only from API 23, and below that nothing happens. If
            // either of the first two permissions is missing, all three are requested together
            // under request code 1, and the answer lands in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23) {
                if (WebViewActivity2.this.checkSelfPermission("android.permission.GET_ACCOUNTS") != 0) {
                    WebViewActivity2.this.requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                }
                if (WebViewActivity2.this.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                    WebViewActivity2.this.requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
            }
        }

        @android.webkit.JavascriptInterface
        public String checkPermission() {
            // Returns "no" if GET_ACCOUNTS or READ_PHONE_STATE is denied, and "ok" otherwise;
            // before API 23 permissions are granted at install, so it always reports "ok".
            // WRITE_EXTERNAL_STORAGE is not checked here.
            if (Build.VERSION.SDK_INT >= 23) {
                if (WebViewActivity2.this.checkSelfPermission("android.permission.GET_ACCOUNTS") != 0) {
                    return "no";
                }
                if (WebViewActivity2.this.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                    return "no";
                }
            }
            return "ok";
        }

        @android.webkit.JavascriptInterface
        public void send_permission() {
            // Opens this app's system details screen, where the user can grant permissions by
            // hand.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", WebViewActivity2.this.getPackageName(), null));
            WebViewActivity2.this.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public String getWidevine() {
            // Both DRM getters call getDrmDeviceId with a selector string and hand its result
            // straight to the page.
            return OfferWallApplication.getDrmDeviceId("widevine");
        }

        @android.webkit.JavascriptInterface
        public String getWidevineLevel() {
            return OfferWallApplication.getDrmDeviceId("level");
        }

        @android.webkit.JavascriptInterface
        public void send_googleEmail() {
            // The account chooser opens only on API 26 and later; on earlier versions this call
            // does nothing.
            WebViewActivity2.this.chooseGoogleAccount(OfferWallApplication.ACCOUNT_MESSAGE);
        }

        @android.webkit.JavascriptInterface
        public void alert(String message, String buttonText, String action) {
            // Dialogs must be built on the UI thread, so the bridge only queues the work and
            // returns to the page before the dialog appears.
            WebViewActivity2.mainHandler.post(new AlertRunnable(this, message, buttonText, action));
        }

        @android.webkit.JavascriptInterface
        public void confirm(String message, String positiveText, String positiveAction, String negativeText, String negativeAction) {
            WebViewActivity2.mainHandler.post(new ConfirmRunnable(this, message, positiveText, positiveAction, negativeText, negativeAction));
        }

        @android.webkit.JavascriptInterface
        public void confirm_three(String message, String positiveText, String positiveAction, String negativeText, String negativeAction, String neutralText, String neutralAction) {
            WebViewActivity2.mainHandler.post(new ConfirmThreeRunnable(this, message, positiveText, positiveAction, negativeText, negativeAction, neutralText, neutralAction));
        }

        @android.webkit.JavascriptInterface
        public void closeWindow(String mode, String message) {
            // Mode "exit" finishes and ends the process at once, "close" needs a second call
            // within 2000 ms, and any other value only finishes the activity.
            WebViewActivity2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String closeMode = mode;
                    if (!closeMode.equals("close")) {
                        if (!closeMode.equals("exit")) {
                            WebViewActivity2.this.finish();
                            return;
                        } else {
                            WebViewActivity2.this.finish();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return;
                        }
                    }
                    // A second "close" within two seconds exits; the first one only shows the message
                    WebViewActivity2.this.lastBackPressTime = System.currentTimeMillis();
                    WebViewActivity2 activity = WebViewActivity2.this;
                    // Example: a close at 0 ms sets firstBackPressTime to 0 and shows the toast. A
                    // close at 1500 ms gives a gap of 1500, so exitPending stays true and the
                    // process exits. A close at 2500 ms gives 2500 > 2000, which resets
                    // exitPending and starts a new window with another toast.
                    if (activity.lastBackPressTime - activity.firstBackPressTime > 2000) {
                        activity.exitPending = false;
                    }
                    WebViewActivity2 activity2 = WebViewActivity2.this;
                    if (!activity2.exitPending) {
                        activity2.exitPending = true;
                        activity2.firstBackPressTime = System.currentTimeMillis();
                        OfferWallApplication.runAction(WebViewActivity2.this, "toast", message, "");
                        return;
                    }
                    activity2.finish();
                    System.exit(0);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void share_link(String title, String subject, String text) {
            // Plain-text share; the page supplies the chooser title, and subject and text fill the
            // standard SEND extras.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            WebViewActivity2.this.startActivity(Intent.createChooser(intent, title));
        }

        @android.webkit.JavascriptInterface
        public void outlink(String url) {
            // Hands the page's URL to whichever app handles ACTION_VIEW for it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            WebViewActivity2.this.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void insert_cpi(String cpiId, String packageName, String extra) {
            // Stores a pending install record; launchPendingCpi and the PACKAGE_ADDED receiver act
            // on the stored records later.
            OfferWallApplication.saveCpiRecord(WebViewActivity2.this, cpiId, packageName, extra);
        }

        @android.webkit.JavascriptInterface
        public String uniq_imei() {
            // Each of the four identifier getters returns its matching OfferWallApplication
            // helper's value for this activity, as a string to the page.
            return OfferWallApplication.getImeiHash(WebViewActivity2.this);
        }

        @android.webkit.JavascriptInterface
        public String user_serial() {
            return OfferWallApplication.getSerialHash(WebViewActivity2.this);
        }

        @android.webkit.JavascriptInterface
        public String uniq_email() {
            return OfferWallApplication.getGoogleAccountHash(WebViewActivity2.this);
        }

        @android.webkit.JavascriptInterface
        public String uniq_aid() {
            return OfferWallApplication.getAndroidIdHash(WebViewActivity2.this);
        }

        /**
         * Builds a one-button dialog on the UI thread, with the message parsed as HTML by
         * Html.fromHtml; the button can run a page action.
         */
        public class AlertRunnable implements Runnable {
            private final JsBridge bridge;
            private final String action;
            private final String buttonText;
            private final String message;

            public AlertRunnable(JsBridge jsBridge, String message, String buttonText, String action) {
                this.bridge = jsBridge;
                this.message = message;
                this.buttonText = buttonText;
                this.action = action;
            }

            @Override
            public void run() {
                androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(WebViewActivity2.this);
                builder.n(Html.fromHtml(this.message)).d(false).s(this.buttonText, new AlertClickListener(this));
                builder.O();
            }

            public class AlertClickListener implements DialogInterface.OnClickListener {
                private final AlertRunnable runnable;

                public AlertClickListener(AlertRunnable alertRunnable) {
                    this.runnable = alertRunnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // An empty action means the button only dismisses the dialog. Otherwise the
                    // script from getAlertActionScript runs in the page first, and the null check
                    // covers a dialog that outlives onDestroy, which nulls webView.
                    if (!this.runnable.action.equals("")) {
                        AlertRunnable alertRunnable = this.runnable;
                        if (webView != null) {
                            webView.loadUrl(OfferWallApplication.getAlertActionScript(alertRunnable.action));
                        }
                    }
                    dialogInterface.cancel();
                }
            }
        }

        /**
         * Two-button dialog: positive runs getConfirm1Script and negative runs getConfirm2Script
         * with their actions, so the page tells the choices apart by which script runs. Unlike the
         * alert, empty actions are still passed on.
         */
        public class ConfirmRunnable implements Runnable {
            private final JsBridge bridge;
            private final String negativeAction;
            private final String negativeText;
            private final String message;
            private final String positiveAction;
            private final String positiveText;

            public ConfirmRunnable(JsBridge jsBridge, String message, String positiveText, String positiveAction, String negativeText, String negativeAction) {
                this.bridge = jsBridge;
                this.message = message;
                this.positiveText = positiveText;
                this.positiveAction = positiveAction;
                this.negativeText = negativeText;
                this.negativeAction = negativeAction;
            }

            @Override
            public void run() {
                androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(WebViewActivity2.this);
                builder.n(Html.fromHtml(this.message)).d(false).C(this.positiveText, new ConfirmPositiveListener(this)).s(this.negativeText, new ConfirmNegativeListener(this));
                builder.O();
            }

            public class ConfirmNegativeListener implements DialogInterface.OnClickListener {
                private final ConfirmRunnable runnable;

                public ConfirmNegativeListener(ConfirmRunnable confirmRunnable) {
                    this.runnable = confirmRunnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfirmRunnable confirmRunnable = this.runnable;
                    if (webView != null) {
                        webView.loadUrl(OfferWallApplication.getConfirm2Script(confirmRunnable.negativeAction));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmPositiveListener implements DialogInterface.OnClickListener {
                private final ConfirmRunnable runnable;

                public ConfirmPositiveListener(ConfirmRunnable confirmRunnable) {
                    this.runnable = confirmRunnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfirmRunnable confirmRunnable = this.runnable;
                    if (webView != null) {
                        webView.loadUrl(OfferWallApplication.getConfirm1Script(confirmRunnable.positiveAction));
                    }
                    dialogInterface.cancel();
                }
            }
        }

        /**
         * Three-button dialog: positive and negative reuse the confirm1 and confirm2 scripts of
         * ConfirmRunnable, and the neutral button adds getConfirm3Script.
         */
        public class ConfirmThreeRunnable implements Runnable {
            private final JsBridge bridge;
            private final String negativeAction;
            private final String negativeText;
            private final String neutralAction;
            private final String neutralText;
            private final String message;
            private final String positiveAction;
            private final String positiveText;

            public ConfirmThreeRunnable(JsBridge jsBridge, String message, String positiveText, String positiveAction, String negativeText, String negativeAction, String neutralText, String neutralAction) {
                this.bridge = jsBridge;
                this.message = message;
                this.positiveText = positiveText;
                this.positiveAction = positiveAction;
                this.negativeText = negativeText;
                this.negativeAction = negativeAction;
                this.neutralText = neutralText;
                this.neutralAction = neutralAction;
            }

            @Override
            public void run() {
                androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(WebViewActivity2.this);
                builder.n(Html.fromHtml(this.message)).d(false).C(this.positiveText, new ConfirmThreePositiveListener(this)).s(this.negativeText, new ConfirmThreeNegativeListener(this)).v(this.neutralText, new ConfirmThreeNeutralListener(this));
                builder.O();
            }

            public class ConfirmThreeNeutralListener implements DialogInterface.OnClickListener {
                private final ConfirmThreeRunnable runnable;

                public ConfirmThreeNeutralListener(ConfirmThreeRunnable confirmThreeRunnable) {
                    this.runnable = confirmThreeRunnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfirmThreeRunnable confirmThreeRunnable = this.runnable;
                    if (webView != null) {
                        webView.loadUrl(OfferWallApplication.getConfirm3Script(confirmThreeRunnable.neutralAction));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmThreeNegativeListener implements DialogInterface.OnClickListener {
                private final ConfirmThreeRunnable runnable;

                public ConfirmThreeNegativeListener(ConfirmThreeRunnable confirmThreeRunnable) {
                    this.runnable = confirmThreeRunnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfirmThreeRunnable confirmThreeRunnable = this.runnable;
                    if (webView != null) {
                        webView.loadUrl(OfferWallApplication.getConfirm2Script(confirmThreeRunnable.negativeAction));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmThreePositiveListener implements DialogInterface.OnClickListener {
                private final ConfirmThreeRunnable runnable;

                public ConfirmThreePositiveListener(ConfirmThreeRunnable confirmThreeRunnable) {
                    this.runnable = confirmThreeRunnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfirmThreeRunnable confirmThreeRunnable = this.runnable;
                    if (webView != null) {
                        webView.loadUrl(OfferWallApplication.getConfirm1Script(confirmThreeRunnable.positiveAction));
                    }
                    dialogInterface.cancel();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // Flag 1024 is FLAG_FULLSCREEN, which hides the status bar; the window background is
        // opaque white, since -1 is 0xFFFFFFFF.
        getWindow().setFlags(1024, 1024);
        getWindow().setFlags(4, 4);
        getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        String mode = this.screenMode;
        // Orientation from screenMode: "LANDSCAPE" gives 0 (landscape), "SENSOR" gives 4 (sensor),
        // and null, empty or any other value gives 1 (portrait).
        if (mode != null && !mode.equals("")) {
            if (this.screenMode.equals("LANDSCAPE")) {
                setRequestedOrientation(0);
            } else if (this.screenMode.equals("SENSOR")) {
                setRequestedOrientation(4);
            } else {
                setRequestedOrientation(1);
            }
        } else {
            setRequestedOrientation(1);
        }
        // requestWindowFeature(1), no title, must come before the first setContentView. webView is
        // still null only on the first setup, so a rebuild from onNewIntent skips it.
        if (webView == null) {
            requestWindowFeature(1);
        }
        onConfigurationChanged(Resources.getSystem().getConfiguration());
        // The (-1, -1) params built here are shared by the layout, the loading view and the
        // WebView; setContentView replaces any earlier content.
        androidx.appcompat.app.a_2.b_2 layoutParams = new androidx.appcompat.app.a_2.b_2(-1, -1);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(0);
        linearLayout.setOrientation(1);
        setContentView(linearLayout);

        // The loading view sits above the WebView and stays visible until onPageFinished calls
        // hideLoading.
        loadingView = new View(this);
        loadingView.setLayoutParams(layoutParams);
        linearLayout.addView(loadingView);
        showLoading();

        // Unregistering first empties packageReceiver, so registerPackageReceiver's null guard
        // always lets a fresh receiver register on each setup.
        unregisterPackageReceiver();
        registerPackageReceiver();
        // Pending installs recorded earlier are acted on as soon as the screen opens, not only
        // when a PACKAGE_ADDED broadcast arrives.
        OfferWallApplication.launchPendingCpi(this);
        // The referrer client reports back to onInstallReferrerSetupFinished on this activity.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(this);

        webView = new WebView(this);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(0);
        webView.setMinimumHeight(-1);
        linearLayout.addView(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript must be on for the bridge to be callable; text zoom is pinned at 100 so
        // system font scaling leaves the page layout alone.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextZoom(100);
        // History and cache are wiped on every setup, and cache mode 2 (LOAD_NO_CACHE) below makes
        // every load come from the network.
        webView.clearHistory();
        webView.clearCache(true);

        webView.clearView();

        // Cookies are accepted and the legacy CookieSyncManager is synced so cookie state is
        // flushed before the page loads.
        CookieSyncManager instance = CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        instance.sync();
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Registers JsBridge as "flexjs", so pages reach it as window.flexjs.
        webView.addJavascriptInterface(new JsBridge(), "flexjs");

        webView.setLongClickable(false);
        // Returning true consumes long presses, so no text-selection or context menu appears.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the API host stay in the WebView (false). Any other host, or every URL
                // if the API URL has no host, goes to an external app and the WebView does not
                // navigate (true), even when no app can handle it.
                String apiHost = Uri.parse(OfferWallApplication.getApiUrl()).getHost();
                if (apiHost != null && apiHost.equals(Uri.parse(url).getHost())) {
                    return false;
                }
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any main-frame error except the two listed descriptions shows a connection toast
                // and closes the activity.
                if (!Integer.toString(errorCode).equals("") && !description.equals("net::ERR_INSUFFICIENT_RESOURCES") && !description.equals("net::ERR_SSL_PROTOCOL_ERROR")) {
                    Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해 주세요! : " + description, 0).show();
                    finish();
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // On newer devices this overload fires instead. Subresource errors are ignored,
                // and main-frame errors go to the legacy overload so both paths end the same way.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                onReceivedError(view, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
            }
        });
        // With no network the activity closes before posting, after the WebView and receiver above
        // have been set up.
        if (OfferWallApplication.getNetworkType(this).equals("no")) {
            Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해 주세요!!", 0).show();
            finish();
            return;
        }
        // The query from buildQueryString is sent as the POST body; getBytes() uses the platform
        // default charset.
        webView.postUrl(OfferWallApplication.getApiUrl(), OfferWallApplication.buildQueryString(this, userKey, screenMode, offerCode).getBytes());
    }

    public void showLoading() {
        View view = loadingView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        View view = loadingView;
        if (view != null) {
            // Nulling the field makes later hideLoading calls no-ops and showLoading does nothing
            // until setupWebView creates a new view.
            view.setVisibility(View.GONE);
            loadingView = null;
        }
    }

    public final void registerPackageReceiver() {
        // Guard against registering a second receiver while one is already live.
        if (packageReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A PACKAGE_ADDED broadcast carries package:<name>, so the scheme-specific part is
                // the installed package name; a missing data Uri throws here.
                Objects.requireNonNull(intent.getData());
                String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
                // Only a PACKAGE_ADDED broadcast whose package name appears as a substring of the
                // "get_cpi" result triggers launchPendingCpi; every other broadcast is ignored.
                if (Objects.equals(intent.getAction(), "") || intent.getAction() == null || !intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || !OfferWallApplication.runAction(WebViewActivity2.this, "get_cpi", "", "").contains(schemeSpecificPart)) {
                    return;
                }
                OfferWallApplication.launchPendingCpi(WebViewActivity2.this);
            }
        };
        registerReceiver(packageReceiver, intentFilter);
    }

    public final void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    public final void onReferrerReady() {
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onInstallReferrerSetupFinished(int responseCode) {
        // 0 is the OK response; on any other code the connection stays open. On success the
        // referrer is read, onReferrerReady runs, then the connection ends.
        if (responseCode == 0) {
            try {
                referrerClient.getInstallReferrer();
                onReferrerReady();
                referrerClient.endConnection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1000 comes from chooseGoogleAccount. The "authAccount" extra holds the
        // chosen account name and is passed to runAction as a "google" action; a cancelled chooser
        // gives a null intent and is skipped.
        if (requestCode == 1000 && intent != null) {
            Bundle extras = intent.getExtras();
            assert extras != null;
            OfferWallApplication.runAction(this, "google", extras.getString("authAccount"), "");
        }
    }

    public void chooseGoogleAccount(String message) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Limits the chooser to "com.google" accounts; the answer returns to onActivityResult
            // with code 1000.
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, message, null, null, null), 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        WebView targetView;
        String script;
        // Success needs the first two results granted (0 is PERMISSION_GRANTED), matching
        // GET_ACCOUNTS and READ_PHONE_STATE in the request order; the third result is not checked.
        if (grantResults.length >= 2 && grantResults[0] == 0 && grantResults[1] == 0) {
            if (webView == null) {
                return;
            }
            String googleAccount = OfferWallApplication.runAction(this, "get_google", "", "");
            // With permission granted but no stored Google account, the account chooser opens as
            // well as the page being told of success.
            if (googleAccount == null || googleAccount.equals("")) {
                chooseGoogleAccount(OfferWallApplication.ACCOUNT_MESSAGE);
            }
            targetView = webView;
            script = OfferWallApplication.getPermissionOkScript();
        } else {
            targetView = webView;
            // Without a WebView the denial can only be reported by a toast.
            if (targetView == null) {
                OfferWallApplication.runAction(this, "toast", OfferWallApplication.PERMISSION_MESSAGE, "");
                return;
            }
            script = OfferWallApplication.getPermissionErrorScript();
        }
        targetView.loadUrl(script);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Any of the three extras may be null; setupWebView treats a null or empty screenMode as
        // portrait.
        offerCode = getIntent().getStringExtra("flexcode");
        screenMode = getIntent().getStringExtra("ScreenMode");
        userKey = getIntent().getStringExtra("userkey");
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPackageReceiver();
        // Clears page data and drops the view references, so pending dialog listeners see a null
        // webView and skip their scripts.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearView();
        webView = null;
        loadingView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK: the page decides what Back does through getBackScript, and
        // the activity finishes itself only when no WebView exists. Every key, not only Back,
        // returns true and is consumed.
        if (keyCode == 4) {
            WebView currentWebView = webView;
            if (currentWebView != null) {
                currentWebView.loadUrl(OfferWallApplication.getBackScript());
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are updated only when an intent arrives; then the whole screen is rebuilt, with a
        // new layout, WebView and loading view, and the page is posted again.
        if (intent != null) {
            offerCode = intent.getStringExtra("flexcode");
            screenMode = intent.getStringExtra("ScreenMode");
            userKey = intent.getStringExtra("userkey");
            setIntent(intent);
        }
        setupWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        WebView currentWebView = webView;
        if (currentWebView != null) {
            // Pause and resume are mirrored into the page by loading getPauseScript and
            // getResumeScript.
            currentWebView.loadUrl(OfferWallApplication.getPauseScript());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume swaps in a freshly registered PACKAGE_ADDED receiver before telling the
        // page.
        unregisterPackageReceiver();
        registerPackageReceiver();
        WebView currentWebView = webView;
        if (currentWebView != null) {
            currentWebView.loadUrl(OfferWallApplication.getResumeScript());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
