/*
 * Shows a paged notice as a popup web view sized from the screen, the image's aspect ratio and a
 * footer height, and handles the custom-scheme URLs the page loads. The size is computed once
 * during construction and again whenever the listener is asked for a layout size. show registers
 * this view with SolvaLixCallbacks and opens the popup. The popup's close callback cancels the
 * timeout job and reports to onCloseSolvaLix. The timeout job closes the notice through
 * closeSolvaLix on the main dispatcher.
 */
package com.pridalio.android.gamebase.solvalix.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebView

import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebViewManager
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.addNextPopupTime
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView

import com.pridalio.android.gamebase.result.CoroutineLauncher

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import app.popup.SolvaLixCallbacks
import app.popup.NextPopupTimeInfo
import app.popup.dpToPx
import app.popup.orientationName as orientationToString
import app.popup.pxToDp
import app.notice.NoticeWebViewLauncher as SolvaLixWebViewHelper

internal class SolvaLixPopupView(
    private val activity: Activity,
    private val viewId: Long,
    private val currentPageInfo: SolvaLixInfo.PageInfo,
    private val footerHeight: Int,
    private val optionalId: Long?,
    private val onCloseSolvaLix: (GamebaseException?) -> Unit
) : SolvaLixView {
    private val configuration: SolvaLixConfiguration =
        SolvaLixCallbacks.getConfiguration(viewId)
    private val autoCloseByCustomScheme =
        configuration.isAutoCloseByCustomScheme
    /**
     * Computed eagerly during construction from the current display metrics, so the popup keeps
     * this size until calculateLayoutSize recomputes it.
     */
    private val sizeDp = calculatePopupSize(
        activity,
        currentPageInfo.imageInfo.width,
        currentPageInfo.imageInfo.height,
        footerHeight
    )
    private val width by lazy { sizeDp.first }
    private val height by lazy { sizeDp.second }
    /**
     * Lazy is required because this reads webViewListener and webviewTimeoutJob, which are
     * declared further down; Kotlin initializes properties in declaration order, so an eager
     * initializer here would see them as not yet set.
     */
    private val popupConfiguration by lazy {
        SolvaLixWebViewHelper.createPopupConfiguration(
            width,
            height,
            0,
            this.webViewListener,
            webviewTimeoutJob
        )
    }
    private val webViewConfiguration: GamebaseWebViewConfiguration =
        SolvaLixWebViewHelper.createWebViewConfiguration()

    /**
     * The orientation is joined with "&", so it only forms a query parameter when path already
     * carries a query string.
     */
    private val url by lazy {
        currentPageInfo.path + "&orientation=" +
                orientationToString(activity.resources.configuration.orientation)
    }
    /**
     * Cancelled in show's close callback; if it fires first, it closes the notice with the
     * main-dispatcher helper.
     */
    private val webviewTimeoutJob: Job = createWebViewTimeoutJob(
        configuration.timeoutMs,
        "com.pridalio.android.gamebase.solvalix.view.SolvaLixPopupView",
        ::closeImageNoticesWithMainDispatcher
    )
    private val webViewListener = object : GamebasePopupWebView.WebViewListener {
        // Returning true marks the dismiss, never-show-today and click schemes as handled here;
        // null and every other URL return false.
        override fun shouldOverrideUrl(webView: WebView?, url: String?): Boolean {
            Logger.d(TAG, "shouldOverrideUrlLoading($url)")
            if (url == null) return false

            val uri = CustomUri(url)
            if (uri == CustomUri("gamebase://dismiss")) {
                hide()
                return true
            }
            if (uri == CustomUri("gamebase://solvalix?action=nevershowtoday")) {
                return handleNeverShowToday()
            }
            if (uri == CustomUri("gamebase://solvalix?action=click")) {
                return handleOpenUrlClick()
            }
            return false
        }

        //  쿼리 파라미터 orientation 값 교체해서 loadUrl해주기.
        override fun onOrientationChanged(webView: WebView?, newOrientation: Int) {
            // Starts from the original url rather than the last loaded one, and setQueryParameter
            // replaces any existing orientation value instead of adding a second one.
            val newUrl = url
                .toHttpUrlOrNull()
                ?.newBuilder()
                ?.setQueryParameter(
                    "orientation",
                    orientationToString(newOrientation)
                )
                ?.build()?.toUrl().toString()
            Logger.d(TAG, "onOrientationChanged : loadUrl($newUrl)")
            webView?.loadUrl(newUrl)
        }

        // Recomputes from the display metrics at call time, so after a rotation the same image and
        // footer yield a new width and height; missing views give null.
        override fun calculateLayoutSize(parentView: View?, currentView: View?): Pair<Int, Int>? {
            if(parentView == null || currentView == null) {
                Logger.d(TAG, "parentLayout or popupLayout null")
                return null
            }
            // 가로 세로 크기 (dp)
            val (width, height) = calculatePopupSize(
                activity,
                currentPageInfo.imageInfo.width,
                currentPageInfo.imageInfo.height,
                footerHeight
            )
            Logger.d(TAG, "reCalculatePopupSizeDp() size: ($width, $height)")
            return Pair(width, height)
        }

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {

        }

        override fun onPageFinished(webView: WebView?, url: String?) {

        }

        // Does nothing when clickScheme is null or empty or clickType is neither "openUrl" nor
        // "custom", yet still returns true so the click URL counts as handled. The custom path
        // passes closeSolvaLix so the helper can close the notice when autoCloseByCustomScheme
        // asks for it.
        fun handleOpenUrlClick(): Boolean {
            currentPageInfo.clickScheme.let {
                if(it.isNullOrEmpty().not()){
                    when(currentPageInfo.clickType) {
                        "openUrl" -> {
                            SolvaLixWebViewHelper.openScheme(activity, it, TAG)
                        }
                        "custom" -> {
                            SolvaLixWebViewHelper.handleClickScheme(viewId, it, autoCloseByCustomScheme, ::closeSolvaLix)
                        }
                    }
                }
            }
            return true
        }

        fun handleNeverShowToday(): Boolean {
            Logger.d(TAG, "solvaLixId (${currentPageInfo.solvaLixId} : $optionalId)")
            // A record is only saved when the page id and the next popup time are usable. The popup
            // still closes either way.
            if (currentPageInfo.solvaLixId == -1L || optionalId == null) {
                // invalid id
            } else {
                // Stored under noticeType, which is POPUP for this view.
                addNextPopupTime(
                    noticeType,
                    NextPopupTimeInfo(currentPageInfo.solvaLixId, optionalId)
                )
            }
            // Runs whether or not a record was stored, so the popup always closes on this action.
            hide()
            return true
        }
    }

    /**
     * Registering before opening lets closeSolvaLix find this view through getCurrentSolvaLix.
     */
    override fun show() {
        SolvaLixCallbacks.setCurrentSolvaLix(viewId, this)
        WebViewManager.showWebViewWithPopup(
            activity,
            url,
            webViewConfiguration,
            popupConfiguration,
            BackPressAction.ALWAYS_CLOSE,
            { e ->
                webviewTimeoutJob.cancel()
                onCloseSolvaLix(e)
            },
            null,
            null
        )
    }

    override fun hide() {
        WebViewManager.closeWebView(activity)
    }

    /**
     * Used as the notice type key when never-show-today records are stored.
     */
    override val noticeType get() = SolvaLixType.POPUP

    /* Helpers. */

    private fun calculatePopupSize(
        activity: Activity,
        imageWidth: Int,
        imageHeight: Int,
        footerHeight: Int
    ): Pair<Int, Int> {
        // 초기 팝업 크기
        var widthDp = dpToPx(activity, 200)
        // Despite the Dp names, the layout math runs in pixels: widthDp starts as the 200dp
        // minimum width converted to pixels, and only the final result goes back to dp.
        val footerHeightDp = dpToPx(activity, footerHeight).roundToInt()

        var imageWidthRatio = imageWidth.toFloat()
        var imageHeightRatio = imageHeight.toFloat()

        Logger.d(TAG, "imageInfo = ($imageWidthRatio, $imageHeightRatio).")
        Logger.d(TAG, "imageFooterHeight = ($footerHeight).")
        // A zero or negative dimension would divide by zero in the ratio math below, so those fall
        // back to a 4:3 ratio.
        if (imageWidth < 1 || imageHeight < 1) {
            Logger.w(
                TAG,
                "imageInfo = ($imageWidthRatio, $imageHeightRatio).\n" +
                        "Resize image to 4:3."
            )
            imageWidthRatio = 4f
            imageHeightRatio = 3f
        }
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val point = Point(displayMetrics.widthPixels, displayMetrics.heightPixels)

        // The popup may use 80% of the display width, and 90% of the height minus the footer for
        // content.
        val width = point.x.toFloat() * 0.8f
        // 이미지 비율을 고려하지 않은 높이값
        val maxContentHeight = point.y.toFloat() * 0.9f - footerHeightDp
        // 이미지 비율 고려 width
        val widthByImageRatio = width * imageHeightRatio
        // 이미지 비율 고려 height
        val heightByImageRatio = maxContentHeight * imageWidthRatio
        val height: Float
        // 가로 이미지
        if (widthByImageRatio <= heightByImageRatio) {
            Logger.d(TAG, "landscape img")
            height = width * imageHeightRatio / imageWidthRatio
            widthDp = width
        } else { // 세로 이미지
            Logger.d(TAG, "portrait img")
            // Continuing the 1:3 example, this is 1800*1/3=600 px wide. At density 2 the minimum
            // is 400 px, so 600 is kept and the height is 1800.
            val realWidth = maxContentHeight * imageWidthRatio / imageHeightRatio
            // 최소 사이즈
            if (realWidth < widthDp) {
                Logger.d(
                    TAG, "The calculated width($realWidth) is smaller than " +
                            "limit($widthDp).\n" +
                            "To ensure a minimum area, " +
                            "the aspect ratio of the image will be different from what you want."
                )
            } else {
                widthDp = realWidth
            }
            height = maxContentHeight
        }
        // The footer is added back so the returned height covers both the image area and the
        // footer.
        val totalHeight = height + footerHeightDp
        Logger.d(TAG, "size = (${widthDp.toInt()}, ${totalHeight.toInt()}).")
        return pxToDp(widthDp, activity) to
                pxToDp(totalHeight, activity)
    }

    /**
     * Uses the id currently held by the shared counter, not viewId, to look up the view to hide
     * and the entry to release with the given exception.
     */
    private fun closeSolvaLix(e: GamebaseException?) {
        with(SolvaLixCallbacks) {
            val id = getIdCounter().get()
            val view = getCurrentSolvaLix(id)
            view?.hide()
            release(id, e)
        }
    }

    /**
     * Switches to Dispatchers.Main so that hiding the web view in closeSolvaLix runs on the main
     * thread, whatever thread the timeout calls this from.
     */
    private fun closeImageNoticesWithMainDispatcher(e: GamebaseException?) {
        CoroutineLauncher.launchOnDefault {
            withContext(Dispatchers.Main) {
                closeSolvaLix(e)
            }
        }
    }

    companion object {
        private const val TAG = "SolvaLixPopupView"
    }
}
