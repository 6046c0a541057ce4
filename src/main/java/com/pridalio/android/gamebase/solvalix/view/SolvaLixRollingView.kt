/*
 * Shows a rolling notice in a popup web view sized to a 4:3 content area plus a footer, and
 * handles custom-scheme links from that page: dismiss, never-show-today and click. Construction
 * reads the configuration for the notice id, computes the size and creates a timeout job that
 * closes the notice when it fires. show registers this view with SolvaLixCallbacks before opening
 * the popup; the popup's close callback cancels the timeout and reports the result through
 * onCloseSolvaLix. The page URL carries the current orientation as a query parameter, and the page
 * is reloaded with the new value when the orientation changes.
 */
package com.pridalio.android.gamebase.solvalix.view

import android.app.Activity
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import app.notice.NoticeWebViewLauncher
import screenutil.getScreenSize
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebViewManager
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.addNextPopupTime
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.popup.SolvaLixCallbacks
import app.popup.NextPopupTimeInfo
import app.popup.dpToPx
import app.popup.orientationName
import app.popup.pxToDp

internal class SolvaLixRollingView(
    private val activity: Activity,
    private val noticeId: Long,
    private val popupStyle: Int,
    private val solvaLixInfo: SolvaLixInfo,
    private val onCloseSolvaLix: (GamebaseException?) -> Unit
) : SolvaLixView {

    companion object {
        private const val TAG = "SolvaLixRollingView"
    }

    private val configuration: SolvaLixConfiguration = SolvaLixCallbacks
        .getConfiguration(noticeId)

    private val autoCloseByCustomScheme: Boolean =
        configuration.isAutoCloseByCustomScheme

    private val footerHeight: Int = solvaLixInfo.footerHeight

    /**
     * Computed once from the screen and orientation at construction; later layout passes get a
     * fresh size from calculateLayoutSize instead.
     */
    private val size: Pair<Int, Int> = calculateSize(activity, footerHeight)

    private val width: Int by lazy { size.first }
    private val height: Int by lazy { size.second }

    /**
     * Lazy because webViewListener and webviewTimeoutJob are declared further down and would not
     * yet be initialized if this ran in constructor order.
     */
    private val popupConfiguration: WebViewPopupConfiguration  by lazy {
        NoticeWebViewLauncher.createPopupConfiguration(
            widthDp = width,
            heightDp = height,
            dimmedBackgroundColor = popupStyle,
            webViewListener = webViewListener,
            webviewTimeoutJob = webviewTimeoutJob
        )
    }

    private val webViewConfiguration: GamebaseWebViewConfiguration = NoticeWebViewLauncher
        .createWebViewConfiguration()

    private val url: String by lazy {
        buildString {
            append(solvaLixInfo.address)
            append("&orientation=")
            val config = activity.resources.configuration
            val orientation = config.orientation
            append(orientationName(orientation))
        }
    }

    /**
     * When the timeout fires, closing is routed through the main dispatcher.
     */
    private val webviewTimeoutJob: Job = createWebViewTimeoutJob(
        timeoutMs = configuration.timeoutMs,
        domain = "com.pridalio.android.gamebase.solvalix.view.SolvaLixRollingView"
    ) {
        closeImageNoticesWithMainDispatcher(it)
    }

    private val webViewListener = object : GamebasePopupWebView.WebViewListener {
        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            Logger.d(TAG, "shouldOverrideUrlLoading($url)")

            // A null URL is never handled here.
            url ?: return false
            val customUri = CustomUri(url)
            val params = customUri.queryParameters()
            val id = params.remove("id") as String?

            return when (customUri) {
                // hide() returns Unit, so run turns the branch into true.
                CustomUri("gamebase://dismiss") -> hide().run { true }
                CustomUri("gamebase://solvalix?action=nevershowtoday") -> onNeverShowToday()
                CustomUri("gamebase://solvalix?action=click") -> onClickScheme(id?.toLongOrNull())
                else -> false
            }
        }

        // Stores a next popup time keyed by the rolling id, so the notice is held back until
        // nextPopupTimeMillis, and then closes the popup.
        private fun onNeverShowToday(): Boolean {
            addNextPopupTime(
                noticeType,
                NextPopupTimeInfo(
                    id = solvaLixInfo.rollingSolvaLixId.toLong(),
                    nextTimeMs = solvaLixInfo.nextPopupTimeMillis
                )
            )
            hide()
            return true
        }

        // The link counts as handled (true) in every case, even when no matching page or click
        // scheme is found.
        private fun onClickScheme(id: Long?): Boolean {
            Logger.d(TAG, "onClickScheme : $id")

            //id가 명시되었다면 pageList에서 규격에 맞는 것을 찾아본다.
            //적당한 것을 찾았다면 clickType에 따라 clickScheme을 처리한다.
            val solvaLixInfo = solvaLixInfo.pageList.firstOrNull {
                it.solvaLixId == id
            } ?: return true

            when (val clickScheme = solvaLixInfo.clickScheme) {
                // A page without a click scheme does nothing but still consumes the link.
                null, "" -> return true
                else -> {
                    // Any clickType other than "openUrl" or "custom" is ignored.
                    when (solvaLixInfo.clickType) {
                        "openUrl" -> NoticeWebViewLauncher.openScheme(
                            activity = activity,
                            clickScheme = clickScheme,
                            logTag = TAG
                        )
                        "custom" -> NoticeWebViewLauncher.handleClickScheme(
                            instanceID = noticeId,
                            clickScheme = clickScheme,
                            prefixMode = autoCloseByCustomScheme,
                            closeSolvaLix = ::closeSolvaLix
                        )
                    }
                }
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

        override fun onPageFinished(view: WebView?, url: String?) {}

        // Starts from the lazily built url. setQueryParameter replaces the existing orientation
        // value rather than adding a second one, and the page is then reloaded.
        override fun onOrientationChanged(view: WebView?, orientation: Int) {
            val newUrl = url.toHttpUrlOrNull()
                ?.newBuilder()
                ?.apply {
                    val orientationName = orientationName(orientation)
                    setQueryParameter("orientation", orientationName)
                }
                ?.build()
                ?.toUrl()
            Logger.d(TAG, "onOrientationChanged : loadUrl($newUrl)")
            view?.loadUrl(newUrl.toString())
        }

        // Re-runs the same sizing against the current screen, so a rotation yields dimensions for
        // the new orientation.
        override fun calculateLayoutSize(webView: View?, rootLayout: View?): Pair<Int, Int> {
            val (width, height) = calculateSize(activity, footerHeight)
            Logger.d(TAG, "re-calculated size: ($width, $height)")
            return width to height
        }
    }

    override val noticeType: SolvaLixType
        get() = SolvaLixType.ROLLING

    override fun show() {
        // Registered before showing so closeSolvaLix can look this view up by the current
        // notice id.
        SolvaLixCallbacks.setCurrentSolvaLix(noticeId, this)
        // Back press always closes the popup. Its close callback cancels the timeout so it cannot
        // fire after the popup is gone.
        WebViewManager.showWebViewWithPopup(
            activity,
            url,
            webViewConfiguration,
            popupConfiguration,
            BackPressAction.ALWAYS_CLOSE,
            { operationResult ->
                webviewTimeoutJob.cancel()
                onCloseSolvaLix(operationResult)
            },
            null,
            null
        )
    }

    override fun hide() {
        WebViewManager.closeWebView(activity)
    }

    // Keeps a 4:3 content ratio plus the footer, limited to 80% of the screen width and 90% of the screen height.
    private fun calculateSize(activity: Activity, footerHeightDp: Int): Pair<Int, Int> {
        // Returns the smaller of the two values.
        fun select(a: Float, b: Float) = if (a > b) b else a

        val screenSize = getScreenSize(activity)
        val footerHeight = dpToPx(activity, footerHeightDp)

        // 4/3 비율대로 가로 or 세로를 제한한 사이즈
        val (minWidth, minHeight) = run {
            val maxWidth = screenSize.x * 0.8f
            val maxHeight = screenSize.y * 0.9f
            // Besides the screen limits, the content's leading side is capped at 450 dp.
            val maxContentSize = dpToPx(activity, 450)

            val orientation = activity.resources.configuration.orientation
            // Portrait fixes the width first. For example, on a 1080x1920 px screen with a 150 px
            // footer and 450 dp larger than 864 px, the width is 864 and the height is 864 × 4/3 +
            // 150 = 1302.
            if (orientation == ORIENTATION_PORTRAIT) {
                val width = select(maxWidth, maxContentSize)
                val height = (width * (4f / 3f)) + footerHeight
                width to height
            } else {
                // Landscape fixes the height first, and the width is taken from the height left
                // after the footer.
                val height = select(maxHeight, maxContentSize)
                val width = ((height - footerHeight) * (4f / 3f))
                width to height
            }
        }

        // 화면에 차지하는 비율을 제한한 사이즈
        val (maxWidth, maxHeight) = run {
            val maxWidth = screenSize.x * 0.8f
            val maxHeight = screenSize.y * 0.9f
            val orientation = activity.resources.configuration.orientation
            if (orientation == ORIENTATION_PORTRAIT) {
                // If the portrait result is taller than 90% of the screen, the height is clamped
                // to that limit and the width is recomputed from it, minus the footer, at 3/4,
                // which keeps the 4:3 ratio.
                if (minHeight > maxHeight) {
                    val width = (maxHeight - footerHeight) * (3f / 4f)
                    val height = select(minHeight, maxHeight)
                    width to height
                } else {
                    val width = minWidth
                    val height = minHeight
                    width to height
                }
            } else {
                // If the landscape result is wider than 80% of the screen, the width is clamped
                // and the height is rederived at 3/4 plus the footer.
                if (minWidth > maxWidth) {
                    val width = select(minWidth, maxWidth)
                    val height = (width * (3f / 4f)) + footerHeight
                    width to height
                } else {
                    val width = minWidth
                    val height = minHeight
                    width to height
                }
            }
        }

        Logger.d(TAG, "screen size = (${screenSize.x}, ${screenSize.y})")
        Logger.d(TAG, "footerHeight = ($footerHeight)")
        Logger.d(TAG, "size = (${maxWidth.toInt()}, ${maxHeight.toInt()})")

        // The sizes are kept as Float pixels through the ratio math and converted to whole dp only
        // here, the unit of the popup configuration.
        val outWidthPx = pxToDp(maxWidth, activity)
        val outHeightPx = pxToDp(maxHeight, activity)
        return outWidthPx to outHeightPx
    }

    /**
     * Looks the notice up by the counter's current id rather than this view's noticeId. It hides
     * whichever view is registered under that id, then releases it with the result.
     */
    private fun closeSolvaLix(operationResult: GamebaseException?) {
        val currentNoticeId = SolvaLixCallbacks.getIdCounter().get()
        SolvaLixCallbacks.getCurrentSolvaLix(currentNoticeId)?.hide()
        SolvaLixCallbacks.release(currentNoticeId, operationResult)
    }

    /**
     * The timeout callback runs off the main thread, so closing is switched onto Dispatchers.Main,
     * where hiding the web view and releasing the notice take place.
     */
    private fun closeImageNoticesWithMainDispatcher(operationResult: GamebaseException?) {
        CoroutineLauncher.launchOnDefault {
            withContext(Dispatchers.Main) {
                closeSolvaLix(operationResult)
            }
        }
    }
}
