/*
 * Opens a community web page in an in-app popup and builds the URL it loads. openCommunity refuses
 * a second open while a popup is shown, then waits for requestCommunityURL. That method either
 * returns a forced URL or, for a non-empty user id, issues a short-term ticket over the web socket
 * and passes the ticket fields to buildCommunityURL. buildCommunityURL merges device and SDK
 * fields, ticket fields and caller parameters into a query on the base URL. The popup size comes
 * from calculateCommunitySize, both at first layout and whenever the popup asks for a
 * recalculation, and the shared isOpen flag is cleared when the popup closes.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebView
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.community.CommunityConfiguration
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition
import encoding.encode
import app.launching2.AbstractLaunchingInfoListener
import utils.appendQuery
import utils.buildQueryString
import utils.getDecorViewSize
import utils.spToPx
import java.io.UnsupportedEncodingException
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * Keeps the web socket only for ticket issuing in requestCommunityURL, and overrides the
 * launching-info update hook with no action.
 */
internal class GamebaseCommunity(private val mWebSocket: GamebaseWebSocket) :
    AbstractLaunchingInfoListener() {
    /**
     * Guards against a second popup: it is set true only right before the popup is shown and reset
     * in the close callback, so a failed URL request or the external-browser path leaves it false.
     */
    private val isOpen = AtomicBoolean(false)
    /**
     * Prefix of every built URL. With no additionalURL it is used alone, so a null or empty value
     * ends the request with error 6931.
     */
    private var baseUrl: String? = null

    fun openCommunity(
        activity: Activity,
        userId: String? = null,
        configuration: CommunityConfiguration,
        onCloseCallback: GamebaseCallback
    ) {
        // All steps run in one launched coroutine, so the URL request can be awaited in order, and
        // every result for the caller is posted with runOnUiThread.
        CoroutineLauncher.launchNamed("GamebaseCommunity.openCommunity") {
            // A second open while the popup is up is answered at once with error 6933 and makes no
            // network request.
            if (isOpen.get()) {
                val errorMessage =
                    "Gamebase Community WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                Logger.w("GamebaseCommunity", "Close community view : $errorMessage")
                runOnUiThread {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCommunity",
                            6933,
                            errorMessage
                        )
                    )
                }
                return@launchNamed
            }

            // Gamebase 서버로 부터 커뮤니티에 접속할 수 있는 단기 티켓 발급
            val (openCommunityUrl, error) = suspendCoroutine<Pair<String?, GamebaseException?>> {
                requestCommunityURL(userId, configuration) { response, error ->
                    it.resume(Pair(response, error))
                }
            }

            // Ticket and URL-building failures go to the close callback unchanged, and isOpen
            // stays false.
            if (isNotSuccess(error)) {
                Logger.w("GamebaseCommunity", "Close community view : $error")
                runOnUiThread {
                    onCloseCallback.onCallback(error)
                }
                return@launchNamed
            }

            // A result with neither an error nor a URL becomes exception 6931, the same code
            // buildCommunityURL uses for a missing base URL.
            if (openCommunityUrl.isNullOrEmpty()) {
                val errorMessage = "Community URL is empty!"
                val exception = GamebaseException(
                    "com.pridalio.android.gamebase.GamebaseCommunity",
                    6931,
                    errorMessage
                )
                Logger.w(
                    "GamebaseCommunity", "Close community view : $exception"
                )
                runOnUiThread {
                    onCloseCallback.onCallback(exception)
                }
                return@launchNamed
            }

            // Below API 21 the page opens in the external browser instead. The callback then
            // receives an exception with code 10 even though the page was opened.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val errorMessage = "Device API level(${Build.VERSION.SDK_INT}) < 21."
                Logger.w("GamebaseCommunity", errorMessage)
                Logger.w(
                    "GamebaseCommunity",
                    "Gamebase Community will be opened with external browser."
                )
                val exception = GamebaseException(
                    "com.pridalio.android.gamebase.GamebaseCommunity",
                    10,
                    errorMessage
                )
                Gamebase.WebView.openWebBrowser(activity, openCommunityUrl)
                runOnUiThread {
                    onCloseCallback.onCallback(exception)
                }
                return@launchNamed
            }

            // Set before the popup is built so that later calls are rejected; the close lambda
            // below is the only place that clears it.
            isOpen.set(true)

            val gamebaseWebViewConfig = buildWebViewConfiguration()
            val popupConfig = buildPopupConfiguration(activity, configuration.backgroundColor)
            // The close lambda gets null on a normal close and an error otherwise. Both cases
            // clear isOpen and reach the caller on the UI thread.
            WebViewManager.showWebViewWithPopup(activity,
                                openCommunityUrl,
                                gamebaseWebViewConfig,
                                popupConfig,
                                BackPressAction.GO_BACK_OR_CLOSE,
                                {
                                    isOpen.set(false)
                                    Logger.w(
                                        "GamebaseCommunity",
                                        "Close community view${if (it == null) " : succeeded" else " : $it"}"
                                    )
                                    runOnUiThread {
                                        onCloseCallback.onCallback(it)
                                    }
                                },
                                null, null)
        }
    }

    /**
     * Resolves the URL in order. forcedURL wins outright. A non-empty userId adds ticket, purpose
     * and userId parameters after a ticket is issued. An empty or null userId skips the ticket, so
     * only device and configuration parameters are sent.
     */
    fun requestCommunityURL(
        userId: String? = null,
        configuration: CommunityConfiguration,
        callback: GamebaseDataCallback<String>
    ) {
        Logger.d("GamebaseCommunity", "requestCommunityURL($configuration)")

        CoroutineLauncher.launchNamed("GamebaseCommunity.requestCommunityURL") {
            // forcedURL이 지정되어 있으면 티켓 발급 없이 해당 URL을 그대로 전달한다.
            if (!configuration.forcedURL.isNullOrEmpty()) {
                // This path calls the callback directly from the coroutine, without runOnUiThread,
                // and ignores userId and baseUrl.
                callback.onCallback(configuration.forcedURL, null)
                return@launchNamed
            }
            var requestParams = HashMap<String, String>()
            if (!userId.isNullOrEmpty()) {
                // Gamebase Server에게 짧게 유효한 티켓 요청.
                val (systemToken, error) = issueTicket(
                    mWebSocket, ShortTermsTicketRequestInfo(
                        userId, "OpenCommunity",
                        10
                    )
                )
                // A ticket failure is wrapped in error 6932 that carries the original error, and
                // no URL is built.
                if (isNotSuccess(error)) {
                    Logger.d("GamebaseCommunity", "Community URL error : $error")
                    runOnUiThread {
                        // Gamebase 내부 컴포넌트에서 발생 한 에러 정보를 공통 규격으로 포맷.
                        callback.onCallback(
                            null, GamebaseError.newError(
                                "com.pridalio.android.gamebase.GamebaseCommunity", 6932, error
                            )
                        )
                    }
                    return@launchNamed
                }
                // The non-null assertion relies on a successful issueTicket returning a token; a
                // null token would throw NullPointerException inside the coroutine.
                requestParams["ticket"] = systemToken!!
                requestParams["purpose"] = "OpenCommunity"
                requestParams["userId"] = userId
            }
            // Forwards the result unchanged. A missing-URL error arrives on this coroutine's
            // thread, while a built URL arrives on the UI thread.
            buildCommunityURL(baseUrl, configuration, requestParams) { response, error ->
                callback.onCallback(response, error)
            }
        }
    }

    /**
     * Checks the target URL synchronously, then builds the query in a new coroutine. Parameters
     * are layered so that later sources overwrite earlier keys: system fields first, then
     * additionalParams, then configuration.additionalParameters.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildCommunityURL(
        baseUrl: String?,
        configuration: CommunityConfiguration,
        additionalParams: Map<String, String>,
        callback: GamebaseDataCallback<String>
    ) {
        // additionalURL is joined to baseUrl by plain string concatenation with no separator
        // added; when it is null, baseUrl is used as it is.
        val url = configuration.additionalURL?.let { baseUrl + it } ?: baseUrl

        // Returns before any coroutine starts, so this error reaches the callback synchronously on
        // the caller's thread.
        if (url.isNullOrEmpty()) {
            val errorMessage =
                "LaunchingInfo is null or the 'Community URL' is not set on Gamebase console."
            Logger.w("GamebaseCommunity", "Community URL error : $errorMessage")
            callback.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCommunity", 6931, errorMessage
                )
            )
            return
        }

        CoroutineLauncher.launchNamed("GamebaseCommunity.requestCommunityURLInternal") {
            // createRequestParams supplies the encoded device and SDK fields; putAll then
            // overwrites any of them whose key repeats in the maps below.
            val params = createRequestParams(GamebaseSystemInfo.getInstance(), configuration).apply {
                putAll(additionalParams)
                // Entries with an empty key are dropped. The rest keep their map order, and each
                // key and value is passed through encode before merging, so an empty value stays
                // an empty string.
                putAll(configuration.additionalParameters.mapNotNull {
                    if (it.key.isNotEmpty()) {
                        it.key to it.value
                    } else {
                        null
                    }
                }.toMap(LinkedHashMap())
                    .map { it.key.encode() to it.value.ifEmpty { "" }.encode() })
            }

            val finalUrl = url.appendQuery(params.buildQueryString())

            Logger.d("GamebaseCommunity", "Community URL : $finalUrl")
            // An overlong URL is only reported with its text and length; it is still returned to
            // the caller below.
            if (finalUrl.length > 7446) {
                reportJsonObject(
                    "GamebaseCommunity.requestCommunityURLInternal",
                    "Request URL is too long.",
                    null,
                    JSONObject()
                        .put("URL", finalUrl)
                        .put("length", finalUrl.length)
                )
            }

            // Success is posted to the UI thread, unlike the empty-URL error above.
            runOnUiThread {
                callback.onCallback(finalUrl, null)
            }
        }
    }

    /**
     * Fixed settings for the community web view: white background and a hidden navigation bar,
     * with the style id passed as a constant.
     */
    private fun buildWebViewConfiguration(): GamebaseWebViewConfiguration {
        return GamebaseWebViewConfiguration.newBuilder()
            .setStyle(1)
            .setBackgroundColor(Color.WHITE)
            .setNavigationBarVisible(false)
            .build()
    }

    /**
     * The first popup size is computed once from the current decor view and converted with spToPx.
     * The listener below recomputes it on demand with the same rule, and the dim color is the
     * caller's configuration.backgroundColor.
     */
    private fun buildPopupConfiguration(
        activity: Activity,
        dimmedBackgroundColor: Int
    ): WebViewPopupConfiguration {
        // 커뮤니티 웹뷰의 최초 사이즈 설정 (sp 단위)
        val layoutSize = calculateCommunitySize(activity.getDecorViewSize())

        return WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(layoutSize.first.spToPx(activity))
            .setHeightDp(layoutSize.second.spToPx(activity))
            .setDimmedBackgroundColor(dimmedBackgroundColor)
            .enableFloatingCloseButton(true)
            .setFloatingCloseButtonImageResource(R.drawable.gamebase_community_close_button_image)
            .setFloatingCloseButtonPosition(WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT)
            .setFloatingCloseButtonSizeDp(24)
            .setFloatingCloseButtonOffsetDp(8)
            .setWebViewListener(object : GamebasePopupWebView.WebViewListener {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                }

                // Returns false for every URL, so this listener never claims a navigation.
                override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
                    return false
                }

                // Each orientation change reloads the current page; a null view is skipped.
                override fun onOrientationChanged(view: WebView?, newOrientation: Int) {
                    Logger.v("GamebaseCommunity", "onOrientationChanged($newOrientation)")
                    view?.reload()
                }

                override fun calculateLayoutSize(
                    wrapperLayout: View?,
                    contentView: View?
                ): Pair<Int, Int>? {
                    // Without both views no size is offered, and null is returned.
                    if (wrapperLayout == null || contentView == null) {
                        return null
                    }

                    // 커뮤니티 웹뷰의 사이즈 재계산 (sp 단위)
                    val layoutSize = calculateCommunitySize(activity.getDecorViewSize())

                    Logger.v(
                        "GamebaseCommunity",
                        "re-calculated size: (${layoutSize.first}, ${layoutSize.second})"
                    )

                    return Pair(layoutSize.first.spToPx(activity), layoutSize.second.spToPx(activity))
                }
            })
            .build()
    }

    /**
     * Every value is passed through encode. storeCode is left out when null, and extraData when
     * the configuration, or its extraData, is null or empty. osCode comes from
     * GamebaseSystemInfo.getInstance() rather than the argument, so a test instance does not
     * change it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(UnsupportedEncodingException::class)
    fun createRequestParams(
        gamebaseSystemInfo: GamebaseSystemInfo, configuration: CommunityConfiguration? = null
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        gamebaseSystemInfo.storeCode?.let {
            params["storeCode"] = it.encode()
        }
        params["clientVersion"] = gamebaseSystemInfo.appVersion.toString().encode()
        params["sdkVersion"] = gamebaseSystemInfo.sdkVersion.encode()
        params["deviceModel"] = gamebaseSystemInfo.deviceModel.encode()
        params["osVersion"] = gamebaseSystemInfo.osVersion.encode()
        params["deviceCountryCode"] = gamebaseSystemInfo.countryCodeOfDevice.encode()
        params["usimCountryCode"] = gamebaseSystemInfo.countryCodeOfUSIM.encode()
        params["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.encode()
        configuration?.let {
            if (!it.extraData.isNullOrEmpty()) {
                // extraData is serialized to JSON first, then encoded as a single query value.
                params["extraData"] = JsonUtil.toJson(it.extraData).encode()
            }
        }
        return params
    }

    /**
     * 디바이스의 스크린 너비, 높이 사이즈에 따른 커뮤니티 뷰의 너비, 높이를 결정한다.
     *
     * @param screenSize 디바이스의 스크린 너비, 높이
     * @return 커뮤니티 전체 팝업 사이즈 (Pair(width, height))
     *
     * # 커뮤니티 팝업의 사이즈 결정 기준
     *  - 커뮤니티 컨텐츠 비율
     *      - 가로 : 세로 비율 =  1.85 : 1
     *      - 세로 : 가로 비율 =  0.5405405405405 : 1
     *  - 디바이스의 스크린 사이즈
     *      - 너비 또는 높이의 80%
     *  - case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준
     *  - case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준
     *  - case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준
     *  - case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준
     *
     *   |<-------------------- width -------------------->|
     *  -*-----------------------------------------------*- -
     *  |    o-------------------------------------------o    ^
     *  |    |                                           |    |
     *  |    |                                           |    |
     *  h    |                                           |   height
     *  e    |                                           |   기준
     *  i    |                                           |    |
     *  g    |                                           |    |
     *  h    |                                           |    v
     *  t    o-------------------------------------------o   -
     *  |    <----------------- width 기준-------------->
     *  |
     *  -*-------------------------------------*- -
     *    |        width의 80%                  |   ^
     *    ---------------------------------------   |   height = width / 1.85
     *    width의 80% * 0.5405405405405         |   |   (1.85 = 1850 : 1000 = width : height)
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun calculateCommunitySize(screenSize: Pair<Int, Int>): Pair<Float, Float> {
        // Worked cases: landscape 1920x1080 has ratio 1.78 < 1.85, so width is 1536 and height is
        // 1536/1.85 ≈ 830.3. Landscape 2400x1080 has ratio 2.22, so height is 864 and width is
        // 864*1.85 = 1598.4. Portrait mirrors this: 1080x1920 gives height 1536 and width ≈ 830.3,
        // while 1080x2400 gives width 864 and height 1598.4.
        val defaultCommunityContentAspectRatio = 1.85f
        val maxCommunityWidthRate = 0.8f

        val screenWidth = screenSize.first.toFloat()
        val screenHeight = screenSize.second.toFloat()

        val calculatedWidth: Float
        val calculatedHeight: Float

        // 세로모드, 가로모드 구분 : landscape(가로모드), portrait(세로모드)
        if (screenWidth > screenHeight) {
            Logger.v("GamebaseCommunity", "Landscape mode")
            // 기기의 비율 정의 (가로 : 세로) / (세로 : 가로)
            val screenAspectRatio = screenWidth / screenHeight
            // At a ratio of exactly 1.85 either branch gives the same size, because 80% of each
            // side then matches the content shape exactly.
            if (screenAspectRatio < defaultCommunityContentAspectRatio) {
                Logger.v("GamebaseCommunity", "Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                calculatedWidth = screenWidth * maxCommunityWidthRate
                calculatedHeight = calculatedWidth * (1f / defaultCommunityContentAspectRatio)
            } else {
                Logger.v("GamebaseCommunity", "Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                calculatedHeight = screenHeight * maxCommunityWidthRate
                calculatedWidth = calculatedHeight * defaultCommunityContentAspectRatio
            }
        } else {
            Logger.v("GamebaseCommunity", "Portrait mode")
            // 기기의 비율 정의 (세로 : 가로) / (가로 : 세로)
            val screenAspectRatio = screenHeight / screenWidth
            if (screenAspectRatio < defaultCommunityContentAspectRatio) {
                Logger.v("GamebaseCommunity", "Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                calculatedHeight = screenHeight * maxCommunityWidthRate
                calculatedWidth = calculatedHeight * (1f / defaultCommunityContentAspectRatio)
            } else {
                Logger.v("GamebaseCommunity", "Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                calculatedWidth = screenWidth * maxCommunityWidthRate
                calculatedHeight = calculatedWidth * defaultCommunityContentAspectRatio
            }
        }

        Logger.v(
            "GamebaseCommunity",
            "Community size : ($calculatedWidth / $screenWidth, $calculatedHeight / $screenHeight)"
        )
        // Values are in the units of the input size and are not scaled here; callers convert them
        // with spToPx.
        return Pair(calculatedWidth, calculatedHeight)
    }

    /**
     * Launching updates are ignored by this class.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // nothing to do
    }
}
