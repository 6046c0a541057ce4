/*
 * Shows a web page as a centered popup over the host activity's own content, without starting a
 * new screen. The constructor stores its settings and calls show. On the main thread, show hides
 * the action bar, adds a dimmed full-screen container and inflates the popup layout. It then
 * creates and loads the WebView and starts a timeout job. Each layout pass of the container runs
 * onGlobalLayout, which works out the popup size and attaches the popup on the first pass. The
 * container stays invisible until showLayoutAfterLoad sees full progress. WebViewBaseClient routes
 * URLs through user schemes, the listener and the custom scheme handler, and turns qualifying load
 * errors into dismiss. dismiss is the shared teardown: it restores the action bar, removes the
 * views and hands the result to gamebaseCallback once.
 */
package com.pridalio.android.gamebase.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.webkit.ClientCertRequest
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.children

import gamebase.webview.ActivityHelper
import gamebase.webview.handleLoadError

import ui.LoadingView
import com.pridalio.android.gamebase.webview.uploader.FileUploaderFactory
import androidutil.UtilAndroid

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.WebViewManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog
import com.pridalio.android.gamebase.base.ui.SimpleToast
import com.pridalio.android.gamebase.base.web.WebProtocolHandler
import com.pridalio.android.gamebase.scheme.SchemeHandler
import com.pridalio.android.gamebase.browser.WebBrowserIntent
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.webprotocol.ShowWebViewProtocol
import com.pridalio.android.gamebase.webview.uploader.FileUploader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import java.util.Locale

import kotlin.math.roundToInt

/**
 * The popup is not a Dialog or Activity: it adds views straight into the activity's content, so
 * dismiss must remove those views itself. Constructing an instance is enough to show it, because
 * init ends by calling show.
 */
@Suppress("DEPRECATION", "USELESS_ELVIS")
class GamebasePopupWebView(
    mActivity: Activity,
    mIntent: WebBrowserIntent,
    popupConfiguration: WebViewPopupConfiguration,
    gamebaseCallback: GamebaseCallback?,
    mSchemeList: List<String?>,
    dataCallback: GamebaseDataCallback<String?>?
) {
    /**
     * Read for the URL, page type, navigation bar, buttons, title, scheme auto-close and back-key
     * behaviour, mostly inside onCreateWebView and onBackPressed.
     */
    private val popupIntent: WebBrowserIntent
    /**
     * Supplies sizing rules, dimmed colour, outside-touch and error closing, the progress
     * indicator flag, the floating close button settings, the custom timeout job and the listener.
     */
    private val popupConfiguration: WebViewPopupConfiguration
    /**
     * Taken from popupConfiguration in init and may be null; every use is null-checked. When set,
     * it can override URL loading, decide the popup size and hear page and orientation events.
     */
    private val webViewListener: WebViewListener?

    // Callback from Gamebase WebView API
    internal var gamebaseCallback: GamebaseCallback?

    // Callback from User scheme handle
    private val dataCallback: GamebaseDataCallback<String?>?

    private val schemeList: List<String?>

    /**
     * Set from the intent's navigation bar visibility in onCreateWebView. While it is false,
     * isLayoutHidden reports true, so shouldCloseOnError closes the popup on any main-frame error.
     */
    private var showLayoutOnLoad = true
    /**
     * Set from the intent in onCreateWebView. When true, a URL matching a user scheme closes the
     * web view after dataCallback has received it.
     */
    private var closeWebViewOnUserScheme = true

    /**
     * Replaced with a fresh uploader on every file chooser request. Activity results, permission
     * results and dismiss are forwarded to whichever uploader is current, and nothing is forwarded
     * while it is null.
     */
    private var fileUploader: FileUploader?

    private val activity: Activity
    /**
     * Full-screen dimmed container created in init and added to the activity content by show. It
     * is INVISIBLE until the page finishes, and its layout passes drive onGlobalLayout.
     */
    private val parentLayout: RelativeLayout
    /**
     * Inflated by show and set to null by dismiss. onGlobalLayout only sizes and attaches it while
     * it is non-null.
     */
    private var popupRootLayout: LinearLayout? = null

    /**
     * Shared by the WebView and the popup root so that the BACK key reaches onBackPressed
     * whichever of them has focus.
     */
    private val keyListener: View.OnKeyListener

    /**
     * The action bar state captured by show before hiding it. Null means nothing was captured, so
     * dismiss restores nothing. dismiss clears it after restoring, so a second dismiss does not
     * restore again.
     */
    private var actionBarShowing: Boolean? = null
    /**
     * Height of the action bar hidden by show, or 0 when it was not showing or could not be read.
     */
    private var actionBarHeight = 0

    /**
     * Shown by showProgressAndHideLayout and hidden by showLayoutAfterLoad or dismiss, and only
     * when showProgressOnLoading is set.
     */
    private val progressIndicator: LoadingView

    /**
     * Fixed at 10000 milliseconds by init; nothing in this class changes it.
     */
    internal val timeoutMillis: Long
    /**
     * Either the configuration's custom job or a default coroutine that runs closeAfterTimeout.
     * onPageStarted and dismiss cancel it.
     */
    private var timeoutJob: Job? = null

    private var url: String? = null
    private var titleText: String? = null
    /**
     * Taken from intent.webProtocols. When it is null, shouldHandleCustomScheme always returns
     * false and no showwebview protocol is registered.
     */
    private var customSchemeHandler: SchemeHandler? = null
    private var customTimeoutJob: Job? = null
    private var dimmedBackgroundColor: Int
    /**
     * The last orientation seen. checkOrientationChanged compares the current configuration
     * against it and updates it, so each change is reported once.
     */
    private var orientation = 0
    /**
     * The reload lambdas in both onReceivedError overloads only reload when add returns true. That
     * means a failing URL is reloaded at most once for the life of this popup, and a repeat
     * failure of the same URL is not reloaded.
     */
    private val reloadedUrls = HashSet<String?>()

    /**
     * Set to true when dismiss begins and back to false at the end of dismiss's main-thread
     * teardown.
     */
    internal var dismissed = false

    private var webView: WebView? = null

    private var backButton: View? = null
    /**
     * From intent.isBackButtonVisible(true). When it is false, updateBackButtonVisibility keeps
     * the back button invisible at all times.
     */
    private var backButtonOnlyWhenCanGoBack = false
    private var closeButton: View? = null

    private var titleView: TextView? = null

    /**
     * GamebaseWebView에서 전달 받은 Intent를 이용하여 WebView를 출력한다.
     */
    private fun show() {
        // The whole setup runs in a coroutine on the main dispatcher because it touches views and
        // the action bar.
        CoroutineLauncher.launchNamed(
            name = "GamebasePopupWebView.show", dispatcher = Dispatchers.Main,
            block = {
                val pair: Pair<Boolean?, Int> =
                    try {
                        // Reflection lets the support-library action bar be handled without a
                        // compile-time dependency on it. A missing class, or an activity that is
                        // not an AppCompatActivity (the cast throws), lands in the catch below.
                        val appCompatActivityClass: Class<*> = Class.forName("android.support.v7.app.AppCompatActivity")
                        val appCompatActivity: Any? = appCompatActivityClass.cast(activity)
                        val supportActionBar: Any? = appCompatActivityClass
                            .getDeclaredMethod("getSupportActionBar")
                            .invoke(appCompatActivity)

                        // With no support action bar there is nothing to hide, so the pair (null,
                        // 0) makes dismiss skip the action bar restore.
                        if (supportActionBar == null) {
                            Pair<Boolean?, Int>(null, 0)
                        } else {
                            val actionBarClass: Class<*> = Class.forName("android.support.v7.app.ActionBar")

                            val actionBarShowing = actionBarClass
                                .getDeclaredMethod("isShowing")
                                .invoke(supportActionBar) as Boolean?

                            val actionBarHeight = actionBarClass
                                .getDeclaredMethod("getHeight")
                                .invoke(supportActionBar) as Int?

                            actionBarClass
                                .getDeclaredMethod("hide")
                                .invoke(supportActionBar)

                            // The height only counts when the bar was showing. For example,
                            // showing with height 168 gives (true, 168); hidden gives (false, 0).
                            val height = if (actionBarShowing != null && actionBarShowing) (actionBarHeight ?: 0) else 0

                            Pair(actionBarShowing, height)
                        }
                    } catch (e: Exception) {
                        // Fallback through the framework action bar. With no action bar at all,
                        // showing is null and the height is 0, so dismiss again restores nothing.
                        val actionBarShowing = activity.actionBar?.isShowing
                        activity.actionBar?.hide()

                        var actionBarHeight = activity.actionBar?.height ?: 0
                        actionBarHeight = if (actionBarShowing == true) actionBarHeight else 0

                        Pair(actionBarShowing, actionBarHeight)
                    }


                actionBarShowing = pair.first
                actionBarHeight = pair.second

                // WebView를 출력하기 전의 Loading UI 적용
                showProgressAndHideLayout()

                // 마스킹된 배경
                parentLayout.setOnClickListener {
                    // A click reaching the dimmed container closes the popup only when
                    // closeOnTouchOutside is set. It uses dismissByUser, so WebViewManager is not
                    // notified.
                    if (popupConfiguration.closeOnTouchOutside) dismissByUser()
                }

                parentLayout.setBackgroundColor(dimmedBackgroundColor)

                activity.addContentView(
                    parentLayout,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )

                // XML Layout 설정
                val inflater = activity.layoutInflater
                popupRootLayout = inflater.inflate(R.layout.activity_web_popup, null) as LinearLayout

                // 부모 뷰 전역 이벤트 리스너
                popupRootLayout?.addOnAttachStateChangeListener(AttachStateListener(this@GamebasePopupWebView))

                val globalListener: ViewTreeObserver = parentLayout.viewTreeObserver
                if (globalListener.isAlive) {
                    // The popup root is not added to parentLayout here. The first layout pass
                    // after this listener is registered sizes it and adds it in onGlobalLayout.
                    globalListener.addOnGlobalLayoutListener { onGlobalLayout() }
                }

                // WebView 생성
                onCreateWebView(popupRootLayout!!.findViewById<ViewGroup>(R.id.layout_webview_popup)!!, popupIntent)

                timeoutJob = customTimeoutJob
                    ?: CoroutineLauncher.launchOnDefault { closeAfterTimeout(this@GamebasePopupWebView) }

                timeoutJob?.start()
            }
        )
    }


    /**
     * Runs on every layout pass of parentLayout. Orientation is checked first so a change is
     * recorded and reported even when the method returns early. The size comes from the listener,
     * or else from calcRule: 1 means fixed dp clamped to the parent, 0 means a ratio of the
     * parent, and any other value gives 0x0. Example with calcRule 1, a 1080x1920 parent and
     * density 2.75: 300x800 dp becomes 825x2200 px, then is clamped to 825x1920.
     */
    private fun onGlobalLayout() {
        val hasOrientationChanged: Boolean = checkOrientationChanged()

        val webViewRootLayout = popupRootLayout
        if (webViewRootLayout == null) {
            notifyOrientationChanged(hasOrientationChanged)

            return
        }

        // The listener returns dp values, which are turned into pixels here. A null result falls
        // through to calcRule.
        val sizeCalculatedByServer: Pair<Int, Int>? = webViewListener?.calculateLayoutSize(parentLayout, webViewRootLayout)
            ?.let {
                val (width, height) = it

                Pair(toPx(activity, width), toPx(activity, height))
            }

        val (webViewRootLayoutWidthInPx: Int, webViewRootLayoutHeightInPx: Int) = when {
            sizeCalculatedByServer != null -> sizeCalculatedByServer
            // 1: dp 단위 고정 크기
            popupConfiguration.calcRule == 1 -> {
                val width = minOf(parentLayout.width, toPx(activity, popupConfiguration.widthDp))
                val height = minOf(parentLayout.height, toPx(activity, popupConfiguration.heightDp))

                Pair(width, height)
            }
            // 0: 부모 레이아웃 대비 비율
            popupConfiguration.calcRule == 0 -> {
                // For example, a widthRatio of 0.9 on a 1080 px wide parent gives 972 px, with
                // roundToInt rounding any fraction.
                val width = (parentLayout.width * popupConfiguration.widthRatio).roundToInt()
                val height = (parentLayout.height * popupConfiguration.heightRatio).roundToInt()

                Pair(width, height)
            }
            else -> Pair(0, 0)
        }

        // Setting layoutParams requests a new layout, which would call this listener again.
        // Returning when the size is unchanged stops that from repeating endlessly.
        if ((webViewRootLayout.layoutParams?.width == webViewRootLayoutWidthInPx) &&
            (webViewRootLayout.layoutParams?.height == webViewRootLayoutHeightInPx)
        ) {
            Logger.v(TAG, "onGlobalLayout() : size is same. return")

            notifyOrientationChanged(hasOrientationChanged)

            return
        }

        Logger.v(TAG, "Parent Layout size : (" + parentLayout.width + ", " + parentLayout.height + ")")
        Logger.v(TAG, "density : (" + activity.applicationContext.resources.displayMetrics.density + ")")
        Logger.v(
            TAG,
            "webview layout width : " + webViewRootLayout.layoutParams?.width + " -> " + webViewRootLayoutWidthInPx
        )
        Logger.v(
            TAG,
            "webview layout height : " + webViewRootLayout.layoutParams?.height + " -> " + webViewRootLayoutHeightInPx
        )

        // 계산된 값으로 WebView 크기 재조절
        val layoutParams = RelativeLayout.LayoutParams(webViewRootLayoutWidthInPx, webViewRootLayoutHeightInPx)
        // -1 is RelativeLayout.TRUE, so the popup is centered in the dimmed container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

        webViewRootLayout.layoutParams = layoutParams
        // The popup root is added only on the first pass. Later passes just resize it, so the
        // floating close button is also added only once.
        val isParentLayoutAdded: Boolean = parentLayout.children.any { it == webViewRootLayout }

        if (!isParentLayoutAdded) {
            parentLayout.addView(webViewRootLayout)

            if (popupConfiguration.floatingCloseButtonEnabled) {
                addFloatingCloseButton(activity, parentLayout, webViewRootLayout, popupConfiguration)
            }
        }

        notifyOrientationChanged(hasOrientationChanged)
    }

    /**
     * Multiplies by the screen density and rounds. For example, 360 dp at density 3.0 is 1080 px.
     */
    private fun toPx(activity: Activity, value: Int): Int {
        return (value * activity.applicationContext.resources.displayMetrics.density).roundToInt()
    }

    /**
     * 파일 업로드를 수행하기 위한 FileUploader 설정 메소드
     */
    fun setFileUploader(fileUploader: FileUploader?) {
        this.fileUploader = fileUploader
    }

    fun getFileUploader(): FileUploader? {
        return fileUploader
    }

    /**
     * 콜백을 요청할 로컬 URL Scheme이 설정되었는지 확인
     */
    fun handleUserScheme(url: String?) {
        // Nothing happens without a data callback, without schemes, or for a null or empty URL.
        if ((dataCallback == null) || schemeList.isEmpty() || (url == null) || url.isEmpty()) {
            return
        }

        // Each scheme is matched as a case-insensitive substring anywhere in the URL, and only the
        // first match is acted on. A null entry is compared as the text "null".
        for (scheme: String? in schemeList) {
            if (url.lowercase(Locale.ROOT).contains(scheme.toString().lowercase())) {
                // The callback is posted to the UI thread and this method returns at once. The
                // caller's URL handling goes on whether or not a scheme matched.
                runOnUiThread { // 설정된 URL Scheme 과 일치한다면, 해당 URL과 함께 리스너를 호출한다.
                    dataCallback.onCallback(url, null)

                    if (closeWebViewOnUserScheme) {
                        // The web view is closed through the Gamebase WebView API instead of
                        // calling dismiss directly.
                        Gamebase.WebView.closeWebView(activity)
                    }
                }
                return
            }
        }
    }

    private fun notifyOrientationChanged(changed: Boolean) {
        // Only reports a change. The listener gets the WebView, which may be null, and the updated
        // orientation.
        if (changed) {
            webViewListener?.onOrientationChanged(webView, orientation)
        }
    }

    /**
     * Returns true when the custom scheme handler claims the URL, so the WebView does not load it.
     * It returns false when there is no handler.
     */
    private fun shouldHandleCustomScheme(webView: WebView?, url: String?): Boolean {
        Logger.d(TAG, "shouldHandleCustomScheme($url)")
        customSchemeHandler?.let {
            return it.shouldHandleCustomScheme(activity, webView, url)
        }

        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView?) {
        if (webView == null) {
            return
        }
        webView.webViewClient = WebViewBaseClient()
        webView.webChromeClient = PopupChromeClient()

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val settings: WebSettings = webView.settings

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        settings.loadWithOverviewMode = false
        settings.useWideViewPort = true
        settings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.allowContentAccess = true
        }
        settings.setSupportMultipleWindows(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        val cm: CookieManager = CookieManager.getInstance()
        cm.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * The intent's fixed titleText always wins. The page title passed in is used only when
     * titleText is empty. Called with null from onCreateWebView, it shows titleText or clears the
     * title.
     */
    private fun setTitleText(title: String?) {
        if (titleView == null) {
            return
        }

        if (TextUtils.isEmpty(titleText)) {
            titleView?.text = title
        } else {
            titleView?.text = titleText
        }
    }

    /**
     * Only main-frame errors can close the popup, and only when the popup is still hidden or
     * closeOnHttpError is set. For example, a visible popup with closeOnHttpError false stays open
     * after a main-frame error.
     */
    private fun shouldCloseOnError(mainFrameError: Boolean): Boolean {
        return (isLayoutHidden() || popupConfiguration.closeOnHttpError) && mainFrameError
    }

    private inner class PopupChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

            setTitleText(title)
        }

        // For Android 5.0
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri?>?>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Stores the WebView's callback, builds a new FileUploader for this request and lets
            // it open the chooser. Returning true tells the WebView a chooser is open, and the
            // stored callback is later completed through onActivityResult.
            Logger.d(TAG, "onShowFileChooser()")

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false
            }

            // 이미 설정된 콜백이 있으면 null 을 전달한 뒤 해제한다.
            if (fileChooserCallback != null) {
                // A pending callback from an earlier request is resolved with null, meaning no
                // file, before the new one replaces it.
                fileChooserCallback?.onReceiveValue(null)

                setFileChooserCallback(null)
            }

            setFileChooserCallback(filePathCallback)

            if (fileChooserParams != null) {
                val acceptTypes = fileChooserParams.acceptTypes
                Logger.d(TAG, "acceptType: ")
                for (acceptType: String? in acceptTypes) {
                    Logger.d(TAG, acceptType)
                }
                Logger.d(TAG, "Title: " + fileChooserParams.title)
                Logger.d(TAG, "Mode: " + fileChooserParams.mode)
                Logger.d(TAG, "captureEnabled: " + fileChooserParams.isCaptureEnabled)
                Logger.d(TAG, "FilenameHint: " + fileChooserParams.filenameHint)
            }

            fileChooserParams?.createIntent()

            try {
                val hostActivity: Activity = activity
                // The cancel listener clears the stored callback. The second lambda shows the
                // permission dialog with the message given by the uploader.
                setFileUploader(
                    FileUploaderFactory.create(hostActivity, fileChooserParams,
                        WebViewActivity.CancelListener { setFileChooserCallback(null) },
                        { toastMessage: String -> ActivityHelper.showPermissionDialog(activity, toastMessage) }
                    )
                )

                fileUploader?.onShowFileChooser(activity, filePathCallback as ValueCallback<Array<Uri>>?, fileChooserParams)
            } catch (anfe: ActivityNotFoundException) {
                setFileChooserCallback(null)
                anfe.printStackTrace()

                Logger.w(TAG, "Exception while opening file chooser activity : " + anfe.message)
                SimpleToast.showToast(activity.applicationContext, "Cannot Open File Chooser", Toast.LENGTH_LONG)

                return false
            }

            return true
        }
    }

    // Dialog SSL Error, 하위 타입 오류 정의, 응답 콜백 정의
    private fun showSslErrorDialog(handler: SslErrorHandler?, error: SslError?) {
        SimpleAlertDialog.show( // 팝업창 시작.
            activity, R.style.GamebaseTheme_Dialog,
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ssl_error_popup_title"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("ssl_error_popup_message"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue(
                "common_continue_button"
            ), // 계속 진행.
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                handler?.proceed()
            },
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_negative_button"),
            DialogInterface.OnClickListener { dialog, which ->
                if (shouldCloseOnError(true)) {
                    val exception = GamebaseException(
                        "WebViewBaseClient.onReceivedSslError", -1,
                        "SSL_ERROR : $error"
                    )
                    dismiss(
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                            7003,
                            exception
                        )
                    )
                }
            },
            null,
            false
        )
    }

    /**
     * Returns the file chooser callback stored by onShowFileChooser, or null when none is pending.
     */
    fun getFileChooserCallback(): ValueCallback<Array<Uri?>?>? {
        return fileChooserCallback
    }

    private fun setFileChooserCallback(mFilePathCallback: ValueCallback<Array<Uri?>?>?) {
        fileChooserCallback = mFilePathCallback
    }

    /**
     * Holds the pending file chooser callback. onActivityResult forwards results only while it is
     * non-null.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri?>?>? = null

    /**
     * Every field that show reads is assigned before show() is called at the end of this block.
     */
    init {
        this.popupIntent = mIntent
        this.popupConfiguration = popupConfiguration
        this.activity = mActivity
        this.gamebaseCallback = gamebaseCallback
        this.timeoutMillis = 10000
        this.customTimeoutJob = popupConfiguration.customTimeoutJob
        this.webViewListener = popupConfiguration.webViewListener
        this.schemeList = mSchemeList
        this.dataCallback = dataCallback
        this.parentLayout = RelativeLayout(activity)
        this.progressIndicator = LoadingView()
        this.orientation = activity.resources.configuration.orientation
        fileUploader = null

        // BACK key 동작을 위해 keyListener set
        keyListener = View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // BACK is consumed on both key down and key up but acted on only at ACTION_UP, so
                // one press triggers onBackPressed once. Other keys return false and go through
                // normally.
                if (event?.action == KeyEvent.ACTION_UP) {
                    onBackPressed()
                }
                return@OnKeyListener true
            }
            false
        }

        // Read by show when it paints the container, so it must be set before show() is called.
        dimmedBackgroundColor = popupConfiguration.dimmedBackgroundColor
        show()
    }

    /**
     * Runs on the main dispatcher. IGNORE does nothing and ALWAYS_CLOSE dismisses. Any other
     * action goes back in history when possible and closes otherwise.
     */
    private fun onBackPressed() {
        CoroutineLauncher.launchNamed(name = "GamebasePopupWebView.onBackPressed()", dispatcher = Dispatchers.Main,
            block = {
                val currentWebView = webView

                when (popupIntent.backKeyAction) {
                    BackPressAction.IGNORE -> Logger.d(TAG, "onBackPressed() -> ignore Back Key")
                    BackPressAction.ALWAYS_CLOSE -> {
                        Logger.d(TAG, "onBackPressed() -> dismiss()")

                        dismiss(null)
                    }
                    BackPressAction.GO_BACK_OR_CLOSE -> goBackOrDismiss(currentWebView)
                    else -> goBackOrDismiss(currentWebView)
                }
            }
        )
    }

    /**
     * Passes isRequested = true, so dismiss skips WebViewManager.notifyDismissed.
     */
    fun dismissByUser() {
        dismiss(null, true)
    }

    /**
     * Loading is stopped before going back so the current page load does not carry on. With no
     * history, or no WebView, the popup is dismissed.
     */
    private fun goBackOrDismiss(currentWebView: WebView?) {
        if ((currentWebView != null) && currentWebView.canGoBack()) {
            Logger.d(TAG, "onBackPressed() -> canGoBack()")
            currentWebView.stopLoading()
            currentWebView.goBack()
        } else {
            Logger.d(TAG, "onBackPressed() -> dismiss()")

            dismiss(null)
        }
    }


    // Loading 작업 중에 임시로 보일 XML은 감춘다.
    private fun showProgressAndHideLayout() {
        parentLayout.visibility = View.INVISIBLE

        // UI Loading Progress 적용
        if (popupConfiguration.showProgressOnLoading) {
            progressIndicator.show(activity, true, true, 2000)
        }
    }

    /**
     * Reveals the container with a 200 ms fade, but only once the WebView reports progress of 100.
     * Calls made earlier, or when the container is already visible or the WebView is gone, change
     * nothing.
     */
    fun showLayoutAfterLoad() {
        // if Popup is already visible, do nothing.
        if (parentLayout.visibility == View.VISIBLE) {
            return
        }

        // WebView Loading 완료 후 PopupWebView XML을 화면에 보여준다.
        val currentWebView = webView ?: return
        val progress = currentWebView.progress
        Logger.d(TAG, "progress : $progress")

        if (progress >= 100) {
            val ani = AlphaAnimation(0.0f, 1.0f)

            ani.duration = 200
            parentLayout.visibility = View.VISIBLE
            parentLayout.animation = ani

            if (popupConfiguration.showProgressOnLoading) {
                progressIndicator.hide()
            }
        }
    }

    /**
     * Detaches and destroys the WebView, then clears the field, so later calls that check for null
     * find no WebView.
     */
    private fun removeWebView() {
        (popupRootLayout?.removeView(webView))
        webView?.destroy()
        webView = null
    }


    /**
     * 사용하는 Activity의 OnActivityResult()을 WebView에서 건네 받는다.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, " + (data?.toString() ?: "null") + ")")

        if (requestCode == ARM_REQUEST_PERMISSION) {
            val permissions: Array<String> = data?.getStringArrayExtra("permissions") ?: arrayOf()

            val grantResults: IntArray = data?.getIntArrayExtra("grantResults") ?: IntArray(0)

            fileUploader?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        } else if (requestCode == 38601 || requestCode == 38602) {
            val callback = fileChooserCallback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && callback != null) {
                fileUploader?.onActivityResult(requestCode, resultCode, data, callback as ValueCallback<Array<Uri>>?)
            }
        }
    }

    /**
     * True when the navigation bar is set hidden or the container is not yet visible.
     * shouldCloseOnError uses this.
     */
    fun isLayoutHidden(): Boolean {
        return !showLayoutOnLoad || (parentLayout.visibility != View.VISIBLE)
    }

    /**
     * The single teardown path. It sets dismissed, cancels an active timeout job, then on the main
     * thread restores the action bar, destroys the WebView and removes both layouts. Finally it
     * reports the result to gamebaseCallback.
     */
    internal fun dismiss(exception: GamebaseException?, isRequested: Boolean = false) {
        Logger.d(TAG, "dismiss()")

        dismissed = true
        timeoutJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }

        CoroutineLauncher.launchNamed(name = "GamebasePopupWebView.dismiss", dispatcher = Dispatchers.Main,
            block = {
                // WebView 화면이 종료된 후, ActionBar 상태 복구
                if (actionBarShowing != null) {
                    // The action bar is put back to the state show recorded, first through the
                    // support library and, if reflection fails, through the framework action bar.
                    val actionBarShowingNonNull = actionBarShowing!!
                    try {
                        val appCompatActivityClass: Class<*> = Class.forName("android.support.v7.app.AppCompatActivity")
                        val appCompatActivity: Any? = appCompatActivityClass.cast(activity)
                        val supportActionBar: Any? = appCompatActivityClass
                            .getDeclaredMethod("getSupportActionBar")
                            .invoke(appCompatActivity)
                        val actionBarClass: Class<*> = Class.forName("android.support.v7.app.ActionBar")

                        if (actionBarShowingNonNull) {
                            if (supportActionBar != null) {
                                actionBarClass
                                    .getDeclaredMethod("show")
                                    .invoke(supportActionBar)
                            }
                        } else {
                            if (supportActionBar != null) {
                                actionBarClass
                                    .getDeclaredMethod("hide")
                                    .invoke(supportActionBar)
                            }
                        }
                    } catch (e: Exception) {
                        if (actionBarShowingNonNull) {
                            activity.actionBar?.show()
                        } else {
                            activity.actionBar?.hide()
                        }
                    }
                }
                actionBarShowing = null

                removeWebView()
                parentLayout.removeView(popupRootLayout)
                val parent = parentLayout.parent as ViewManager?
                parent?.removeView(popupRootLayout)
                parent?.removeView(parentLayout)

                popupRootLayout = null

                if (popupConfiguration.showProgressOnLoading) {
                    // Hides the progress indicator in case the popup closes before the page ever
                    // finished loading.
                    progressIndicator.hide()
                }

                runOnUiThread {
                    // The callback is read and cleared before it is called, so it fires at most
                    // once even if dismiss runs again.
                    val listener: GamebaseCallback? = gamebaseCallback
                    gamebaseCallback = null

                    listener?.onCallback(exception)
                }

                if (!isRequested) {
                    // Only dismissals not asked for through dismissByUser are reported to
                    // WebViewManager.
                    WebViewManager.notifyDismissed(activity)
                }

                dismissed = false
            }
        )

        // The current uploader, if any, is told about the dismissal.
        fileUploader?.onDismiss(activity)
    }

    /**
     * Places an image button next to the popup root using RelativeLayout rules tied to the popup's
     * id. The offset margin goes on the side facing the popup. For example, TOP_RIGHT puts the
     * button above the popup, right edges aligned, with a bottom margin of offset px. The CENTER
     * positions use the boolean centering rules, which center within the container. The popup is
     * itself centered there, so the button lines up with its middle.
     */
    private fun addFloatingCloseButton(
        activity: Activity?,
        containerLayout: RelativeLayout?,
        anchorLayout: ViewGroup?,
        configuration: WebViewPopupConfiguration
    ) {
        // Nothing is added when any of the three views is null.
        if (activity == null || containerLayout == null || anchorLayout == null) {
            return
        }

        val floatingCloseButton = ImageView(activity)
        val buttonSize = UtilAndroid.dpToPxInt(configuration.floatingCloseButtonSizeDp, activity)
        val layoutParams = RelativeLayout.LayoutParams(buttonSize, buttonSize)
        val offset = UtilAndroid.dpToPxInt(configuration.floatingCloseButtonOffsetDp, activity)
        val anchorId = anchorLayout.id

        // 팝업 레이아웃 기준으로 닫기 버튼 위치 설정
        when (configuration.floatingCloseButtonPosition) {
            WebViewPopupFloatingCloseButtonPosition.TOP_LEFT -> {
                layoutParams.addRule(RelativeLayout.ABOVE, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorId)
                layoutParams.setMargins(0, 0, 0, offset)
            }
            WebViewPopupFloatingCloseButtonPosition.TOP_CENTER -> {
                layoutParams.addRule(RelativeLayout.ABOVE, anchorId)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, anchorId)
                layoutParams.setMargins(0, 0, 0, offset)
            }
            WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT -> {
                layoutParams.addRule(RelativeLayout.ABOVE, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId)
                layoutParams.setMargins(0, 0, 0, offset)
            }
            WebViewPopupFloatingCloseButtonPosition.BOTTOM_LEFT -> {
                layoutParams.addRule(RelativeLayout.BELOW, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorId)
                layoutParams.setMargins(0, offset, 0, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.BOTTOM_CENTER -> {
                layoutParams.addRule(RelativeLayout.BELOW, anchorId)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, anchorId)
                layoutParams.setMargins(0, offset, 0, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.BOTTOM_RIGHT -> {
                layoutParams.addRule(RelativeLayout.BELOW, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId)
                layoutParams.setMargins(0, offset, 0, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.LEFT_TOP -> {
                layoutParams.addRule(RelativeLayout.LEFT_OF, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId)
                layoutParams.setMargins(0, 0, offset, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.LEFT_CENTER -> {
                layoutParams.addRule(RelativeLayout.LEFT_OF, anchorId)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, anchorId)
                layoutParams.setMargins(0, 0, offset, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.LEFT_BOTTOM -> {
                layoutParams.addRule(RelativeLayout.LEFT_OF, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId)
                layoutParams.setMargins(0, 0, offset, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.RIGHT_TOP -> {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId)
                layoutParams.setMargins(offset, 0, 0, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.RIGHT_CENTER -> {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorId)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, anchorId)
                layoutParams.setMargins(offset, 0, 0, 0)
            }
            WebViewPopupFloatingCloseButtonPosition.RIGHT_BOTTOM -> {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorId)
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId)
                layoutParams.setMargins(offset, 0, 0, 0)
            }
            else -> {}
        }

        floatingCloseButton.layoutParams = layoutParams
        floatingCloseButton.setImageResource(configuration.floatingCloseButtonImageResource)
        floatingCloseButton.isClickable = true
        // Closes without isRequested, so WebViewManager is notified, the same as for the
        // navigation bar's close button.
        floatingCloseButton.setOnClickListener { dismiss(null) }

        containerLayout.addView(floatingCloseButton)
    }

    /**
     * Runs on the main dispatcher. It binds the inflated views, applies the intent's navigation
     * bar, button, title and font settings, configures the WebView, then loads the content unless
     * the custom scheme handler claims the URL.
     */
    private fun onCreateWebView(parentLayout: ViewGroup, intent: WebBrowserIntent) {
        CoroutineLauncher.launchNamed(name = "GamebasePopupWebView.onCreate()", dispatcher = Dispatchers.Main,
            block = {
                val currentWebView: WebView?
                val navigationBar: View?
                var url: String? = intent.url

                customSchemeHandler = intent.webProtocols

                if (customSchemeHandler != null) {
                    // The handler is cast to WebProtocolHandler so the gamebase showwebview
                    // protocol can be registered on it.
                    registerShowWebViewProtocol(customSchemeHandler as WebProtocolHandler)
                }

                this@GamebasePopupWebView.url = url

                webView = parentLayout.findViewById(R.id.webview)
                backButton = parentLayout.findViewById(R.id.back_button)
                closeButton = parentLayout.findViewById(R.id.close_button)
                currentWebView = webView
                currentWebView?.setBackgroundColor(intent.backgroundColor)

                titleView = parentLayout.findViewById(R.id.title_view)
                navigationBar = parentLayout.findViewById(R.id.navigation_bar)

                this@GamebasePopupWebView.titleText = intent.titleText

                closeWebViewOnUserScheme = intent.isAutoCloseByCustomScheme
                var navigationColor = intent.getNavigationBarColor(-1)
                var navigationHeight = intent.getNavigationBarHeight(-1)
                navigationHeight = if (intent.isNavigationBarVisible) navigationHeight else 0

                showLayoutOnLoad = intent.isNavigationBarVisible
                backButtonOnlyWhenCanGoBack = intent.isBackButtonVisible(true)

                val backButtonResId: Int = intent.backButtonImageResource
                val closeButtonResId: Int = intent.closeButtonImageResource

                val isRenderOutsideSafeArea: Boolean = intent.isRenderOutsideSafeArea

                ActivityHelper.applyFullScreen(false, isRenderOutsideSafeArea, activity.window)

                navigationBar?.let {
                    if (showLayoutOnLoad) {
                        (navigationBar as View?)?.visibility = View.VISIBLE
                    } else {
                        (navigationBar as View?)?.visibility = View.INVISIBLE
                    }

                    if (navigationColor != -1) {
                        (navigationBar as View?)?.setBackgroundColor(navigationColor)
                    }
                    // A positive height is treated as sp and converted to pixels with the
                    // context's scaling before it is applied.
                    if (navigationHeight != -1) {
                        val titleLayoutParams = navigationBar.layoutParams

                        val context: Context = parentLayout.context
                        titleLayoutParams.height = UtilAndroid.spToPxInt(navigationHeight, context)

                        navigationBar.layoutParams = titleLayoutParams
                    }
                }

                // Set back button action
                if (backButton != null) {
                    // The image is replaced only when the intent names a non-default resource;
                    // otherwise the layout's own image stays.
                    if (backButtonResId != WebBrowserIntent.DEFAULT_BACK_BUTTON_IMAGE_RESOURCE) {
                        val backButtonImage: ImageView = parentLayout.findViewById<ImageView>(R.id.back_button_image)!!

                        backButtonImage.setImageResource(backButtonResId)
                    }

                    backButton?.setOnClickListener { onBackPressed() }
                }

                // Set close button action
                if (closeButton != null) {
                    if (closeButtonResId != WebBrowserIntent.DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE) {
                        val closeButtonImage: ImageView = parentLayout.findViewById<ImageView>(R.id.close_button_image)!!

                        closeButtonImage.setImageResource(closeButtonResId)
                    }

                    closeButton?.setOnClickListener { dismiss(null) }
                }

                setTitleText(null)
                updateBackButtonVisibility()

                setupWebView(webView)

                if (intent.isFixedFontSize) {
                    // A textZoom of 100 keeps page text at 100 percent no matter what the system
                    // font scale is.
                    webView?.settings?.textZoom = 100
                }

                WebView.setWebContentsDebuggingEnabled(intent.isDebugMode)

                url?.let { theUrl ->
                    if (!shouldHandleCustomScheme(webView, theUrl)) {
                        val pageType: String = intent.pageTypeCode

                        if (pageType.equals("DEFAULT", ignoreCase = true)) {
                            webView?.loadUrl(theUrl)
                        } else if (pageType.equals("DEFAULT_HTML", ignoreCase = true)) {
                            webView?.loadDataWithBaseURL(null, intent.htmlString, "text/html", "utf-8", null)
                        } else {
                            webView?.loadUrl(theUrl)
                        }
                    }
                }

                // webview focus 획득
                webView?.run {
                    // The WebView takes focus so key events, BACK in particular, reach
                    // keyListener.
                    isFocusableInTouchMode = true
                    requestFocus()

                    setOnKeyListener(keyListener)
                }

                popupRootLayout?.setOnKeyListener(keyListener)
            }
        )
    }

    /**
     * The back button is visible only when backButtonOnlyWhenCanGoBack is set and the WebView has
     * history to go back to; otherwise it is INVISIBLE. It is called after history updates and
     * page finishes.
     */
    private fun updateBackButtonVisibility() {
        backButton?.let { button ->
            if (backButtonOnlyWhenCanGoBack && webView?.canGoBack() == true) {
                button.visibility = View.VISIBLE
                return
            }

            button.visibility = View.INVISIBLE
        }
    }

    /**
     * Registers a handler for the gamebase/showwebview protocol whose action focuses the WebView
     * it is given, so key handling works again.
     */
    private fun registerShowWebViewProtocol(protocolHandler: WebProtocolHandler) {
        protocolHandler.setProtocol("gamebase", "showwebview",
            ShowWebViewProtocol(1) { webView, _ ->
                webView?.isFocusableInTouchMode = true
                webView?.requestFocus()
            }
        )
    }

    /**
     * Returns true once per change and saves the new orientation, so a later call with the same
     * orientation returns false.
     */
    private fun checkOrientationChanged(): Boolean {
        val currentOrientation: Int = activity.resources.configuration.orientation
        val changed: Boolean = currentOrientation != orientation

        if (changed) {
            orientation = currentOrientation
        }

        return changed
    }

    private inner class WebViewBaseClient : WebViewClient() {
        /**
         * Set at each onPageStarted and read in onPageFinished to log how long the page took.
         */
        var pageStartTime: Long = 0

        /**
         * WebView의 어플리케이션 단 최종 URL을 전달한다.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            Logger.v(TAG, "doUpdateVisitedHistory : $url")

            // update button enable
            updateBackButtonVisibility()

            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * The order is: user schemes first (notify only, never blocking), then the listener, then
         * the custom scheme handler. The first one that claims the URL stops the load. A null
         * request URL becomes "", which handleUserScheme ignores.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url: String = if (request?.url != null) request.url.toString() else ""
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")

                handleUserScheme(url)

                if (webViewListener != null && webViewListener.shouldOverrideUrl(view, url)) {
                    return true
                }

                if (shouldHandleCustomScheme(view, url)) {
                    return true
                }
            }

            return super.shouldOverrideUrlLoading(view, request)
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")

                handleUserScheme(url)

                if (webViewListener != null && webViewListener.shouldOverrideUrl(view, url)) {
                    return true
                }

                if (shouldHandleCustomScheme(view, url)) {
                    return true
                }
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            // Once a page starts loading, the timeout job is stopped.
            timeoutJob?.cancel()
            pageStartTime = System.currentTimeMillis()

            if (webViewListener != null) {
                webViewListener.onPageStarted(view, url, favicon)
            }

            super.onPageStarted(view, url, favicon)
        }

        /**
         * Updates the back button, tells the listener, then posts runPageFinished for this popup
         * to the main dispatcher.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")
            val loadTime = System.currentTimeMillis() - pageStartTime
            Logger.d(TAG, "Page loading time: " + loadTime + "ms")

            // update button enable
            updateBackButtonVisibility()

            if (webViewListener != null) {
                webViewListener.onPageFinished(view, url)
            }

            // UI Thread 에서 뷰 보이기 처리
            CoroutineLauncher.launchNamed(name = "GamebasePopupWebView.show", dispatcher = Dispatchers.Main,
                block = { runPageFinished(this@GamebasePopupWebView) })
        }

        /**
         * Dialog SSL Error, 하위 타입 오류 정의, 응답 콜백 정의
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            val message = java.lang.StringBuilder()
            if (error != null) {
                message.append("url : ").append(error.url)
                    .append(", ssl error : ").append(error.toString())
            }

            Logger.d(TAG, "onReceivedSslError($message)")

            // Dialog SSL Error, 하위 타입 오류 정의, 응답 콜백 정의
            showSslErrorDialog(handler, error)
        }

        /**
         * Gamebase WebView 에 로드가 실패할 경우 구분을 위해 Error Code 를 더해 전달한다.
         */
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            var description = description
            var failingUrl = failingUrl

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (description == null) {
                    description = "null"
                }

                if (failingUrl == null) {
                    failingUrl = "null"
                }

                Logger.d(TAG, "onReceivedError($errorCode, $description, $failingUrl)")

                // The reload only runs when reloadedUrls.add succeeds, so a URL is reloaded at
                // most once.
                handleLoadError(failingUrl, errorCode, { if (reloadedUrls.add(failingUrl)) WebViewReloadAction(view)() })
            }

            super.onReceivedError(view, errorCode, description, failingUrl)
            if (shouldCloseOnError(true)) {

                // Wrapped into GamebaseError 7003 together with the message from getErrorMessage
                // before dismissing.
                val exception = GamebaseException(
                    "WebViewBaseClient.onReceivedError", errorCode,
                    getErrorMessage(errorCode, description.toString())
                )

                val err: GamebaseException? = GamebaseError.newError(
                    "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                    7003, exception
                )

                dismiss(err)
            }
        }

        /**
         * On M and later, builds a log text from the request and error. Each trimIndent block
         * drops its blank first and last lines, so each piece begins with a newline, giving "\nURL
         * : ...\nErrorCode : ...\nDescription : ...". A missing error becomes code -1.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var description = ""

                if (request != null) {
                    description += ("""
                        
                        URL : ${request.url}
                        """.trimIndent())
                }

                if (error != null) {
                    description += ("""
                        
                        ErrorCode : ${error.errorCode}
                        """.trimIndent())

                    description += ("""
                        
                        Description : ${error.description}
                        """.trimIndent())
                }

                Logger.d(TAG, "onReceivedError > $description")

                val failingUrl: String? = request?.url?.toString()
                val errorCode: Int = if (error != null) error.errorCode else -1

                handleLoadError(failingUrl, errorCode, { if (reloadedUrls.add(failingUrl)) WebViewReloadAction(view)() })
            }

            super.onReceivedError(view, request, error)

            // Only main-frame requests can close the popup; subresource failures are logged and
            // left alone.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                shouldCloseOnError(request != null && request.isForMainFrame)
            ) {

                val exception = GamebaseException(
                    "WebViewBaseClient.onReceivedError", if (error != null) error.errorCode else -1,
                    getErrorMessage(if (error != null) error.errorCode else -1, error?.description.toString())
                )

                val err: GamebaseException? = GamebaseError.newError(
                    "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                    7003, exception
                )

                dismiss(err)
            }
        }

        /**
         * Logs the URL and HTTP status on Lollipop and later. A main-frame HTTP error status
         * closes the popup with 7003 when shouldCloseOnError allows it. The message is the
         * response object's toString.
         */
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            val error = java.lang.StringBuilder()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request?.url != null) {
                    error.append("url : ").append(request.url)
                }
                if (errorResponse != null) {
                    error.append(", ").append("http status code : ").append(errorResponse.statusCode)
                }
            }

            Logger.d(TAG, "onReceivedHttpError($error)")

            super.onReceivedHttpError(view, request, errorResponse)

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) &&
                shouldCloseOnError(request != null && request.isForMainFrame)
            ) {

                // A null response gives code -1.
                val exception = GamebaseException(
                    "WebViewBaseClient.onReceivedHttpError",
                    if (errorResponse != null) errorResponse.statusCode else -1, errorResponse.toString()
                )
                val err: GamebaseException? = GamebaseError.newError(
                    "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                    7003, exception
                )
                dismiss(err)
            }
        }

        /**
         * 오류 코드와 함께 상세 정의를 메시지로 생성한다.
         */
        private fun getErrorMessage(errorCode: Int, description: String): String {
            val result: String
            val desc: String

            when (errorCode) {
                WebViewClient.ERROR_AUTHENTICATION -> {
                    result = "ERROR_AUTHENTICATION"
                    desc = "User authentication failed on server"
                }
                WebViewClient.ERROR_BAD_URL -> {
                    result = "ERROR_BAD_URL"
                    desc = "Malformed URL"
                }
                WebViewClient.ERROR_CONNECT -> {
                    result = "ERROR_CONNECT"
                    desc = "Failed to connect to the server"
                }
                WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> {
                    result = "ERROR_FAILED_SSL_HANDSHAKE"
                    desc = "Failed to perform SSL handshake"
                }
                WebViewClient.ERROR_FILE -> {
                    result = "ERROR_FILE"
                    desc = "Generic file error"
                }
                WebViewClient.ERROR_FILE_NOT_FOUND -> {
                    result = "ERROR_FILE_NOT_FOUND"
                    desc = "File not found"
                }
                WebViewClient.ERROR_HOST_LOOKUP -> {
                    result = "ERROR_HOST_LOOKUP"
                    desc = "Server or proxy hostname lookup failed"
                }
                WebViewClient.ERROR_IO -> {
                    result = "ERROR_IO"
                    desc = "Failed to read or write to the server"
                }
                WebViewClient.ERROR_PROXY_AUTHENTICATION -> {
                    result = "ERROR_PROXY_AUTHENTICATION"
                    desc = "User authentication failed on proxy"
                }
                WebViewClient.ERROR_REDIRECT_LOOP -> {
                    result = "ERROR_REDIRECT_LOOP"
                    desc = "Too many redirects"
                }
                WebViewClient.ERROR_TIMEOUT -> {
                    result = "ERROR_TIMEOUT"
                    desc = "Connection timed out"
                }
                WebViewClient.ERROR_TOO_MANY_REQUESTS -> {
                    result = "ERROR_TOO_MANY_REQUESTS"
                    desc = "Too many requests during this load"
                }
                WebViewClient.ERROR_UNKNOWN -> {
                    result = "ERROR_UNKNOWN"
                    desc = "Generic error"
                }
                WebViewClient.ERROR_UNSAFE_RESOURCE -> {
                    result = "ERROR_UNSAFE_RESOURCE"
                    desc = "Resource load was canceled by Safe Browsing"
                }
                WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                    result = "ERROR_UNSUPPORTED_AUTH_SCHEME"
                    desc = "Unsupported authentication scheme (not basic or digest)"
                }
                WebViewClient.ERROR_UNSUPPORTED_SCHEME -> {
                    result = "ERROR_UNSUPPORTED_SCHEME"
                    desc = "Unsupported URI scheme"
                }
                else -> {
                    result = "ERROR_NOT_DEFINED"
                    desc = "Not defined in WebViewClient.java"
                }
            }

            return "$result($errorCode) : $desc($description)"
        }

        /**
         * Check for unexpected crash.
         */
        @TargetApi(Build.VERSION_CODES.O)
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
            Logger.w(TAG, "Popup WebView closed due to unexpected native crash")

            // The report is skipped when internalReport is null.
            val report = GamebaseCore.getInstance().internalReport
            report?.reportNativeForceClose(view?.url, ActivityHelper.collectRenderCrashInfo(view, detail))

            val exception: GamebaseException? = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                7999, "Popup WebView closed due to unexpected native crash"
            )

            dismiss(exception)
            return true
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            Logger.w(TAG, "onReceivedClientCertRequest : $request")

            // The default WebViewClient handling cancels the client certificate request, so no
            // certificate is sent.
            super.onReceivedClientCertRequest(view, request)
        }
    }

    /**
     * Supplied through popupConfiguration.webViewListener. calculateLayoutSize returns width and
     * height in dp, which onGlobalLayout converts with toPx; a null return falls back to calcRule.
     * shouldOverrideUrl returning true stops the WebView from loading the URL.
     */
    interface WebViewListener {
        /**
         * WebView Page 시작을 통보한다.
         */
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

        /**
         * WebView Page 종료를 통보한다.
         */
        fun onPageFinished(view: WebView?, url: String?)

        /**
         * WebView Url 로딩을 처리한다.
         *
         * @return boolean
         */
        fun shouldOverrideUrl(view: WebView?, url: String?): Boolean

        /**
         * WebView Orientation 변경을 통보한다.
         */
        fun onOrientationChanged(view: WebView?, orientation: Int)

        /**
         * WebView Layout Size 를 결정한다.
         *
         * @return Pair<Int, Int>
         */
        fun calculateLayoutSize(layout: View?, webViewLayout: View?): Pair<Int, Int>?
    }

    companion object {
        private const val TAG = "GamebasePopupWebView"

        /**
         * The request code onActivityResult checks to route permission results to the
         * FileUploader.
         */
        private const val ARM_REQUEST_PERMISSION = 10
    }
}
