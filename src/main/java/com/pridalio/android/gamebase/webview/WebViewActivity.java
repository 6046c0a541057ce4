/*
 * Hosts a single WebView page whose look and behaviour come from the launching intent. onCreate
 * reads the settings through WebBrowserIntent, builds the navigation bar, installs the two nested
 * clients and then either lets the scheme handler take the start URL or loads a URL or HTML
 * string. PageClient logs page events, refreshes the back button, forwards to the optional
 * PageListener and then to overridable hook methods; load errors go through reloadOnError.
 * ChromeClient shows page titles and starts file choosing through a FileUploader, and
 * onActivityResult later returns results to it. The fields filePathCallback and fileUploader are
 * shared by the chooser, the result handling and every path that closes the activity.
 */
package com.pridalio.android.gamebase.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.scheme.SchemeHandler;
import com.pridalio.android.gamebase.webview.uploader.FileUploader;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;

import com.pridalio.android.gamebase.webview.uploader.FileUploaderFactory;
import gamebase.webview.ActivityHelper;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.HashSet;
import java.util.Set;

/**
 * Public fields are filled in onCreate and read by the nested clients. A subclass can override the
 * empty hook methods to act on each WebView event without replacing the clients.
 */
public class WebViewActivity extends Activity {
    /**
     * Optional observer set through setListener; shouldOverrideUrl returning true stops the
     * WebView from loading that URL and skips the custom-scheme check.
     */
    public interface PageListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);
    }

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Set in onCreate from R.id.webview; onBackPressed and updateBackButtonVisibility use it
     * without a null check, so both assume onCreate has run.
     */
    public WebView webView = null;
    /**
     * May stay null when the chosen layout has no such view; each use checks for null first.
     */
    public View backButton = null;
    public View closeButton = null;
    /**
     * updateTitle uses it without a null check, so any layout given by the intent needs a
     * title_view.
     */
    public TextView titleView = null;
    public PageListener listener = null;
    public Activity activity;
    /**
     * Taken from the intent; when null, handleCustomScheme returns false and every URL loads in
     * the WebView.
     */
    public SchemeHandler urlSchemeHandler;
    /**
     * Pending file-chooser callback: replaced in onShowFileChooser, cleared by the uploader
     * through clearFileCallback, and required by onActivityResult before results for the chooser
     * request codes are forwarded.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * A new uploader is built for each chooser request; closing through finishWithResult or the
     * back key calls its onDismiss.
     */
    public FileUploader fileUploader;
    /**
     * Fixed title from the intent; when non-empty it takes precedence over titles reported by the
     * page.
     */
    public String title;
    public boolean backButtonEnabled;
    /**
     * Read again in onWindowFocusChanged to restore the hidden navigation bar.
     */
    public boolean fullScreen;
    public BackPressAction backPressAction = BackPressAction.GO_BACK_OR_CLOSE;
    /**
     * Lives as long as this activity, so once a URL has been reloaded it is never reloaded again,
     * even after later successful loads.
     */
    private final Set<String> reloadedUrls = new HashSet<>();

    /**
     * Shares the back key's logic, so the on-screen button also follows backPressAction.
     */
    private void onBackButtonClick(View view) {
        this.onBackPressed();
    }

    /**
     * -1 is the value of Activity.RESULT_OK, the same code the back key sets when it closes the
     * activity.
     */
    private void onCloseButtonClick(View view) {
        this.finishWithResult(-1);
    }

    /**
     * Called after history updates and page loads. The button shows only when the intent enabled
     * it and the WebView has history to go back to; INVISIBLE keeps the space it takes in the
     * layout.
     */
    public final void updateBackButtonVisibility() {
        if (this.backButton == null) {
            return;
        }

        if (this.backButtonEnabled && this.webView.canGoBack()) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setResult runs before finish so the caller receives the code, and the uploader gets
     * onDismiss before the activity goes away.
     */
    public void finishWithResult(int resultCode) {
        Logger.d("WebViewActivity", "onFinishRequest(" + resultCode + ")");

        setResult(resultCode);

        if (this.fileUploader != null) {
            this.fileUploader.onDismiss(this.activity);
        }

        finish();
    }

    /**
     * Installs this activity's clients so page and chrome events reach the hooks, the listener and
     * the uploader, then enables JavaScript, DOM storage and file and content access; from
     * Lollipop, mixed content uses compatibility mode.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView(WebView webView) {
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // CookieManager is one instance for the whole process, so accepting cookies here applies
        // to every WebView in the app; third-party cookies are set per WebView from Lollipop.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.setAcceptThirdPartyCookies(webView, true);
        }
    }

    // Reloads the page when a Gamebase resource failed to load.
    public final void reloadOnError(WebView view, String failingUrl, int errorCode) {
        // Without a view or a URL there is nothing to match or reload.
        if (view == null || StringUtil.isNullOrEmpty(failingUrl)) {
            return;
        }

        // The substring test is cheap; the authority check below then requires "gamebase" in the
        // host part, so a path such as /gamebase/app.js on another host passes here but not there.
        if (failingUrl.contains("gamebase")) {
            try {
                Uri parsedUri = Uri.parse(failingUrl);
                String authority = parsedUri.getAuthority();
                // getAuthority can return null for a URL without an authority; the exception from
                // contains is caught below and only logged.
                if (authority.contains("gamebase")) {
                    // Only SSL handshake failures or URLs ending in .js or .css cause a reload,
                    // and endsWith looks at the whole string, so "app.js?v=2" does not match.
                    if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                            || failingUrl.endsWith(".js")
                            || failingUrl.endsWith(".css")) {
                        // Each failing URL reloads the whole page at most once, so a resource that
                        // keeps failing the same way is not reloaded again.
                        if (reloadedUrls.add(failingUrl)) {
                            Logger.w("WebViewActivity", "Failed to load '" + failingUrl + "'.\n"
                                    + "Reload web view.");
                            view.reload();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("WebViewActivity", "Exception from parsing failing URL(" + failingUrl + ") : "
                        + e.getMessage());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the page callbacks.
     */
    public void setListener(WebViewActivity.PageListener listener) {
        this.listener = listener;
    }

    /**
     * 웹 뷰의 파일 업로드를 위해 요청한 파일 선택 및 권한 요청의 결과를 처리한다.
     *
     * @param requestCode Intent Code
     * @param resultCode  Return Code
     * @param intent      Return Intent data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("WebViewActivity",
                "onActivityResult("
                        + requestCode + ", "
                        + resultCode + ", "
                        + (intent != null ? intent.toString() : "null)"));

        super.onActivityResult(requestCode, resultCode, intent);

        // Codes 38601 and 38602 go to the uploader's onActivityResult with the pending callback,
        // and code 10 goes to its onRequestPermissionsResult; any other code is ignored.
        switch (requestCode) {
            case 38601:
            case 38602:
                // With no pending callback there is nothing to answer, so the result is dropped.
                if (this.filePathCallback == null) {
                    return;
                }
                // Matches onShowFileChooser, which declines requests below Lollipop and so never
                // stores a callback there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }

                if (this.fileUploader != null) {
                    this.fileUploader.onActivityResult(requestCode, resultCode, intent, this.filePathCallback);
                }
                return;
            // Permission results arrive here as intent extras named permissions and grantResults.
            // Missing extras become empty arrays so the uploader never receives null.
            case 10:
                if (this.fileUploader != null) {
                    if (intent == null) {
                        // A null intent is reported as no permissions and no grants.
                        this.fileUploader.onRequestPermissionsResult(this.activity, requestCode, new String[0], new int[0]);
                        return;
                    }

                    String[] permissions = intent.getStringArrayExtra("permissions");
                    int[] grantResults = intent.getIntArrayExtra("grantResults");

                    if (permissions == null) {
                        permissions = new String[]{};
                    }

                    if (grantResults == null) {
                        grantResults = new int[]{};
                    }

                    this.fileUploader.onRequestPermissionsResult(this.activity, requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // ALWAYS_CLOSE closes even when there is history, IGNORE swallows the key, and
        // GO_BACK_OR_CLOSE, also used for any other value, steps back through WebView history
        // before closing. Each closing path sets RESULT_OK and dismisses the uploader before super
        // finishes the activity.
        switch (backPressAction) {
            case ALWAYS_CLOSE:
                setResult(RESULT_OK);

                if (this.fileUploader != null) {
                    this.fileUploader.onDismiss(this.activity);
                }

                super.onBackPressed();
                break;

            case IGNORE:
                break;

            case GO_BACK_OR_CLOSE:
            default:
                if (this.webView.canGoBack()) {
                    // Stops any load in progress before stepping back one history entry.
                    this.webView.stopLoading();
                    this.webView.goBack();
                } else {
                    setResult(RESULT_OK);

                    if (this.fileUploader != null) {
                        this.fileUploader.onDismiss(this.activity);
                    }

                    super.onBackPressed();
                }
                break;
        }
    }

    /**
     * Every setting is read from the intent before any load, and configureWebView runs before the
     * first load so the clients receive that page's events.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the nested clients and the uploader factory can reach the activity through
        // getActivity.
        activity = this;

        WebBrowserIntent intent = new WebBrowserIntent(getIntent());
        String url = intent.getUrl();

        // The intent may name its own layout, with activity_web_browser as the fallback; the
        // webview and title_view ids must exist in it, while the other views are checked for null.
        setContentView(intent.getLayoutResourceId(R.layout.activity_web_browser));

        urlSchemeHandler = intent.getWebProtocols();

        this.webView = (WebView) this.findViewById(R.id.webview);
        this.backButton = this.findViewById(R.id.back_button);
        this.closeButton = this.findViewById(R.id.close_button);
        this.titleView = (TextView) this.findViewById(R.id.title_view);

        final View navigationBar = this.findViewById(R.id.navigation_bar);

        this.webView.setBackgroundColor(intent.getBackgroundColor());

        this.title = intent.getTitleText();

        // Defaults act as sentinels: orientation 0 matches no case below, white keeps the layout's
        // bar colour and -1 keeps the layout's bar height.
        int orientation = intent.getScreenOrientation(0);
        int navigationBarColor = intent.getNavigationBarColor(Color.WHITE);
        int navigationBarHeight = intent.getNavigationBarHeight(-1);

        // A hidden bar gets height 0, which differs from -1, so the bar's height is forced to 0
        // pixels below.
        if (!intent.isNavigationBarVisible()) {
            navigationBarHeight = 0;
        }

        this.backButtonEnabled = intent.isBackButtonVisible(true);
        int backButtonImageResource = intent.getBackButtonImageResource();
        int closeButtonImageResource = intent.getCloseButtonImageResource();

        // Immersive mode is always requested; whether content draws outside the safe area is
        // passed to ActivityHelper as fullScreen.
        boolean useImmersiveFullScreen = true;
        this.fullScreen = intent.isRenderOutsideSafeArea();
        ActivityHelper.INSTANCE.applyFullScreen(useImmersiveFullScreen, this.fullScreen, this.getWindow());

        this.backPressAction = intent.getBackKeyAction();

        // Maps the requested orientation code to an ActivityInfo orientation.
        switch (orientation) {
            // Any code other than these five, including the default 0, leaves the requested
            // orientation unchanged.
            case 1:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 8:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 12:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 13:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
        }

        // Colour and height are applied only when they differ from the sentinels, so an intent
        // asking for exactly white cannot replace a non-white bar colour set in the layout.
        if (navigationBar != null) {
            if (navigationBarColor != Color.WHITE) {
                navigationBar.setBackgroundColor(navigationBarColor);
            }
            if (navigationBarHeight != -1) {
                ViewGroup.LayoutParams layoutParams = navigationBar.getLayoutParams();
                // The height is given in dp; for example 48 on a 320 dpi screen becomes 48 × 320 /
                // 160 = 96 px, and the cast drops any fraction.
                layoutParams.height = (int) dpToPx(navigationBarHeight, this);
                navigationBar.setLayoutParams(layoutParams);
            }
        }

        if (this.backButton != null) {
            // Only a non-default image replaces the layout's drawable, and then the
            // back_button_image view must exist.
            if (backButtonImageResource
                    != WebBrowserIntent.DEFAULT_BACK_BUTTON_IMAGE_RESOURCE) {
                ((ImageView) this.findViewById(R.id.back_button_image))
                        .setImageResource(backButtonImageResource);
            }

            this.backButton.setOnClickListener(WebViewActivity.this::onBackButtonClick);
        }

        if (this.closeButton != null) {
            if (closeButtonImageResource
                    != WebBrowserIntent.DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE) {
                ((ImageView) this.findViewById(R.id.close_button_image))
                        .setImageResource(closeButtonImageResource);
            }

            this.closeButton.setOnClickListener(WebViewActivity.this::onCloseButtonClick);
        }

        // Shows the intent title, or empty text until the page reports one.
        this.updateTitle(null);
        // Runs before any page has loaded, so canGoBack is false and the button starts invisible.
        this.updateBackButtonVisibility();

        this.configureWebView(this.webView);

        // Pins text zoom at 100 percent, whatever the default zoom was.
        if (intent.isFixedFontSize() && this.webView != null) {
            this.webView.getSettings().setTextZoom(100);
        }

        // This static setting applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(intent.isDebugMode());

        // The start URL goes to the scheme handler first; only when it declines does the page type
        // choose between loading the URL and rendering the intent's HTML. Unknown types load the
        // URL, and getPageTypeCode must not return null here.
        if (!handleCustomScheme(webView, url)) {
            String pageTypeCode = intent.getPageTypeCode();
            if (pageTypeCode.equalsIgnoreCase("DEFAULT")) {
                this.webView.loadUrl(url);
            } else if (pageTypeCode.equalsIgnoreCase("DEFAULT_HTML")) {
                String html = intent.getHtmlString();
                // With a null base URL, relative links in the HTML resolve against about:blank.
                this.webView.loadDataWithBaseURL(
                        null,
                        html,
                        "text/html",
                        "utf-8",
                        null);
            } else {
                this.webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The system clears SYSTEM_UI_FLAG_HIDE_NAVIGATION after user interaction, so it is added
        // back whenever the window regains focus in full-screen mode, but only on API 28 and 29.
        if (hasFocus && fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                int uiOptions = getWindow().getDecorView()
                        .getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Handed to each new FileUploader as its way to open a URL; here that only asks ActivityHelper
     * to show its dialog for the URL.
     */
    public void openUrlExternally(String url) {
        ActivityHelper.INSTANCE.showPermissionDialog(this, url);
    }

    /**
     * A non-empty intent title always wins: with title "Help", a page reporting "Home" still shows
     * "Help"; only with no intent title is the page title shown.
     */
    public final void updateTitle(String webViewTitle) {
        if (TextUtils.isEmpty(this.title)) {
            this.titleView.setText(webViewTitle);
        } else {
            this.titleView.setText(this.title);
        }
    }

    /**
     * Used by onCreate for the start URL and by both shouldOverrideUrlLoading overloads; true
     * means the handler took the URL and the WebView must not load it.
     */
    public boolean handleCustomScheme(WebView view, String url) {
        Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");
        if (this.urlSchemeHandler != null) {
            return this.urlSchemeHandler.shouldHandleCustomScheme(this, view, url);
        }
        return false;
    }

    /**
     * Each callback logs, updates the back button or error handling, forwards to the optional
     * listener and then calls the matching hook on the activity. The paired overloads for errors
     * and URL loading are split by API level so each event is handled once.
     */
    public class PageClient extends WebViewClient {
        /**
         * Set in onPageStarted and read in onPageFinished to log load time; with overlapping loads
         * it holds only the latest start.
         */
        public long pageStartTime;

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (StringUtil.isNullOrEmpty(url)) {
                Logger.v("WebViewActivity", "doUpdateVisitedHistory(empty)");
            } else {
                Logger.v("WebViewActivity", "doUpdateVisitedHistory : " + url);
            }
            // Refreshes on every history update, not only when a page finishes.
            refreshBackButton(WebViewActivity.this);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("WebViewActivity", "onPageFinished()");
            Logger.d("WebViewActivity", "Page loading time: " + (System.currentTimeMillis() - pageStartTime)
                    + "ms");
            refreshBackButton(WebViewActivity.this);
            if (WebViewActivity.this.listener != null) {
                WebViewActivity.this.listener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
            onPageFinishedHook(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("WebViewActivity", "onPageStarted()");
            pageStartTime = System.currentTimeMillis();
            if (WebViewActivity.this.listener != null) {
                WebViewActivity.this.listener.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
            onPageStartedHook(view, url, favicon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            Logger.w("WebViewActivity", "onReceivedClientCertRequest : " + request.toString());
            // The base implementation cancels the certificate request.
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // From API 23 this overload handles errors; the int overload below does the same work
            // only below API 23, so each error is processed once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String log = "";
                if (request != null) {
                    log += "\nURL : " + request.getUrl().toString();
                }

                // These defaults reach reloadOnError and the hook when request or error is null;
                // the string "null" is not empty, so reloadOnError goes on to its substring test
                // and finds no match.
                int errorCode = WebViewClient.ERROR_UNKNOWN;
                String description = "null";
                String failedUrl = "null";

                if (error != null) {
                    log += "\nErrorCode : " + error.getErrorCode();
                    log += "\nDescription : " + error.getDescription();

                    errorCode = error.getErrorCode();
                    if (error.getDescription() != null) {
                        description = error.getDescription().toString();
                    }
                }

                Logger.d("WebViewActivity", "onReceivedError > " + log);

                if (request != null && request.getUrl() != null) {
                    failedUrl = request.getUrl().toString();
                }
                WebViewActivity.checkLoadError(WebViewActivity.this, view, failedUrl, errorCode);
                onPageErrorHook(view, errorCode, description, failedUrl);
            }

            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse response) {
            StringBuilder log = new StringBuilder();
            // URL and status are read only from Lollipop, while the hook is called on every level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null && request.getUrl() != null) {
                    log.append("url : ").append(request.getUrl());
                }

                if (response != null) {
                    log.append(", ").append("http status code : ").append(response.getStatusCode());
                }
            }
            Logger.d("WebViewActivity", "onReceivedHttpError(" + log + ")");
            onHttpErrorHook(view, request, response);
            super.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            StringBuilder log = new StringBuilder();
            if (error != null) {
                log.append("url : ").append(error.getUrl())
                        .append(", ").append("ssl error : ").append(error);
            }
            Logger.d("WebViewActivity", "onReceivedSslError(" + log + ")");
            // Only logs the error and passes the handler on to onSslErrorHook.
            onSslErrorHook(view, handler, error);
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return onRenderProcessGoneHook(view, detail);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The WebView calls this request overload only from API 24, and the String overload
            // below acts only below API 24, so each navigation is examined once. The hook runs
            // first, then the listener, then the scheme handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Stays empty when the request carries no URL, and is still passed to the hook,
                // listener and scheme handler.
                String url = "";
                if (request != null && request.getUrl() != null) {
                    url = request.getUrl().toString();
                }

                Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");

                onUrlLoadingHook(view, url);
                if (WebViewActivity.this.listener != null
                        && WebViewActivity.this.listener.shouldOverrideUrl(view, url)) {
                    return true;
                }

                if (WebViewActivity.this.handleCustomScheme(view, url)) {
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");

                onUrlLoadingHook(view, url);
                if (WebViewActivity.this.listener != null
                        && WebViewActivity.this.listener.shouldOverrideUrl(view, url)) {
                    return true;
                }

                if (WebViewActivity.this.handleCustomScheme(view, url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Pre-API 23 path; null strings become "null" so the log and hook receive text.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (description == null) {
                    description = "null";
                }
                if (failingUrl == null) {
                    failingUrl = "null";
                }
                Logger.d("WebViewActivity",
                        "onReceivedError("
                                + errorCode + ", "
                                + description + ", "
                                + failingUrl
                                + ")");
                WebViewActivity.checkLoadError(WebViewActivity.this, view, failingUrl, errorCode);
                onPageErrorHook(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Called after checkLoadError, so any reload for this failure has already been started.
     */
    public void onPageErrorHook(
            WebView view,
            int errorCode,
            String description,
            String failingUrl) {
        // Triggered if an error occurs.
        //
        // If not overriding or extending this class,
        // please override this method or add error handling code
        // when onReceivedError() has been called.
    }

    /**
     * Called before super; request and response may be null.
     */
    public void onHttpErrorHook(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse errorResponse) {
        // Triggered if HTTP error occurs.
        // (404 and 500 error codes etc.).
        //
        // If not overriding or extending this class,
        // please override this method or add HTTP error handling code
        // when onReceivedHttpError() has been called.
    }

    /**
     * Runs for every URL examined, including ones the listener or scheme handler then take over.
     */
    public void onUrlLoadingHook(WebView view, String url) {
        // Triggered if loading require new URL.
        // (When redirection etc. occurs).
        //
        // If not overriding or extending this class,
        // please override this method or add URL return (when url already called.) code
        // when shouldOverrideUrlLoading() has been called.
    }

    /**
     * Called after the error is logged; the handler is not used anywhere else in this class.
     */
    public void onSslErrorHook(WebView view, SslErrorHandler handler, SslError error) {
        // Triggered if SSL error occurs.
        //
        // If not overriding or extending this class,
        // please override this method or add SSL error handling code
        // when onReceivedSslError() has been called.
    }

    /**
     * Called last in onPageStarted, after pageStartTime is set and the listener has run.
     */
    public void onPageStartedHook(WebView view, String url, Bitmap icon) {
        // Triggered if page start to load.
        //
        // If not overriding or extending this class,
        // please override this method or add Additional page loading operation
        // when onPageStarted() has been called.
    }

    /**
     * Called last in onPageFinished, after the back button is refreshed and the listener has run.
     */
    public void onPageFinishedHook(WebView view, String url) {
        // Triggered if page loading finished.
        //
        // If not overriding or extending this class,
        // please override this method or add Additional page loading finished operation
        // when onPageFinished() has been called.
    }

    /**
     * Reached only on API 26 and later through PageClient.onRenderProcessGone, which returns this
     * result to the WebView unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public boolean onRenderProcessGoneHook(WebView view, RenderProcessGoneDetail detail) {
        // Triggered if crash occurs in render process.
        // The return value if false app will be terminated.
        //
        // If not overriding or extending this class,
        // please override this method or add Crash handling operation
        // when onRenderProcessGone() has been called.
        return false;
    }

    /**
     * Handles page titles and the file chooser; the chooser's callback and uploader live on the
     * activity so onActivityResult and the closing paths can reach them.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Handed to the uploader as its way to clear the activity's pending callback.
         */
        private void clearFileCallback() {
            filePathCallback = null;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            WebViewActivity.setTitleFromPage(WebViewActivity.this, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Logger.d("WebViewActivity", "onShowFileChooser()");

            // Returning false declines the request, and no callback is stored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            // Only one request may be pending: an earlier callback is answered with null so that
            // page request completes, and is then replaced.
            if (WebViewActivity.this.filePathCallback != null) {
                WebViewActivity.this.filePathCallback.onReceiveValue(null);
                WebViewActivity.this.filePathCallback = null;
            }
            WebViewActivity.this.filePathCallback = filePathCallback;

            if (fileChooserParams != null) {
                String[] typeArray = fileChooserParams.getAcceptTypes();

                Logger.d("WebViewActivity", "acceptType: ");
                for (String type : typeArray) {
                    Logger.d("WebViewActivity", type);
                }

                Logger.d("WebViewActivity", "Title: " + fileChooserParams.getTitle());
                Logger.d("WebViewActivity", "Mode: " + fileChooserParams.getMode());
                Logger.d("WebViewActivity", "captureEnabled: "
                        + fileChooserParams.isCaptureEnabled());
                Logger.d("WebViewActivity", "FilenameHint: "
                        + fileChooserParams.getFilenameHint());
            }

            // Each request builds a fresh uploader from the activity, a way to clear the callback
            // and a way to open URLs; returning true means filePathCallback will be answered
            // later.
            try {
                WebViewActivity.this.fileUploader = FileUploaderFactory.factory.create(
                        WebViewActivity.getActivity(WebViewActivity.this),
                        fileChooserParams,
                        this::clearFileCallback,
                        WebViewActivity.this::openUrlExternally);
                WebViewActivity.this.fileUploader.onShowFileChooser(
                        WebViewActivity.getActivity(WebViewActivity.this),
                        filePathCallback,
                        fileChooserParams);

                return true;
            } catch (ActivityNotFoundException e) {
                // If no activity can handle the chooser, the stored callback is dropped, a toast
                // is shown and false goes back to the WebView.
                WebViewActivity.this.filePathCallback = null;
                e.printStackTrace();
                Logger.w("WebViewActivity",
                        "Exception while opening file chooser activity : " + e.getMessage());
                SimpleToast.showToast(
                        getApplicationContext(),
                        "Cannot Open File Chooser",
                        Toast.LENGTH_LONG);
                return false;
            }
        }
    }

    /**
     * Divides by densityDpi / 160; the cast keeps the ratio fractional, so 96 px at 320 dpi gives
     * 48 dp and at 420 dpi the ratio is 2.625.
     */
    public static float pxToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi
                / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Multiplies by the same ratio; for example 10 dp on a 420 dpi screen gives 26.25 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi
                / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * These static forwarders let the nested clients reach the activity's state and methods by
     * passing the instance explicitly.
     */
    public static Activity getActivity(WebViewActivity instance) {
        return instance.activity;
    }

    public static void setTitleFromPage(WebViewActivity instance, String title) {
        instance.updateTitle(title);
    }

    public static void refreshBackButton(WebViewActivity instance) {
        instance.updateBackButtonVisibility();
    }

    /**
     * Both onReceivedError overloads route through here into reloadOnError.
     */
    public static void checkLoadError(
            WebViewActivity instance,
            WebView view,
            String failingUrl,
            int errorCode) {
        instance.reloadOnError(view, failingUrl, errorCode);
    }
}
