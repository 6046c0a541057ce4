/*
 * Coordinates login, identity verification and withdrawal flows that run in AuthActivity and
 * report back through stored callbacks. Each entry point claims its in-progress flag with
 * getAndSet, makes sure the API URLs are loaded through fetchApiUrl (requested once, then cached),
 * and then either starts AuthActivity with a request code or, for SNS token or code login,
 * requests a token on a background coroutine and passes the JSON to handleSnsLoginResponse.
 * Activity results come back through onActivityResult, which picks the stored callback by request
 * code, invokes it once and clears it. On the activity side, setAuthResult and toResultCode turn
 * exceptions into result codes. The shared mutable state is the token, the stored callbacks and
 * applicationContext, which must be set before the preference methods run.
 */
package com.pridalio.android.ralbedor.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.pridalio.android.ralbedor.AuthViewType
import com.pridalio.android.ralbedor.RalbeDor
import com.pridalio.android.ralbedor.RalbeDorCallback
import com.pridalio.android.ralbedor.RalbeDorDataCallback
import com.pridalio.android.ralbedor.RalbeDorError
import com.pridalio.android.ralbedor.RalbeDorException
import com.pridalio.android.ralbedor.http.ApiUrls
import com.pridalio.android.ralbedor.http.AuthApi
import com.pridalio.android.ralbedor.http.SecureParameterManager
import apierror.ApiException
import apierror.ApiUrlFetchException
import apierror.ClientException
import apierror.NetworkException
import apierror.ServerException
import apierror.UnauthorizedException
import apierror.UnknownApiException
import ralbedor.log.Logger as Logger2
import app.util4.DefaultBrowserUtil
import app.util4.PreferencesUtil2
import app.util4.ResourceResolver
import annotations.BlockingApi
import androidx.annotation.VisibleForTesting
import java.io.IOException
import java.net.MalformedURLException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * @suppress
 */
object AuthManager {

    /**
     * Handed to the login callback in onActivityResult and then cleared, so it only lives between
     * setCurrentToken and the next login result.
     */
    private var currentToken: AuthToken? = null
    /**
     * One slot shared by WebView, Custom Tabs and SNS-redirect login; a later login call replaces
     * it, and onActivityResult nulls it after one delivery.
     */
    private var loginCallback: RalbeDorDataCallback<AuthToken>? = null
    private var identityVerificationCallback: RalbeDorDataCallback<AuthVerificationResponse>? = null
    private var withdrawCallback: RalbeDorCallback? = null

    /**
     * lateinit, so reading it before setApplicationContext or a successful URL fetch throws
     * UninitializedPropertyAccessException; saveLastSnsCode and getLastSnsCode read it.
     */
    private lateinit var applicationContext : Context

    /**
     * getAndSet(true) returns the previous value, so only the first of two concurrent callers
     * proceeds and the other gets alreadyInProgressError. Each flag is cleared on failure and
     * again just before the activity starts, so it guards the URL fetch and token request, not the
     * activity's lifetime.
     */
    @VisibleForTesting
    val loginInProgress = AtomicBoolean(false)
    @VisibleForTesting
    val identityVerificationInProgress = AtomicBoolean(false)
    @VisibleForTesting
    val withdrawInProgress = AtomicBoolean(false)

    /**
     * Once true, fetchApiUrl calls back at once without a request; only resetAuthState or
     * setUrlFetched(false) turns it back off.
     */
    private val urlFetched = AtomicBoolean(false)
    private var lastOperation: String = ""
    /**
     * One shared exception instance with code 9000, returned to every caller rejected by an
     * in-progress flag.
     */
    private val alreadyInProgressError : RalbeDorException = RalbeDorError.newError("com.pridalio.android.ralbedor.auth.AuthManager", 9000)

    /**
     * [RalbeDor][com.pridalio.android.ralbedor.RalbeDor]의 Application Context를 저장합니다.
     *
     * @param context [Context] 클래스
     */
    fun setApplicationContext(context: Context) {
        applicationContext = context
    }

    /**
     * 현재 사용 중인 [token][AuthToken]을 설정합니다.
     *
     * @param token [AuthToken] 클래스
     */
    fun setCurrentToken(token: AuthToken) {
        // The token is kept for the next login result, and its SNS code is persisted at once,
        // which needs applicationContext to be set.
        currentToken = token
        saveLastSnsCode(token)
    }

    /**
     * 현재 사용 중인 [token][AuthToken]을 초기화합니다.
     */
    fun clearCurrentToken() {
        currentToken = null
    }

    /**
     * 최근에 로그인에 성공한 SNS 플랫폼코드를 반환합니다.<br>
     * 초기화되지 않은 상태이면 null을 반환합니다.
     *
     * @return SNS 플랫폼코드
     */
    @Synchronized
    fun getLastSnsCode(): String? {
        Logger2.debug("AuthManager", "getLastSnsCode()")

        // Returns null instead of reading preferences when the initialization check fails.
        if (!RalbeDor.isInitialized()) {
            Logger2.error("AuthManager", "getLastSnsCode() failed")
            return null
        }

        // The key and the trailing true flag must match those in saveLastSnsCode, or a saved code
        // would not be found; null is the default when nothing is stored.
        return PreferencesUtil2.getString(
            applicationContext,
            "com.pridalio.android.ixrorio.easylogin.snscode",
            null,
            true)
    }

    /**
     * 현재 사용 중인 [token][AuthToken]의 SNS 플랫폼코드를 preference에 저장합니다.
     *
     * @param token [AuthToken] 클래스
     */
    fun saveLastSnsCode(token: AuthToken) {
        PreferencesUtil2.putValue(
            applicationContext,
            "com.pridalio.android.ixrorio.easylogin.snscode",
            token.snsCode,
            true
        )
    }

    /**
     * 로그인 WebView 창을 엽니다.<br>
     * 로그인 과정이 완료된 후 전달되는 결과는 로그인 콜백으로 전달됩니다.<br>
     * `onActivityResult()` 함수를 사용하지 않습니다.
     *
     * @param activity 로그인 WebView 창을 띄우는 activity
     * @param dataCallback 로그인 결과를 전달받기 위한 콜백 함수
     */
    fun openLoginWebView(activity: Activity, dataCallback: RalbeDorDataCallback<AuthToken>?) {
        Logger2.debug("AuthManager", "openLoginWebView()")
        lastOperation = "openLoginWebView()"

        // Only a caller that finds the flag false goes on; the flag stays set until the fetch
        // result below clears it.
        if (!loginInProgress.getAndSet(true)) {
            val appContext = activity.applicationContext

            // This lambda runs straight away when URLs are already fetched, or later from
            // ApiUrlFetchCallback after the config request.
            fetchApiUrl(appContext) { error: ApiUrlFetchException? ->

                if (error != null) {
                    // Clears the flag before reporting, so the caller can retry after a failed URL
                    // fetch.
                    loginInProgress.set(false)
                    dataCallback?.onCallback(null, error)
                    return@fetchApiUrl
                }

                // The callback is stored before the activity starts so the LOGIN branch of
                // onActivityResult can find it; generate() prepares fresh secure parameters for
                // this attempt.
                loginCallback = dataCallback
                SecureParameterManager.generate()

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra("authActionType", AuthViewType.WEBVIEW_LOGIN)
                // From here on a new login call is no longer blocked and would replace
                // loginCallback while AuthActivity is still open.
                loginInProgress.set(false)
                activity.startActivityForResult(intent, AuthRequestCode.LOGIN.code)
            }
        } else {
            logPreviousProcessBusy("openLoginWebView")
            dataCallback?.onCallback(null, alreadyInProgressError)
        }
    }

    /**
     * Custom Tabs 지원 브라우저 패키지명으로 로그인 창을 엽니다.<br>
     * 로그인 과정이 완료된 후 전달되는 결과는 로그인 콜백으로 전달됩니다.<br>
     * `onActivityResult()` 함수를 사용하지 않습니다.
     *
     * @param activity 로그인 창을 띄우는 activity
     * @param customTabsBrowser Custom Tabs 처리 브라우저 패키지명
     * @param dataCallback 로그인 결과를 전달받기 위한 콜백 함수
     */
    fun openLoginCustomTabs(
        activity: Activity,
        customTabsBrowser: String,
        dataCallback: RalbeDorDataCallback<AuthToken>?) {

        lastOperation = "openLoginCustomTabs()"

        if (!loginInProgress.getAndSet(true)) {
            val appContext = activity.applicationContext

            fetchApiUrl(appContext) { error: ApiUrlFetchException? ->
                if (error != null) {
                    loginInProgress.set(false)
                    dataCallback?.onCallback(null, error)
                    return@fetchApiUrl
                }

                loginCallback = dataCallback
                SecureParameterManager.generate()

                val intent = Intent(activity, AuthActivity::class.java)
                // Same flow as openLoginWebView, except the view type is Custom Tabs and the
                // chosen browser package goes along as an extra.
                intent.putExtra("authActionType", AuthViewType.CUSTOM_TAB_LOGIN)
                intent.putExtra("customTabsBrowser", customTabsBrowser)
                loginInProgress.set(false)
                activity.startActivityForResult(intent, AuthRequestCode.LOGIN.code)
            }

        } else {
            logPreviousProcessBusy("openLoginCustomTabs")
            dataCallback?.onCallback(null, alreadyInProgressError)
        }
    }

    /**
     * 로그인 WebView 또는 로그인 Custom Tabs 창을 엽니다.<br>
     *
     * 기본 브라우저 패키지를 찾았고 API 레벨이 19보다 높으면 Custom Tabs를 엽니다.<br>
     * 그렇지 않으면 로그인 WebView 창을 엽니다.<br>
     *
     * 로그인 과정이 완료된 후 전달되는 결과는 로그인 콜백으로 전달됩니다.<br>
     * `onActivityResult()` 함수를 사용하지 않습니다.
     *
     * @param activity 로그인 창을 띄우는 activity
     * @param dataCallback 로그인 결과를 전달받기 위한 콜백 함수
     */
    fun openLoginView(activity: Activity, dataCallback: RalbeDorDataCallback<AuthToken>?) {
        Logger2.debug("AuthManager", "openLoginView()")

        // Examples: package null or blank gives the WebView; SDK 19 (KITKAT) with a package still
        // gives the WebView; SDK 21 with a package gives Custom Tabs.
        val defaultBrowser = DefaultBrowserUtil.getBrowserPackage(activity)
        if (defaultBrowser.isNullOrBlank() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            openLoginWebView(activity, dataCallback)
        } else {
            openLoginCustomTabs(activity, defaultBrowser, dataCallback)
        }
    }

    /**
     * 본인인증 웹뷰를 엽니다.<br>
     * 본인인증 작업 과정이 완료된 후 전달되는 결과는 본인인증 콜백으로 전달됩니다.<br>
     * 결과는 [RalbeDorDataCallback.onCallback]으로 전달되므로 `onActivityResult()` 함수를 사용하지 않습니다.
     *
     * @param activity 본인인증 WebView 창을 띄우는 activity
     * @param oAuthVerificationToken 본인인증 진행에 필요한 토큰
     * @param dataCallback 해당 콜백을 통하여 본인인증 작업 완료 후 결과가 전달됨
     */
    fun openIdentityVerificationView(
        activity: Activity,
        oAuthVerificationToken: String?,
        dataCallback: RalbeDorDataCallback<AuthVerificationResponse>?) {

        Logger2.debug("AuthManager", "openIdentityVerificationView()")
        lastOperation = "openIdentityVerificationView()"

        // Checked before the flag is claimed, so a missing token returns error 9001 naming the
        // parameter without leaving the flag set.
        if (oAuthVerificationToken.isNullOrBlank()) {
            dataCallback?.onCallback(
                null,
                RalbeDorError.newError(
                    "com.pridalio.android.ralbedor.auth.AuthManager",
                    9001,
                    "oAuthVerificationToken",
                    null))

            return
        }

        if (!identityVerificationInProgress.getAndSet(true)) {
            val appContext = activity.applicationContext

            fetchApiUrl(appContext) { error: ApiUrlFetchException? ->

                if (error != null) {
                    identityVerificationInProgress.set(false)
                    dataCallback?.onCallback(null, error)
                    return@fetchApiUrl
                }

                identityVerificationCallback = dataCallback
                // The flag is released before the activity starts, the same as in the login flows.
                identityVerificationInProgress.set(false)

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra("authActionType", AuthViewType.WEBVIEW_VERIFICATION)
                // The verification token reaches AuthActivity only through this extra.
                intent.putExtra("oauth_verification_token", oAuthVerificationToken)
                activity.startActivityForResult(intent, AuthRequestCode.IDENTITY_VERIFICATION.code)
            }
        } else {
            logPreviousProcessBusy("openIdentityVerificationView")
            dataCallback?.onCallback(null, alreadyInProgressError)
        }
    }

    /**
     * 회원 탈퇴 WebView 창을 엽니다.<br>
     * 회원 탈퇴 작업 과정이 완료된 후 전달되는 결과는 회원 탈퇴 요청 콜백으로 전달됩니다.<br>
     * 결과는 [RalbeDorCallback.onCallback]으로 전달되므로 `onActivityResult()` 함수를 사용하지 않습니다.
     *
     * @param activity 회원 탈퇴 WebView 창을 띄우는 activity
     * @param withdrawToken 회원 탈퇴 요청 시 필요한 토큰
     * @param callback 회원 탈퇴 요청 콜백
     */
    fun openWithdrawView(activity: Activity, withdrawToken: String?, callback: RalbeDorCallback?) {
        Logger2.debug("AuthManager", "openWithdrawView()")
        lastOperation = "openWithdrawView()"

        // Same up-front check as verification: a null or blank token gives error 9001 naming
        // "withdrawToken" before the flag is touched.
        if (withdrawToken.isNullOrBlank()) {
            callback?.onCallback(
                (RalbeDorError.newError(
                    "com.pridalio.android.ralbedor.auth.AuthManager",
                    9001,
                    "withdrawToken",
                    null)
                ))

            return
        }

        if (!withdrawInProgress.getAndSet(true)) {
            val appContext = activity.applicationContext

            fetchApiUrl(appContext) { error: ApiUrlFetchException? ->

                if (error != null) {
                    withdrawInProgress.set(false)
                    // The withdraw callback takes only an error, so the fetch failure is passed
                    // alone.
                    callback?.onCallback(error)
                    return@fetchApiUrl
                }

                withdrawCallback = callback

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra("authActionType", AuthViewType.WITHDRAW)
                intent.putExtra("withdraw_token", withdrawToken)
                withdrawInProgress.set(false)
                activity.startActivityForResult(intent, AuthRequestCode.WITHDRAW.code)
            }
        } else {
            logPreviousProcessBusy("openWithdrawView")
            callback?.onCallback(alreadyInProgressError)
        }
    }

    @VisibleForTesting
    @Synchronized
    fun setUrlFetched(isInitialized: Boolean) {
        urlFetched.set(isInitialized)
    }

    /**
     * API Lookup을 진행합니다.<br>
     * 한 번 성공한 뒤에는 요청 없이 바로 콜백을 호출합니다.
     *
     * @param onFetchApiUrl API Lookup 작업 완료 후 호출될 콜백 함수. 실패 시 [ApiUrlFetchException]을 인자로 받습니다.
     */
    fun fetchApiUrl(context: Context, onFetchApiUrl: (ApiUrlFetchException?) -> Unit) {
        Logger2.debug("AuthManager", "fetchApiUrl()")

        // Short cut after one success: the continuation runs synchronously on the calling thread
        // with no error.
        if (urlFetched.get()) {
            onFetchApiUrl(null)
            return
        }

        Logger2.verbose("AuthManager", "isUrlFetched == false")

        // ApiUrlFetchCallback turns the config request's success or failure into the single
        // nullable-error lambda.
        AuthApi.requestConfigJson(context, ApiUrlFetchCallback(context, onFetchApiUrl))
    }

    /**
     * @param activity [Activity] 클래스
     * @param snsCode SNS 플랫폼코드
     * @param snsClientId SNS 인증 사용자의 clientId
     * @param snsToken SNS 인증 사용자의 accessToken
     * @param callback SNS 로그인 결과를 받을 Callback Interface
     */
    @BlockingApi
    fun loginWithSnsNoDomain(
        activity: Activity,
        snsCode: String,
        snsClientId: String,
        snsToken: String,
        callback: RalbeDorDataCallback<AuthToken>
    ) {
        // Same as loginWithSns with a null domain.
        loginWithSns(activity, snsCode, snsClientId, snsToken, null, callback)
    }

    @BlockingApi
    fun loginWithSns(
        activity: Activity,
        snsCode: String,
        snsClientId: String,
        snsToken: String,
        domain: String?,
        callback: RalbeDorDataCallback<AuthToken>
    ) {
        Logger2.debug("AuthManager", "loginWithSns : $snsCode")
        lastOperation = "loginWithSns($snsCode)"

        if (!loginInProgress.getAndSet(true)) {

            val appContext = activity.applicationContext

            fetchApiUrl(appContext) { error: ApiUrlFetchException? ->

                if (error != null) {
                    loginInProgress.set(false)
                    callback.onCallback(null, error)
                    return@fetchApiUrl
                }

                // A new scope on the Default dispatcher runs the token request off the calling
                // thread; it is not tied to the activity's lifecycle.
                CoroutineScope(Dispatchers.Default).launch {

                    SecureParameterManager.generate()

                    // Missing state or code challenge falls back to an empty string; the code
                    // challenge is sent as the nonce, and the state is checked again in
                    // handleSnsLoginResponse.
                    val state = SecureParameterManager.secureParameter.state ?: ""
                    val nonce = SecureParameterManager.secureParameter.codeChallenge ?: ""

                    val result = AuthApi.requestIxrorioTokenFromSnsToken(
                        activity.applicationContext,
                        snsCode,
                        snsClientId,
                        snsToken,
                        state,
                        nonce,
                        domain)

                    // The flag is cleared before the response is handled, so a redirect that
                    // starts AuthActivity no longer holds it.
                    result.onSuccess { response ->
                        loginInProgress.set(false)

                        // A direct code finishes through the caller's callback; a redirect stores
                        // the callback in loginCallback so the SNS_LOGIN branch of
                        // onActivityResult answers it later.
                        handleSnsLoginResponse(
                            snsCode,
                            response,
                            onHandleFinished = { token, exception -> callback.onCallback(token, exception) },
                            onRedirect = { redirectUri ->

                                loginCallback = callback
                                startSnsLoginForResult(activity, redirectUri, snsCode)
                            }
                        )
                    }.onFailure { e ->
                        loginInProgress.set(false)
                        // Secure parameters are reset so the next attempt generates new ones
                        // rather than reusing this state.
                        callback.onCallback(null, e as RalbeDorException)
                        SecureParameterManager.reset()
                    }
                }
            }
        } else {
            logPreviousProcessBusy("loginWithSns")
            callback.onCallback(null, alreadyInProgressError )
        }
    }

    /**
     * @param activity [Activity] 클래스
     * @param snsCode SNS 플랫폼코드
     * @param snsAuthCode SNS 인증 사용자의 authCode
     * @param redirectUri 토큰 요청에 함께 전달할 redirect URI
     * @param callback SNS 로그인 결과를 받을 Callback Interface
     */
    @BlockingApi
    fun loginWithCode(
        activity: Activity,
        snsCode: String,
        snsAuthCode: String,
        redirectUri: String?,
        callback: RalbeDorDataCallback<AuthToken>
    ) {
        Logger2.debug("AuthManager", "loginWithCode : $snsCode")
        lastOperation = "loginWithCode($snsCode)"

        if (!loginInProgress.getAndSet(true)) {
            val appContext = activity.applicationContext

            fetchApiUrl(appContext) { error: ApiUrlFetchException? ->

                if (error != null) {
                    loginInProgress.set(false)
                    callback.onCallback(null, error)
                    return@fetchApiUrl
                }

                CoroutineScope(Dispatchers.Default).launch {
                    SecureParameterManager.generate()

                    val state = SecureParameterManager.secureParameter.state ?: ""
                    val nonce = SecureParameterManager.secureParameter.codeChallenge ?: ""

                    // The redirectUri argument is sent with the token request; inside onRedirect
                    // below, a lambda parameter with the same name shadows it and holds the
                    // server's redirect URI instead.
                    val result = AuthApi.requestIxrorioTokenFromSnsAuthCode(
                        activity.applicationContext,
                        snsCode,
                        snsAuthCode,
                        state,
                        nonce,
                        redirectUri)

                    result.onSuccess { response ->
                        loginInProgress.set(false)

                        handleSnsLoginResponse(
                            snsCode,
                            response,
                            onHandleFinished = { token, exception ->
                                callback.onCallback(token, exception)
                            },
                            onRedirect = { redirectUri ->
                                loginCallback = callback
                                startSnsLoginForResult(activity, redirectUri, snsCode)
                            }
                        )
                    }.onFailure { e ->
                        loginInProgress.set(false)
                        callback.onCallback(null, e as RalbeDorException)
                        SecureParameterManager.reset()
                    }
                }
            }
        } else {
            logPreviousProcessBusy("loginWithCode")
            callback.onCallback(null, alreadyInProgressError)
        }
    }

    /**
     * SNS 로그인 응답을 처리합니다.<br>
     * 인증 코드가 있으면 토큰을 만들어 전달하고, redirect URI가 있으면 리다이렉트하며, 그 외에는 오류를 전달합니다.
     *
     * @param snsCode SNS 플랫폼코드
     * @param response 토큰 요청 응답
     * @param onHandleFinished 처리 결과를 받을 콜백 함수
     * @param onRedirect redirect URI를 받을 콜백 함수
     */
    @VisibleForTesting
    fun handleSnsLoginResponse(
        snsCode: String,
        response: JSONObject,
        onHandleFinished: (AuthToken?, RalbeDorException?) -> Unit,
        onRedirect: (String) -> Unit

    ) {
        // All handling runs inside ResourceResolver.launchOnMain; return@launchOnMain leaves only
        // that block.
        ResourceResolver.launchOnMain {
            // optString returns an empty string for missing keys, so the blank checks below treat
            // absent and empty fields alike.
            val code = response.optString("code")
            val state = response.optString("state")
            val redirectUri = response.optString("redirect_uri")
            val error = response.optString("error")
            val errorDescription = response.optString("error_description")

            when {
                // Order sets precedence: a code wins over redirect_uri, which wins over an error.
                // For example, a response with both "code" and "redirect_uri" takes this branch.
                !code.isNullOrBlank() -> {

                    // 요청 시 생성한 state와 다르면 실패로 처리합니다.
                    if (state != SecureParameterManager.secureParameter.state) {
                        // The stored parameters are dropped before error 310 is reported, so no
                        // later response can match this state.
                        SecureParameterManager.reset()
                        onHandleFinished(null,
                            RalbeDorError.newError(
                            "com.pridalio.android.ralbedor.auth.AuthManager",
                            310)
                        )
                        return@launchOnMain
                    }
                    // The code verifier is read here, before reset() below clears it; the SNS code
                    // is also persisted as the last used one.
                    val authToken = AuthToken(code, SecureParameterManager.secureParameter.codeVerifier, snsCode).also {
                        saveLastSnsCode(it)
                    }

                    SecureParameterManager.reset()
                    onHandleFinished(authToken, null)
                }

                !redirectUri.isNullOrBlank() -> {
                    // Secure parameters are kept on this path, so the redirect flow can still use
                    // the current state.
                    onRedirect(redirectUri)
                }

                else -> {
                    // For example, error "access_denied" with no description gives "access_denied
                    // : ", and a response with neither gives " : "; it is wrapped with code 302.
                    val errorMsg = "$error : $errorDescription"
                    val errorException = RalbeDorException("com.pridalio.android.ralbedor.auth.AuthManager", 302, errorMsg)
                    SecureParameterManager.reset()
                    onHandleFinished(null, errorException)
                }
            }
        }
    }

    fun startSnsLoginForResult(activity: Activity, redirectUri: String, snsCode: String) {
        // The SNS_LOGIN request code sends the result to the SNS branch of onActivityResult, which
        // reads loginCallback.
        activity.startActivityForResult(createSnsRedirectIntent(activity, redirectUri, snsCode), AuthRequestCode.SNS_LOGIN.code)
    }

    /**
     * AuthActivity chooses the redirect handling from authActionType and reads the redirect URI
     * and SNS code from the other two extras.
     */
    fun createSnsRedirectIntent(activity: Activity, redirectUri: String, snsCode: String): Intent {
        return Intent(activity, AuthActivity::class.java).apply {
            putExtra("redirect_uri", redirectUri)
            putExtra("sns_code", snsCode)
            putExtra("authActionType", AuthViewType.SNS_REDIRECT_URI)
        }
    }

    /**
     * Adapts the AuthApi callback to fetchApiUrl's lambda; the config request returns no data, so
     * only success or failure matters.
     */
    private class ApiUrlFetchCallback(
        private val context: Context,
        private val onFetchApiUrl: (ApiUrlFetchException?) -> Unit
    ) : AuthApi.Companion.Callback<Void> {
        override fun onError(error: Exception) {
            // Any failure, whatever its type, is wrapped in ApiUrlFetchException, which
            // toResultCode maps to 102.
            val fetchError = ApiUrlFetchException("com.pridalio.android.ralbedor.auth.AuthManager", error)
            onFetchApiUrl(fetchError)
        }

        override fun onSuccess(data: Void?) {
            // The fetched flag and the application context are set before the continuation runs,
            // so the continuation and later calls can rely on both.
            setUrlFetched(true)
            setApplicationContext(context.applicationContext)
            onFetchApiUrl(null)
        }
    }

/**
 * @param requestCode 호출된 요청의 식별을 위한 식별자
 * @param resultCode [RalbeDor]의 상태 코드
 * @param result 로그인/본인인증/회원탈퇴 요청으로 부터 받은 결과값
 */
    fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?): Boolean {
        // The whole handling sits in a try block: any exception is printed and logged, and the
        // method still returns true.
        try {
            Logger2.info(
                "AuthManager",
                "AuthManager onActivityResult():requestCode=$requestCode|resultCode=$resultCode")

            // API 33부터는 타입을 지정해서 직렬화된 예외를 읽습니다.
            val intentException = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result?.extras?.getSerializable("intentException", RalbeDorException::class.java)
                else
                    result?.extras?.get("intentException") as RalbeDorException?
            when (requestCode) {
                // Secure parameters are reset first. The callback always gets currentToken with an
                // error built from resultCode, including RESULT_OK; the error factory decides how
                // a success code is treated. Domain, message and cause come from intentException
                // when one was attached.
                AuthRequestCode.LOGIN.code -> {

                    SecureParameterManager.reset()

                    loginCallback?.let { callback ->
                        callback.onCallback(currentToken,
                            RalbeDorError.newError(
                                intentException?.domain ?: "com.pridalio.android.ralbedor.auth.AuthManager",
                                resultCode,
                                intentException?.message,
                                intentException?.cause))
                        loginCallback = null
                    }

                    // Cleared even when no callback was waiting, so a stale token cannot reach the
                    // next login.
                    clearCurrentToken()
                }

                // Handled the same way as LOGIN, because SNS redirect login also reports through
                // loginCallback.
                AuthRequestCode.SNS_LOGIN.code -> {

                    SecureParameterManager.reset()

                    loginCallback?.let { callback ->
                        callback.onCallback(currentToken,
                            RalbeDorError.newError(
                                intentException?.domain ?: "com.pridalio.android.ralbedor.auth.AuthManager",
                                resultCode,
                                intentException?.message,
                                intentException?.cause))
                        loginCallback = null
                    }

                    clearCurrentToken()
                }

                AuthRequestCode.IDENTITY_VERIFICATION.code -> {
                    // With an attached exception the callback gets no data; otherwise it gets the
                    // parcelable verification response plus an error built from resultCode alone.
                    identityVerificationCallback?.let { callback ->
                        if (intentException != null)  {
                            callback.onCallback(
                                null,
                                RalbeDorError.newError(
                                    intentException.domain ?: "com.pridalio.android.ralbedor.auth.AuthManager",
                                    resultCode,
                                    intentException.message,
                                    intentException.cause)
                            )
                            identityVerificationCallback = null
                        } else {
                            callback.onCallback(
                                result?.getParcelableExtra<AuthVerificationResponse?>("verification_response"),
                                RalbeDorError.newError(
                                    "com.pridalio.android.ralbedor.auth.AuthManager",
                                    resultCode)
                            )
                            identityVerificationCallback = null
                        }
                    }
                }

                AuthRequestCode.WITHDRAW.code -> {
                    // The withdraw callback only gets an error built from resultCode, with no data
                    // and nothing read from intentException.
                    withdrawCallback?.let { callback ->
                        callback.onCallback(
                            RalbeDorError.newError(
                            "com.pridalio.android.ralbedor.auth.AuthManager",
                            resultCode)
                        )
                        withdrawCallback = null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.warn("AuthManager","AuthManager onActivityResult() error:${e.message}")
        }
        // Returns true for every request code, including ones no branch matches.
        return true
    }

    /**
     * Only logs; the caller sends alreadyInProgressError itself.
     */
    fun logPreviousProcessBusy(serviceName: String) =
        Logger2.error(
            "AuthManager",
            "Previous Auth process ($serviceName) is not finished. " +
                    "Try after that previous one is finished."
        )

    /**
     * Maps an exception to an activity result code. Null gives RESULT_OK (-1). A NetworkException
     * whose cause is a MalformedURLException gives 203, any other IOException cause gives 201, and
     * no cause gives 202. MalformedURLException is itself an IOException, so its check must come
     * first. Anything that is not an ApiException gives 9999.
     */
    fun toResultCode(error: Exception?): Int {
        if (error == null) {
            return Activity.RESULT_OK
        }

        val resultCode: Int

        if (error is ApiException) {
            when (error) {
                is NetworkException -> {
                    resultCode = if (error.cause != null && error.cause is MalformedURLException) {
                        203
                    } else if (error.cause != null && error.cause is IOException) {
                        201
                    } else {
                        202
                    }
                }
                is UnauthorizedException -> {
                    // UnauthorizedException and ApiUrlFetchException get fixed codes; server,
                    // client and unknown API errors below pass through their own code.
                    resultCode = 401
                }
                is ApiUrlFetchException -> {
                    resultCode = 102
                }
                is ServerException -> {
                    resultCode = error.code
                }
                is ClientException -> {
                    resultCode = error.code
                }
                is UnknownApiException -> {
                    resultCode = error.code
                }
            }
        } else {
            error.printStackTrace()
            Logger2.warn("AuthManager","Unknown Exception : ${error.message}")
            resultCode = 9999
        }
        return resultCode
    }

    /**
     * 오류를 activity 결과로 설정합니다.
     *
     * @param activity 결과를 설정할 activity
     * @param error 전달할 오류. null이면 성공으로 설정됩니다.
     */
    fun setAuthResult(activity: Activity, error: Exception?) {
        setAuthResultWithIntent(activity, error, null)
    }

    /**
     * 오류와 결과 intent를 activity 결과로 설정합니다.<br>
     * 오류가 있으면 intent의 `intentException`에 담아 전달합니다.
     *
     * @param activity 결과를 설정할 activity
     * @param error 전달할 오류. null이면 성공으로 설정됩니다.
     * @param result 함께 전달할 intent
     */
    fun setAuthResultWithIntent(activity: Activity, error: Exception?, result: Intent?) {
        // An intent is only built when there is an error. For example, an error with a null result
        // gives a new Intent holding intentException, while no error with result X passes X
        // through unchanged.
        val intent = if (error != null) {
            (result ?: Intent()).apply {
                putExtra("intentException", error)
            }
        } else {
            null
        }
        // onActivityResult reads this extra back as intentException and takes its domain, message
        // and cause from it.
        activity.setResult(toResultCode(error), intent ?: result)
    }

    // Reset RalbeDor's auth state
    fun resetAuthState(context: Context) {
        // After this, the next fetchApiUrl call sends the config request again instead of calling
        // back at once.
        ApiUrls.clearUrls(context)
        setUrlFetched(false)
    }
}
