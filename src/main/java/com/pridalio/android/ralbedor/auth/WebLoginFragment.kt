/*
 * Shows a web page for sign-in, member verification or withdrawal in a WebView, and turns the
 * redirects that page makes into results for the host screen. onCreateView computes an app
 * signature hash for SMS retrieval and reads the arguments into Params. After
 * AuthManager.fetchApiUrl succeeds, it picks the start URL from the action type and sets up the
 * WebView on the main thread. LoginWebViewClient handles navigation: callback URLs are checked
 * against the state held by SecureParameterManager before an AuthToken is stored, hsp-scheme
 * actions fetch a phone number or an SMS code, and intent or market links open other apps. webView
 * is set only after the URL fetch, so the lifecycle callbacks check isInitialized first, and the
 * SMS receiver is registered only between onResume and onPause.
 */
package com.pridalio.android.ralbedor.auth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pridalio.android.ralbedor.AuthViewType as AuthActionType
import com.pridalio.android.ralbedor.RalbeDor
import com.pridalio.android.ralbedor.http.ApiUrls
import com.pridalio.android.ralbedor.http.SecureParameterManager
import com.pridalio.android.ralbedor.ui.RalbeDorAlertDialog
import com.pridalio.android.ralbedor.ui.RalbeDorToast
import com.pridalio.android.ralbedor.widget.TitleMenuView
import ixrorio.auth.ui.AuthWebViewBinding
import exception.LoginException
import exception.NetworkStateException
import exception.VerificationException
import exception.WebViewException
import ralbedor.log.Logger as Logger2
import util.HspUrlUtil
import app.util4.MarketUtil
import app.util4.NetworkState
import app.util4.PermissionUtil
import app.util4.PreferencesUtil2
import app.util4.getVersionWithSuffix
import app.util4.ResourceResolver
import util.UserAgentUtil
import java.util.Locale

/**
 * 간편 로그인을 처리하는 WebView Fragment 입니다.
 * When isWithdrawn() is true, both toolbar buttons close with a null result instead of the base
 * behaviour.
 */
open class WebLoginFragment : AuthResultFragment() {

    /**
     * Filled once in onCreateView. Read by the fetch callback to choose the start URL, and by the
     * callback branches to get snsCode.
     */
    private lateinit var params: Params
    /**
     * Holds the application context, not the activity. It is used for resources, stored URLs,
     * permissions, telephony and the SMS receiver, and the receiver is registered and unregistered
     * with this same object.
     */
    private lateinit var context: Context
    private lateinit var binding: AuthWebViewBinding
    /**
     * Assigned only in setupWebView, which runs after the API URL fetch. Code that can run
     * earlier, such as lifecycle callbacks and back handling, checks isInitialized before using
     * it.
     */
    private lateinit var webView: WebView
    private lateinit var titleMenuView: TitleMenuView

    /**
     * Last hsp getPhoneNumber URL seen. It is kept so that loadPhoneNumberPage can rebuild it
     * after the permission dialog returns.
     */
    private var phoneNumberUrl = ""
    /**
     * Stays empty when a token-based action type arrives with a blank token or redirect URI;
     * setupWebView loads whatever value it holds.
     */
    private var loginUrl = ""

    /**
     * Stays null or blank when no signature could be read. SmsReceiverManager then receives false
     * as its support flag.
     */
    private var appSignatureHash: String? = ""
    private var smsReceiver: SmsReceiverManager? = null

    /**
     * Set once the withdrawal-complete page is reached. After that, both toolbar buttons close
     * with a null result instead of navigating.
     */
    private var withdrawn = false

    /**
     * Returns null without inflating anything when the activity is already dead. The returned view
     * has a WebView that loads nothing until the asynchronous URL fetch finishes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if (ResourceResolver.isActivityDead(activity)) {
            return null
        }

        // activity is known to be alive here because of the check above.
        context = activity.applicationContext

        // 문자 메시지 수신을 지원하는 서비스에 제출할 해시를 추출한다.
        AppSignatureHelper.getSignature(context)?.let { signature ->
            appSignatureHash = AppSignatureHelper.getAppHash(context, signature.toCharsString())
        }

        // SMS 수신 관리자를 초기화한다.
        smsReceiver = SmsReceiverManager(context, !appSignatureHash.isNullOrBlank())
        // The support flag given to SmsReceiverManager is true only when a non-blank hash was
        // computed.
        Logger2.debug(TAG, "IsSupportedSmsHash : ${!appSignatureHash.isNullOrBlank()}, SmsReceiver : $smsReceiver")

        // The arguments bundle is required: a missing bundle throws at the !! operator. The cast
        // inside parseParams throws if authActionType is absent or of another type.
        params = parseParams(arguments!!)

        binding = AuthWebViewBinding.inflate(inflater, container, false)

        titleMenuView = binding.titleMenuView
        setupTitleMenu(titleMenuView)

        // 간편 로그인 페이지 URL
        AuthManager.fetchApiUrl(context) { error ->
            if (error != null) {
                // An error that RalbeDor.isSuccess accepts is neither shown nor closes the screen.
                // In both cases the return below skips WebView setup.
                if (!RalbeDor.isSuccess(error)) {
                    error.printStackTrace()
                    error.message?.let { message ->
                        Logger2.warn(TAG, message)
                        RalbeDorToast.showToast(activity, message, 1)
                    }
                    finishIfAttached()
                }
                return@fetchApiUrl
            }

            // The three token-based branches leave loginUrl empty when their argument is blank.
            // Every other action type gets the authorization-code login URL, built with state and
            // code challenge.
            when (params.authActionType) {
                AuthActionType.SNS_REDIRECT_URI -> {
                    val redirectUri = params.redirectUri
                    if (redirectUri.isNotBlank()) {
                        loginUrl = buildRedirectUri(redirectUri)
                    }
                }
                AuthActionType.WEBVIEW_VERIFICATION -> {
                    val oAuthVerificationToken = params.oAuthVerificationToken
                    if (oAuthVerificationToken.isNotBlank()) {
                        loginUrl = buildVerifyMemberUrl(context, oAuthVerificationToken)
                    }
                }
                AuthActionType.WITHDRAW -> {
                    val withdrawToken = params.withdrawToken
                    if (withdrawToken.isNotBlank()) {
                        loginUrl = buildWithdrawalUrl(context, withdrawToken)
                    }
                }
                else -> {
                    loginUrl = buildLoginUrl(context)
                    Logger2.info(TAG, "Login URL : $loginUrl")
                }
            }

            // WebView objects must be touched on the main thread, and this callback is not assumed
            // to run there.
            ResourceResolver.launchOnMain {
                setupWebView()
            }
        }
        return binding.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when the fetch never finished, because webView was never assigned.
        if (this::webView.isInitialized) {
            webView.destroy()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Loads the page whatever the grant result. Without the permission, getPhoneNumber
            // supplies an empty number.
            PERMISSIONS_REQUEST_GET_PHONE_NUMBER -> loadPhoneNumberPage()
        }
    }

    override fun onPause() {
        // Unregistered before super.onPause and registered again in onResume, so SMS listening is
        // active only while the fragment is resumed.
        unregisterSmsReceiver()
        super.onPause()
        if (this::webView.isInitialized) {
            webView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        registerSmsReceiver()
        if (this::webView.isInitialized) {
            webView.onResume()
        }
    }

    /**
     * 타이틀 메뉴의 클릭 이벤트를 설정한다.
     */
    private fun setupTitleMenu(titleMenuView: TitleMenuView) {
        // Menu types other than LEFT and RIGHT are ignored.
        titleMenuView.onTitleClickListener = TitleMenuView.OnTitleClickListener {
            when (it) {
                TitleMenuView.MenuType.LEFT -> onLeftButtonClick()
                TitleMenuView.MenuType.RIGHT -> onRightButtonClick()
                else -> {}
            }
        }
    }

    /**
     * 제목 메뉴의 좌측 버튼 클릭을 처리한다.
     */
    open fun onLeftButtonClick() {
        // After withdrawal, back navigates neither the WebView history nor the activity; it closes
        // with a null result.
        if (isWithdrawn()) {
            finishWithResult(null)
            return
        }
        // Goes back inside the WebView history first. Only when there is no history, or the
        // WebView is not set up yet, is the press forwarded to the activity, and never while the
        // activity is finishing.
        if (this::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else if (activity != null && !activity.isFinishing) {
            activity.onBackPressed()
        }
    }

    /**
     * WebView에서 전달되는 키 이벤트를 처리한다. WebView에서 키 이벤트를 직접 처리할 때만 사용한다.
     *
     * @param keyCode Key code.
     * @param event Key event.
     * @return Whether the event is handled or not.
     */
    open fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of BACK is consumed, so one press triggers onLeftButtonClick once; the
        // key-down is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onLeftButtonClick()
            return true
        }
        return false
    }

    /**
     * 제목 메뉴의 우측 버튼 클릭을 처리한다.
     */
    open fun onRightButtonClick() {
        if (isWithdrawn()) {
            finishWithResult(null)
            return
        }
        // Outside withdrawal, the right button closes through finishIfAttached without touching
        // the WebView history.
        finishIfAttached()
    }

    /**
     * 가변 파라메터 처리
     */
    private fun parseParams(bundle: Bundle): Params {
        // Missing string keys default to empty strings, so later isNotBlank checks treat an absent
        // value and an empty value the same way.
        return Params(
            authActionType = bundle.getSerializable("authActionType") as AuthActionType,
            snsCode = bundle.getString("sns_code", ""),
            redirectUri = bundle.getString("redirect_uri", ""),
            accountName = bundle.getString("account_name", ""),
            oAuthVerificationToken = bundle.getString("oauth_verification_token", ""),
            withdrawToken = bundle.getString("withdraw_token", "")
        )
    }

    /**
     * Read-only copy of the fragment arguments. The token fields are used only by their matching
     * action type.
     */
    data class Params(
        val authActionType: AuthActionType,
        val snsCode: String,
        val redirectUri: String,
        val accountName: String,
        val oAuthVerificationToken : String,
        val withdrawToken: String
    )

    /**
     * 간편 로그인 페이지의 URL을 생성한다.
     */
    private fun buildLoginUrl(context: Context): String {
        /**
         * Both values come from the shared SecureParameterManager. The same state is later
         * compared with the state on the callback URL, and the matching codeVerifier goes into the
         * AuthToken.
         */
        val state = SecureParameterManager.secureParameter.state
        val codeChallenge = SecureParameterManager.secureParameter.codeChallenge

        /**
         * When configuration is missing, client_id is sent empty and svcId falls back to "mobile".
         * Example: with state and challenge present, the URL carries response_type, redirect_uri,
         * client_id, svcId, sdkVersion, state, code_challenge and code_challenge_method.
         */
        val uriBuilder = Uri.parse(ApiUrls.getStoredUrl(context, "simpleLogin"))
            .buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("redirect_uri", "https://auth.example/appCallback")
            .appendQueryParameter("client_id", RalbeDor.getConfiguration()?.clientId ?: "")
            .appendQueryParameter("svcId", RalbeDor.getConfiguration()?.svcId ?: "mobile")
            .appendQueryParameter("sdkVersion", getVersionWithSuffix(RalbeDor.getServerType(), RalbeDor.getVersion()))

        /**
         * Blank or null values leave the parameter out entirely rather than sending it empty.
         */
        if (state.isNullOrBlank().not()) {
            uriBuilder.appendQueryParameter("state", state)
        }

        if (codeChallenge.isNullOrBlank().not()) {
            // Whenever a challenge is sent, the method is declared as S256 beside it.
            uriBuilder.appendQueryParameter("code_challenge", codeChallenge)
                .appendQueryParameter("code_challenge_method", "S256")
        }

        return uriBuilder.build().toString()
    }

    /**
     * The token is added as the last path segment and encoded by Uri.Builder. Example: a base
     * ending in /verifyMember with token abc gives /verifyMember/abc.
     */
    private fun buildVerifyMemberUrl(context: Context, oAuthVerificationToken: String): String =
        Uri.parse(ApiUrls.getStoredUrl(context, "verifyMember"))
            .buildUpon()
            .appendPath(oAuthVerificationToken)
            .build().toString()

    /**
     * Same form as the verification URL. The withdrawal-complete branch in
     * shouldOverrideUrlLoading later recognizes where this flow ends.
     */
    private fun buildWithdrawalUrl(context: Context, withdrawToken: String): String =
        Uri.parse(ApiUrls.getStoredUrl(context, "withdrawal"))
            .buildUpon()
            .appendPath(withdrawToken)
            .build().toString()

    /**
     * Shows the error container, then a dialog whose button ends the flow through fail. When the
     * device is offline it fails with NetworkStateException, fixed code 9999 and the network
     * message; otherwise with WebViewException, the WebView error code and the description.
     */
    private fun showWebViewError(error: Int, description: String?) {
        if (ResourceResolver.isActivityDead(activity)) {
            return
        }

        // A null description is replaced so the exception and the log always carry text.
        val wrappingErrorMessage = description ?: "Unknown WebView error"

        ResourceResolver.launchOnMain {
            // 오류 화면 영역을 표시한다.
            binding.containerLayout.visibility = View.VISIBLE
            Logger2.warn(TAG, "showWebViewError($error,$wrappingErrorMessage)")
        }

        // 오류 팝업창 텍스트를 설정한다.
        var isNetworkError = false
        var displayErrorMsg = ResourceResolver.getResourceString(context, "com_pridalio_android_ixrorio_webview_error_msg")
        // Connectivity is checked when the error is reported; this chooses both the dialog text
        // and the exception type.
        if (NetworkState.isNetworkConnected(context).not()) {
            displayErrorMsg = ResourceResolver.getResourceString(context, "com_pridalio_android_ixrorio_network_state_not_available")
            isNetworkError = true
        }

        RalbeDorAlertDialog.show(
            activity, "", displayErrorMsg, "",
            { _, _ ->
                if (isNetworkError) {
                    // isNetworkError and displayErrorMsg are captured when the dialog is built, so
                    // a later change in connectivity does not alter the result.
                    fail(NetworkStateException("com.pridalio.android.ralbedor.auth.WebLoginFragment", 9999, displayErrorMsg))
                } else {
                    fail(WebViewException("com.pridalio.android.ralbedor.auth.WebLoginFragment", error, wrappingErrorMessage))
                }
            }, "", null, null, false
        )
    }

    /**
     * WebView의 타이틀을 변경한다.
     */
    private fun updateTitle(title: String) {
        // WebView callbacks can arrive after the fragment's view is gone; this guard keeps
        // titleMenuView from being touched then.
        if (view == null || activity == null || isDetached) {
            return
        }

        // When the trimmed title equals the localized WebView error title, the configured service
        // name is shown instead. It falls back to the title itself when there is no configuration
        // or name.
        if (ResourceResolver.getResourceString(context, "com_pridalio_android_ixrorio_webview_error") == title.trim()) {
            val serviceName = RalbeDor.getConfiguration()?.serviceName
            titleMenuView.setCenterTitle(serviceName ?: title.trim())
        } else {
            titleMenuView.setCenterTitle(title.trim())
        }
    }

    /**
     * 전용앱 URL 처리를 위해 Url 스트링을 생성합니다.
     */
    private fun buildRedirectUri(redirectUri: String): String {
        return Uri.parse(redirectUri)
            .buildUpon()
            .appendQueryParameter("redirect_uri", "sdk://callback")
            .build()
            .toString()
    }

    /*********************************************************************************
     * WebView 처리
     *********************************************************************************/

    /**
     * WebViewClient의 이벤트를 처리한다.
     */
    inner class LoginWebViewClient : WebViewClient() {

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Every error reported here opens the error dialog through showWebViewError, so the
            // flow ends once the user confirms.
            super.onReceivedError(view, errorCode, description, failingUrl)

            showWebViewError(errorCode, description)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // 페이지 로드 처리가 끝났더라도 WebView는 이전 페이지를 여전히 보유하고 있다.
            Logger2.info(TAG, "onPageFinished : $url")
            // Walks the back/forward list and clears the history whenever an entry starts with the
            // stored simpleLogin URL, compared case-insensitively. Back navigation from later
            // pages then does not return to the login entry.
            val history = webView.copyBackForwardList()
            val historySize = history.size
            for (i in 0 until historySize) {
                val historyPage = history.getItemAtIndex(i)
                val historyPageUrl = historyPage.url

                // Looked up again for each entry; a null stored URL skips the comparison.
                val loginUrl = ApiUrls.getStoredUrl(context, "simpleLogin")
                if (loginUrl != null
                    && historyPageUrl.lowercase(Locale.getDefault()).startsWith(loginUrl.lowercase(
                        Locale.getDefault()))) {
                    Logger2.info(TAG, "clearHistory() : $historyPageUrl")
                    webView.clearHistory()
                }
            }
            super.onPageFinished(view, url)

            // A page can also block going back: an isBackButton=false query parameter on its URL
            // clears the history too.
            if (view != null) {
                if (!url.isNullOrBlank()) {
                    clearHistoryIfNeeded(view, url)
                }
            }

            // Blank titles are ignored, so the previous title stays shown.
            view?.title?.let {
                if (it.isNotBlank()) {
                    updateTitle(it)
                }
            }
        }

        /**
         * A parse failure is logged and treated as if the parameter were absent. Example:
         * ?isBackButton=%20FALSE is trimmed and matched ignoring case, so the history is cleared.
         */
        private fun clearHistoryIfNeeded(webView: WebView, pageUrl: String?) {
            var isBackButton: String? = null
            try {
                isBackButton = Uri.parse(pageUrl).getQueryParameter("isBackButton")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.warn(TAG, e.message + " || Error URL=" + pageUrl)
            }
            if (isBackButton != null && isBackButton.trim().equals("false", ignoreCase = true)) {
                webView.clearHistory()
            }
        }

        /**
         * The checks run top-down and the first match wins. Returning true means this code handled
         * the URL, often by calling loadUrl itself; returning false lets the WebView load it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, uriString: String?): Boolean {
            Logger2.info(TAG, "URL : $uriString")

            // WebView 객체가 전달되지 않는다면 처리할 수 없으므로 현재 액티비티를 종료한다.
            if (view == null) {
                finishActivityIfNeeded()
                return true
            }

            // URL이 전달되지 않았다면 빈 페이지를 출력한다.
            if (uriString.isNullOrBlank()) {
                view.loadUrl("")
                return false
            }

            // about:blank is left to the WebView's own loading.
            if (uriString.startsWith("about:blank")) {
                return false
            }

            val uri = Uri.parse(uriString)
            // intent: URLs become Intents. The component and selector are cleared and BROWSABLE is
            // added, so only activities that accept browsable intents can be resolved.
            if (isIntentUrl(uriString)) {
                // 제휴카드 처리를 위해 지원하는 Scheme인지 검사한다.
                Logger2.debug(TAG, "intent url : $uriString")

                try {
                    val intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val packageName: String? = intent.`package`

                    // Without a package in the intent, nothing is launched, but the URL is still
                    // consumed.
                    if (packageName != null) {
                        val ctx = view.context

                        // If the package is installed, it is launched. The two listed OTP package
                        // names do nothing when missing; any other missing package opens its
                        // market page instead.
                        if (MarketUtil.isAppInstalled(ctx, packageName)) {
                            // 해당 URL을 처리하는 응용 프로그램이 설치된 경우
                            ctx.startActivity(intent)
                        } else if (("com.nhn.hangameotp".equals(packageName, ignoreCase = true)
                                || "com.nhn.hangameotp.qa".equals(packageName, ignoreCase = true))) {
                            // Ixrorio OTP 패키지는 설치되지 않았더라도 Google Play 스토어로 연결하지 않는다.
                            Logger2.debug(TAG, "The package [$packageName] is not installed in this device. Check Ixrorio OTP for the authorization.")
                        } else {
                            // 해당 URL을 처리하는 응용 프로그램이 설치되지 않은 경우
                            ctx.startActivity(MarketUtil.getMarketIntent(packageName))
                        }
                    }
                } catch (e: Exception) {
                    Logger2.error(TAG,"Raised exception when launching a application of the credit card : ${e.message}", e)
                }
                // Consumed even when parsing or launching threw; the exception is only logged.
                return true
            } else if (uriString.startsWith("https://auth.example/appCallback")) {
                // 전용앱을 통한 로그인 연동결과 처리

                val uriResult = Uri.parse(uriString)
                val authCode = uriResult.getQueryParameter("code")
                val state = uriResult.getQueryParameter("state")
                val stateParam = SecureParameterManager.secureParameter.state

                // A state mismatch, including one side being null while the other is not, fails
                // with code 310 before the code is examined.
                if (!state.equals(stateParam)) {
                    fail(LoginException(TAG, 310, ""))
                    return true
                }

                // On the success path the code, verifier and snsCode are stored as the current
                // token and fail is called with null. A missing code fails with code 302.
                if (!authCode.isNullOrBlank()) {
                    val codeVerifier = SecureParameterManager.secureParameter.codeVerifier
                    val snsCode = params.snsCode
                    AuthManager.setCurrentToken(AuthToken(authCode, codeVerifier, snsCode))
                    fail(null)
                } else {
                    fail(LoginException(TAG, 302, ""))
                }

                return true
            } else if (uri.scheme.equals("hsp", ignoreCase = true)) {
                Logger2.info(TAG, "HSP custom scheme. The action : ${uri.authority}")

                // The URL is saved before the permission request because the result arrives later,
                // in onRequestPermissionsResult, which calls loadPhoneNumberPage.
                if (uri.authority.equals("getPhoneNumber", ignoreCase = true)) {
                    // Permission 확인 및 처리를 거쳐 WebView에 전화번호 포함하여 URL 다시 호출
                    phoneNumberUrl = uriString
                    val permission = PermissionUtil.getPhoneStatePermission(context)

                    // When requestPermissions returns false, the page is loaded at once. Otherwise
                    // loading waits for the permission callback.
                    if (PermissionUtil.requestPermissions(
                            this@WebLoginFragment, PERMISSIONS_REQUEST_GET_PHONE_NUMBER, permission).not()) {
                        loadPhoneNumberPage()
                    }
                } else if (uri.authority.equals("getPaycoSmsAuthInfo", ignoreCase = true)) {
                    // SMS 인증 코드를 수신하면 인증 코드를 포함하여 URL 다시 호출
                    smsReceiver?.startListening(object : AuthPlugin.SmsAuthListener {
                        // A timeout is only logged; the page stays where it is.
                        override fun onFailure() {
                            Logger2.error(TAG, "Timeout when retrieving SMS auth code")
                        }

                        override fun onAuthCodeReceived(smsAuthCode: String) {
                            // An empty code is ignored. Otherwise the original hsp URL, captured
                            // here, is rebuilt with the signed code and loaded into the same view.
                            if (!TextUtils.isEmpty(smsAuthCode)) {
                                val phoneNumberUri = Uri.parse(uriString)
                                view.loadUrl(HspUrlUtil.buildPhoneNumberUrl(phoneNumberUri, HspUrlUtil.sign(smsAuthCode)))
                            }
                        }
                    })
                } else if ("closeView".equals(uri.authority, ignoreCase = true)) {
                    // Finishes the activity directly, without setting a result.
                    finishActivityIfNeeded()
                } else {
                    // Unknown actions are logged and the view is reloaded.
                    Logger2.info(TAG, "The action(${uri.authority}) is not defined. loadUrl(null)")
                    view.loadUrl("")
                }

                return true
            } else if (uriString.startsWith(ApiUrls.getStoredUrl(context, "withdrawalComplete")!!)) {
                // 탈퇴 완료 화면을 출력한다.
                withdrawn = true
                // Removes the stored SNS code preference so that the next attempt does not sign in
                // automatically.
                PreferencesUtil2.remove(context,
                    "com.pridalio.android.ixrorio.easylogin.snscode") // 다음 로그인 시도 시 자동로그인이 되지 않도록 한다.
                titleMenuView.setLeftIconVisibility(false) // WebView에 백 버튼이 동작할 수 있으므로 백 버튼을 숨긴다.
                view.loadUrl(uriString)
            } else if (uriString.startsWith("hid://withdraw/complete")) {
                // The end of withdrawal closes the flow with no exception.
                fail(null)
                return true
            } else if (uriString.startsWith("hid://identity/verification")) {
                val verificationUrl = Uri.parse(uriString).buildUpon().build()
                // resultCode must be numeric: a non-numeric value makes toInt throw, while an
                // absent one gives null.
                val resultCode = verificationUrl.getQueryParameter("resultCode")?.toInt()
                val resultMessage = verificationUrl.getQueryParameter("resultMessage")

                // A missing code or a blank message fails with code 501. Otherwise the response,
                // whose token may be null, is returned under the "verification_response" extra.
                if (resultCode == null || resultMessage.isNullOrBlank()) {
                    fail(VerificationException(TAG, 501, "result code : $resultCode, result message : $resultMessage"))
                } else {
                    val token = verificationUrl.getQueryParameter("token")
                    val intent = Intent()
                    val response = AuthVerificationResponse(token, resultCode, resultMessage)
                    intent.putExtra("verification_response", response)
                    finishWithResult(null, intent)
                }
                return true
            } else if (uriString.startsWith("sdk://callback")) {
                val uriResult = Uri.parse(uriString)
                val authCode = uriResult.getQueryParameter("code")
                val state = uriResult.getQueryParameter("state")

                // Same rules as the appCallback branch: the state is checked first, then the code.
                // Here, redirects that buildRedirectUri set up arrive back.
                if (state != SecureParameterManager.secureParameter.state) {
                    fail(LoginException(TAG, 310, ""))
                } else if (!authCode.isNullOrBlank()) {
                    val codeVerifier = SecureParameterManager.secureParameter.codeVerifier
                    val snsCode = params.snsCode
                    AuthManager.setCurrentToken(AuthToken(authCode, codeVerifier, snsCode))
                    fail(null)
                } else {
                    fail(LoginException(TAG, 302, ""))
                }
                return true
            } else if (uriString.startsWith("market://")) {
                // Opened with ACTION_VIEW in a new task. A null context falls back to letting the
                // WebView load the URL.
                val ctx = view.context

                if (ctx == null) {
                    Logger2.error(TAG, "context is null.")
                    return false
                }

                val marketUri = Uri.parse(uriString)
                val marketIntent = Intent(Intent.ACTION_VIEW, marketUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(marketIntent)
                return true
            } else {
                // Any other URL is loaded explicitly into the same WebView, so it stays inside
                // this screen.
                Logger2.info(TAG, "loadUrl($uriString)")
                view.loadUrl(uriString)
                return true
            }

            return true
        }

        /**
         * 액티비티가 종료 중이 아니면 액티비티를 종료한다.
         */
        private fun finishActivityIfNeeded(): Boolean {
            // Returns whether finish was called; the callers in this class ignore the value.
            if (ResourceResolver.isActivityDead(activity)) {
                return false
            }

            activity.finish()
            return true
        }
    }

    /**
     * 전화번호 조회 URL에 전화번호를 설정하여 전화번호 조회 URL을 로딩한다.
     */
    private fun loadPhoneNumberPage() {
        // Relies on phoneNumberUrl, saved by the getPhoneNumber action.
        val uriPhoneNumber = Uri.parse(phoneNumberUrl)
        // The device number, empty when the permission is missing, is signed together with the app
        // hash before being added to the URL.
        val url = HspUrlUtil.buildPhoneNumberUrl(uriPhoneNumber, HspUrlUtil.sign(getPhoneNumber(), appSignatureHash))
        webView.loadUrl(url)
    }

    /**
     * 전용앱으로 진입시키는 것인지 구분한다.
     */
    private fun isIntentUrl(uriString: String): Boolean {
        Logger2.debug(TAG, "isIntentScheme : $uriString")
        if (!uriString.startsWith("intent:")) {
            return false
        }

        val index = uriString.indexOf("#Intent;")
        if (index < 0) {
            return false
        }

        // Because the string starts with the seven characters of intent:, the marker cannot sit
        // before index 7, so this substring cannot throw. Its result is only logged.
        val customUrl = uriString.substring(7, index)
        Logger2.debug(TAG, "customUrl :: $customUrl")
        return true
    }

    /**
     * 간편 로그인 WebView를 설정한다.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView = binding.webView
        // The client is installed before the first loadUrl, so even the first navigation goes
        // through LoginWebViewClient.
        webView.webViewClient = LoginWebViewClient()
        // Scripts and DOM storage are enabled for the login pages, which use script alerts and
        // confirms.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true // meta 태그 viewport 반응하도록 처리
        webView.settings.userAgentString = UserAgentUtil.getUserAgent(webView)
        // Hardware key events go to handleKeyEvent, so BACK behaves like the toolbar's left
        // button.
        webView.setOnKeyListener { _, keyCode: Int, event: KeyEvent ->
            handleKeyEvent(keyCode, event)
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView that the app shows the alert. The script is
            // released when the dialog button confirms the result.
            override fun onJsAlert(webView: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (webView != null && !url.isNullOrBlank() && result != null) {
                    RalbeDorAlertDialog.show(webView.context, "", message ?: "unknown message", "",
                        { d, _ -> result.confirm() }, "", null, null, false)
                }
                return true
            }

            // The positive button confirms and the negative button cancels, which gives the page's
            // confirm call its answer.
            override fun onJsConfirm(webView: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (webView != null && !url.isNullOrBlank() && result != null) {
                    RalbeDorAlertDialog.show(webView.context, "", message ?: "unknown message", "",
                        { d, _ -> result.confirm() }, "", { d, _ -> result.cancel() }, null, false)
                }
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Title changes also arrive here, apart from onPageFinished; both paths go through
                // updateTitle and its guards.
                updateTitle(title ?: "")
                super.onReceivedTitle(view, title)
            }
        }

        // loginUrl was set in the fetch callback before this method was posted.
        webView.loadUrl(loginUrl)
    }

    /**
     * 문자 메시지 수신을 감지하기 위한 리시버를 등록한다.
     */
    private fun registerSmsReceiver() {
        // Called from onResume with the same application context that unregisterSmsReceiver uses.
        smsReceiver?.register(context)
    }

    /**
     * 문자 메시지 수신을 감지하기 위한 리시버를 해제한다.
     */
    private fun unregisterSmsReceiver() {
        smsReceiver?.unregister(context)
    }

    /**
     * 전화번호 조회 권한이 있으면 단말의 전화번호를 반환한다.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getPhoneNumber(): String {
        // Without the phone state permission, an empty string is returned. A null line number also
        // becomes an empty string.
        return if (PermissionUtil.hasPermission(context, PermissionUtil.getPhoneStatePermission(context))) {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).line1Number ?: ""
        } else ""
    }

    /**
     * Read by both toolbar handlers. setWithdrawn lets the withdrawn state be set from outside.
     */
    fun isWithdrawn() = withdrawn

    fun setWithdrawn(j: Boolean) {
        withdrawn = j
    }

    companion object {
        private const val TAG = "WebLoginFragment"

        /**
         * Matched in onRequestPermissionsResult to resume the hsp getPhoneNumber action.
         */
        private const val PERMISSIONS_REQUEST_GET_PHONE_NUMBER = 100
    }
}
