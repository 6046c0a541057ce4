/*
 * Turns the Ixrorio login, run through the RalbeDor SDK, into the Gamebase AuthProvider contract.
 * initialize checks the configuration and initializes RalbeDor, keeping the first failure in
 * mInitializeResult, which getLastError returns. authorize starts a coroutine that takes one of
 * two paths: the plain RalbeDor login view, or a path where another AuthProvider logs in first and
 * its token or code is passed on to RalbeDor.loginWithThirdParty. Each callback-based step is
 * wrapped in suspendCancellableCoroutine and resumed through resumeIfActive. The returned one-time
 * code and code verifier become an AuthCredential that is delivered to the listener on the UI
 * thread, while logout and withdraw only reset the stored credential and activity.
 */
package com.pridalio.android.gamebase.auth.ixrorio

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import app.auth.DefaultAuthProviderProfile
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.ProfileListener
import com.pridalio.android.gamebase.base.auth.AuthProvider.WithdrawCallback
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.ParameterVerifier
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.result.CoroutineLauncher.Companion.resumeIfActive
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.ralbedor.RalbeDor
import com.pridalio.android.ralbedor.RalbeDorConfiguration
import com.pridalio.android.ralbedor.RalbeDorDataCallback
import com.pridalio.android.ralbedor.RalbeDorException
import com.pridalio.android.ralbedor.ServerType
import com.pridalio.android.ralbedor.auth.AuthToken
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Keep stops code shrinking from removing or renaming this class. The fields below hold per-login
 * state, so a second authorize call overwrites the activity stored by the first.
 */
@Keep
class AuthIxrorio : AuthProvider {

    /**
     * Set by authorize and set back to null by logout and withdraw. onActivityResult does nothing
     * while it is null.
     */
    private var mCurrentActivity: Activity? = null
    /**
     * Null after a successful initialize. Otherwise it holds the first failed parameter check or
     * the converted init exception. getLastError returns this value.
     */
    private var mInitializeResult: GamebaseException? = null

    /**
     * Copied from the configuration in initialize. getProviderType returns it, and authorize
     * writes it into the credential as provider_name.
     */
    var mProviderName: String? = null
    /**
     * Public and mutable. A successful authorize replaces it, and logout or withdraw set it to
     * null.
     */
    var mCredential: AuthCredential? = null

    /**
     * RalbeDor reports the result through LoginCallback, which resumes the coroutine with the
     * token and the error after toGamebaseException has converted it.
     */
    private suspend fun suspendLoginIxrorioWithThirdParty(
        activity: Activity,
        thirdPartyCode: String,
        loginParams: HashMap<String, String>
    ): Pair<AuthToken?, GamebaseException?> {
        Logger.v(TAG, "suspendLoginIxrorioWithThirdParty($thirdPartyCode)")
        return suspendCancellableCoroutine { continuation ->
            RalbeDor.loginWithThirdParty(
                activity,
                thirdPartyCode,
                loginParams,
                LoginCallback(continuation, this)
            )
        }
    }

    /**
     * Gives errors back as values rather than throwing. A missing IdP provider or configuration,
     * or a missing clientId, returns error 3202 before any SDK login starts.
     */
    internal suspend fun suspendManualLogin(
        activity: Activity,
        thirdPartyCode: String,
        authProviderConfiguration: AuthProviderConfiguration
    ): Pair<AuthToken?, GamebaseException?> {
        Logger.v(TAG, "suspendManualLogin($thirdPartyCode)")
        // A blank or missing IdP code has already been mapped to this value by authorize, so the
        // plain Ixrorio login view runs; any other code first logs in through that IdP's own
        // provider and hands its token to Ixrorio.
        return if (thirdPartyCode == IXRORIO) {
            suspendOpenIxrorioLoginView(activity)
        } else {
            // Both values are read from the Ixrorio configuration. The provider is checked first,
            // so when both are missing the message names the IdP info rather than its
            // configuration.
            val thirdPartyProvider = authProviderConfiguration.thirdAuthProvider
            val thirdPartyConfiguration = authProviderConfiguration.thirdAuthProviderConfiguration
            if (thirdPartyProvider == null || thirdPartyConfiguration == null) {
                val message = if (thirdPartyProvider == null) {
                    "IdP info($thirdPartyCode) is not exist! $CHECK_BUILD_MODULE_OR_CONSOLE"
                } else {
                    "IdP Configuration info($thirdPartyCode) is not exist! $CHECK_BUILD_MODULE_OR_CONSOLE"
                }
                val errorThirdIdPInfoNotExist =
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        3202,
                        message
                    )
                Logger.w(TAG, message)
                return Pair(null, errorThirdIdPInfoNotExist)
            }

            // On success, ThirdIdPLoginCallback always resumes with a non-empty token. The
            // authCode!! calls below rely on that.
            val (authCode, errorLoginThirdIdP) = suspendThirdIdPLogin(
                activity,
                thirdPartyProvider,
                thirdPartyConfiguration
            )

            if (isNotSuccess(errorLoginThirdIdP)) {
                Logger.w(TAG, errorLoginThirdIdP?.message)
                return Pair(null, errorLoginThirdIdP)
            }

            // The parameters sent to RalbeDor depend on the IdP. The "google" code sends the code
            // as authCode together with a redirectUri. Every other code sends the IdP clientId and
            // puts the code under token.
            val loginParams = hashMapOf<String, String>().apply {
                put(thirdPartyCodeKey, thirdPartyCode)

                if (thirdPartyCode == google) {
                    put(authCodeKey, authCode!!)
                    // The try also covers a null idpSettings map, a missing key (a null cast to
                    // String throws) and a value that is not a String. Each of these falls back to
                    // a URL chosen by an exact zoneType match. For example, "beta" gives
                    // CALLBACK_URL_BETA, while null, "real" or "Alpha" give CALLBACK_URL_REAL.
                    val redirectUri = try {
                        // IdP 설정에서 callbackUrl 값을 받아옵니다.
                        thirdPartyConfiguration.idpSettings!![gamebaseSDKCallbackUrlKey] as String
                    } catch (ignored: Exception) {
                        // 없으면 기본 값을 사용합니다.
                        when (thirdPartyConfiguration.zoneType) {
                            ZONE_TYPE_BETA -> {
                                CALLBACK_URL_BETA
                            }
                            ZONE_TYPE_ALPHA -> {
                                CALLBACK_URL_ALPHA
                            }
                            else -> {
                                CALLBACK_URL_REAL
                            }
                        }
                    }
                    put(redirectUriKey, redirectUri)
                } else {
                    // A null client id here returns error 3202 without starting the Ixrorio login.
                    put(
                        clientIdKey,
                        thirdPartyConfiguration.clientId ?: return Pair(
                            null,
                            GamebaseError.newErrorWithAppendMessage(
                                DOMAIN,
                                3202,
                                "IdP Configuration clientId($thirdPartyCode) is not exist! $CHECK_BUILD_MODULE_OR_CONSOLE"
                            )
                        )
                    )
                    put(tokenKey, authCode!!)
                }
            }
            // The IdP code is sent as thirdPartyCode, so RalbeDor learns which IdP issued the
            // token.
            suspendLoginIxrorioWithThirdParty(activity, thirdPartyCode, loginParams)
        }
    }

    /**
     * Shows RalbeDor's own login screen, and OpenLoginViewCallback resumes the coroutine with its
     * result.
     */
    private suspend fun suspendOpenIxrorioLoginView(activity: Activity): Pair<AuthToken?, GamebaseException?> {
        Logger.v(TAG, "suspendOpenIxrorioLoginView()")
        return suspendCancellableCoroutine { continuation ->
            RalbeDor.openLoginView(
                activity,
                OpenLoginViewCallback(continuation, this)
            )
        }
    }

    /**
     * Runs the other provider's login and resumes with the token or code it returns. If that
     * provider's lastError shows a failed initialize, authorize is never called.
     */
    private suspend fun suspendThirdIdPLogin(
        activity: Activity,
        thirdPartyProvider: AuthProvider,
        thirdPartyConfiguration: AuthProviderConfiguration
    ): Pair<String?, GamebaseException?> {
        Logger.v(TAG, "suspendThirdIdPLogin()")
        return suspendCancellableCoroutine { continuation ->
            val error = thirdPartyProvider.lastError
            if (!GamebaseError.isSuccess(error)) {
                // providerType here is this adapter's getProviderType, which is mProviderName, not
                // the other provider's type.
                Logger.w(
                    TAG,
                    "[$providerType] initialize failed. stop login",
                    error
                )
                // Error 3006 carries this adapter's provider type and wraps the other provider's
                // initialize error as the cause.
                continuation.resumeIfActive(Pair(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            3006,
                            providerType,
                            error
                        )
                    )
                )
            } else {
                // This writes into the other provider's shared settings map before authorize reads
                // it, so the entry stays there for any later use of that configuration.
                thirdPartyConfiguration.settings[tokenKindKey] = sessionCompatibleSNS
                thirdPartyProvider.authorize(
                    activity,
                    thirdPartyConfiguration,
                    ThirdIdPLoginCallback(continuation)
                )
            }
        }
    }

    /**
     * Maps RalbeDor results to Gamebase errors. A null or success-coded exception gives null. Code
     * 0 gives 3001, and any other code gives 3009. In every error case the original details are
     * kept as the cause. For example, a RalbeDorException with code 0 becomes a 3001 error.
     * initialize and both RalbeDor login callbacks use this mapping.
     */
    internal fun toGamebaseException(gamebaseException: RalbeDorException?): GamebaseException? {
        return if (gamebaseException == null || RalbeDor.isSuccess(gamebaseException)) {
            null
        } else if (gamebaseException.code == 0) {
            GamebaseError.newError(
                DOMAIN,
                3001,
                toGamebaseExceptionCause(gamebaseException)
            )
        } else {
            GamebaseError.newError(
                DOMAIN, 3009, toGamebaseExceptionCause(
                    gamebaseException
                )
            )
        }
    }

    /**
     * Copies domain, code, message and cause unchanged, so the Gamebase error still shows
     * RalbeDor's own code.
     */
    private fun toGamebaseExceptionCause(cause: RalbeDorException): GamebaseException {
        return GamebaseException(
            cause.domain, cause.code, cause.message,
            cause.cause
        )
    }

    /**
     * Connects the other provider's ProfileListener to the suspended coroutine. Each of the three
     * callbacks resumes with exactly one Pair.
     */
    class ThirdIdPLoginCallback constructor(
        private val continuation: CancellableContinuation<Pair<String?, GamebaseException?>>
    ) : ProfileListener {
        /**
         * Any error from the other provider becomes 3009, with that error attached.
         */
        override fun onError(error: GamebaseException?) {
            continuation.resumeIfActive(Pair(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        3009,
                        "thirdIdP login is failed",
                        error
                    )
                )
            )
        }

        /**
         * An intent from the other provider is treated as a cancel. It is reported as 3001 with
         * the intent appended.
         */
        override fun onIntent(intent: Intent?) {
            continuation.resumeIfActive(Pair(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        3001,
                        "thirdIdP login is canceled",
                        intent
                    )
                )
            )
        }

        /**
         * The fallback applies only when accessToken is null. An empty accessToken together with a
         * present authorizationCode still gives an empty token, which leads to error 3999.
         */
        override fun onProfile(credential: AuthCredential?, profile: AuthProviderProfile?) {
            val token = credential?.accessToken ?: credential?.authorizationCode
            if (token.isNullOrEmpty()) {
                continuation.resumeIfActive(Pair(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            3999,
                            "thirdIdP login is succeeded, but access token or auth code is not exist!"
                        )
                    )
                )
            } else {
                continuation.resumeIfActive(Pair(token, null))
            }
        }
    }

    /**
     * Identical in shape to LoginCallback. It holds the adapter only to reach toGamebaseException.
     */
    private class OpenLoginViewCallback constructor(
        private val continuation: CancellableContinuation<Pair<AuthToken?, GamebaseException?>>,
        private val ixrorio: AuthIxrorio
    ) : RalbeDorDataCallback<AuthToken> {
        override fun onCallback(data: AuthToken?, error: RalbeDorException?) {
            handleResult(data, error)
        }
        private fun handleResult(authToken: AuthToken?, error: RalbeDorException?) {
            continuation.resumeIfActive(Pair(authToken, ixrorio.toGamebaseException(error)))
        }
    }

    private class LoginCallback constructor(
        private val continuation: CancellableContinuation<Pair<AuthToken?, GamebaseException?>>,
        private val ixrorio: AuthIxrorio
    ) : RalbeDorDataCallback<AuthToken> {
        override fun onCallback(data: AuthToken?, error: RalbeDorException?) {
            handleResult(data, error)
        }
        private fun handleResult(authToken: AuthToken?, error: RalbeDorException?) {
            continuation.resumeIfActive(Pair(authToken, ixrorio.toGamebaseException(error)))
        }
    }

    /**
     * These getters do not reflect login state. Access token and user id are always null,
     * isLoggedOut is always true, and each getProfile call returns a new empty profile.
     */
    override fun getAccessToken(): Nothing? = null
    override fun getProviderType(): String? = mProviderName
    override fun getAdapterVersion(): String = "2.66.3"
    override fun getUserId(): Nothing? = null
    override fun getLastError(): GamebaseException? = mInitializeResult
    override fun isLoggedOut(): Boolean = true
    override fun getProfile(): DefaultAuthProviderProfile = DefaultAuthProviderProfile()

    /**
     * Each check returns at the first failure and leaves fields set so far as they are. The order
     * is context, configuration, clientId, provider name, then clientId again. mProviderName is
     * assigned before its own check, so it keeps an empty value when that check fails.
     */
    override fun initialize(
        applicationContext: Context,
        authProviderConfiguration: AuthProviderConfiguration
    ) {
        Logger.d(TAG, "initialize()")

        // Verify parameters
        mInitializeResult =
            ParameterVerifier.requireNonNull(applicationContext, KEY_APPLICATION_CONTEXT)
        if (mInitializeResult != null) return
        mInitializeResult =
            ParameterVerifier.requireNonNull(authProviderConfiguration, KEY_CONFIGURATION)
        if (mInitializeResult != null) return

        // Print Ixrorio IDP Adapter version and Ixrorio SDK version
        Logger.d(TAG, "Auth Ixrorio Adapter Version: $adapterVersion")
        Logger.d(TAG, "Ixrorio SDK Version: " + RalbeDor.getVersion())

        // Load servicename and clientId from Gamebase configuration.
        mProviderName = authProviderConfiguration.providerName
        val clientId = authProviderConfiguration.clientId
        val additionalInfo = authProviderConfiguration.idpAdditionalInfo
        mInitializeResult = ParameterVerifier.requireNonEmpty(clientId, KEY_CLIENT_ID)
        if (mInitializeResult != null) return
        // A service_name entry in idpAdditionalInfo takes precedence, and the configuration's
        // appName is used only when it is absent.
        val serviceName = additionalInfo[KEY_SERVICE_NAME] as String?
            ?: authProviderConfiguration.appName
        Logger.v(TAG, "serviceName: $serviceName")
        // Sandbox mode forces ALPHA. Otherwise a zoneType starting with "alpha", in any case
        // ("Alpha-2" for example), gives ALPHA, and beta, null or anything else gives REAL. The
        // serverType is logged only in the non-sandbox branch.
        val serverType = if (authProviderConfiguration.isSandbox) {
            ServerType.ALPHA
        } else {
            (if (authProviderConfiguration.zoneType.orEmpty().startsWith(ZONE_TYPE_ALPHA, true)) {
                ServerType.ALPHA
            } else {
                ServerType.REAL
            }).also { Logger.v(TAG, "serverType: $it") }
        }
        val debugLog = authProviderConfiguration.isDebugMode
        Logger.v(TAG, "debugLog: $debugLog")

        // Verify parameters for IDP
        mInitializeResult = ParameterVerifier.requireNonEmpty(mProviderName, KEY_PROVIDER_NAME)
        if (mInitializeResult != null) return
        mInitializeResult = ParameterVerifier.requireNonEmpty(clientId, KEY_CLIENT_ID)
        if (mInitializeResult != null) return

        // Initialize Ixrorio SDK
        val builder = RalbeDorConfiguration.Builder()
            .setClientId(clientId)
            .setServiceName(serviceName)
            .setServerType(serverType)
            .setShowDebugLog(debugLog)
            .setSvcId(SVC_ID_MOBILE)
        // A RalbeDorException goes through toGamebaseException, so one with a success code leaves
        // mInitializeResult null. Any other exception is recorded as 3006.
        try {
            RalbeDor.init(applicationContext, builder.build())
            Logger.d(TAG, "RalbeDor : isInitialized? " + RalbeDor.isInitialized())
        } catch (e: RalbeDorException) {
            mInitializeResult = toGamebaseException(e)
        } catch (e: Exception) {
            mInitializeResult = GamebaseError.newError(
                DOMAIN,
                3006,
                e
            )
        }
    }

    /**
     * Passes the activity result to RalbeDor together with the activity stored by authorize.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCurrentActivity?.let { activity ->
            RalbeDor.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * Returns right away while the work runs in a named coroutine. Each branch below ends with
     * exactly one listener call, onError or onProfile, posted to the UI thread.
     */
    override fun authorize(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        listener: ProfileListener?
    ) {
        Logger.d(TAG, "login()")
        Logger.d(TAG, "authProviderConfiguration:$authProviderConfiguration")
        // Kept so that onActivityResult2 can pass the login screen result back to the Ixrorio SDK.
        this.mCurrentActivity = activity
        CoroutineLauncher.launchNamed("AuthIxrorio.login()") {
            // A null or empty IdP code becomes IXRORIO. For example, null selects the login view,
            // "google" selects the google path, and a configured "ixrorio" also selects the view.
            val thirdPartyCode = authProviderConfiguration.thirdIdpCode.let { idpCode ->
                if (idpCode.isNullOrEmpty()) IXRORIO else idpCode
            }

            Logger.v(TAG, "thirdPartyCode = $thirdPartyCode")
            val (ixrorioAuthToken, errorLogin) = suspendManualLogin(
                activity = activity,
                thirdPartyCode = thirdPartyCode,
                authProviderConfiguration = authProviderConfiguration
            )

            // 로그인 결과를 Gamebase 인증 정보로 변환
            if (isSuccess(errorLogin)) {
                val authorizationCode = ixrorioAuthToken?.code
                val codeVerifier = ixrorioAuthToken?.codeVerifier
                // The verifier is checked first, so when both values are missing the message names
                // the codeVerifier.
                val error = when {
                    codeVerifier.isNullOrEmpty() -> ERROR_CODE_VERIFIER_IS_NULL
                    authorizationCode.isNullOrEmpty() -> ERROR_CODE_IS_NULL
                    else -> ""
                }
                // The server exchange needs both the one-time code and its code verifier, so a
                // missing one fails the login with 3009 wrapping a RalbeDor 3999 error, even
                // though the SDK reported success.
                if (authorizationCode.isNullOrEmpty() || codeVerifier.isNullOrEmpty()) {
                    val errorLoginIxrorio = GamebaseError.newError(
                        DOMAIN,
                        3009,
                        GamebaseError.newErrorWithAppendMessage(
                            "RalbeDor",
                            3999,
                            error
                        )
                    )
                    Logger.w(TAG, "RalbeDor login failed : ${errorLoginIxrorio.toJson()}")
                    runOnUiThread {
                        listener?.onError(errorLoginIxrorio)
                    }
                } else {
                    Logger.d(TAG, "RalbeDor login successful.")
                    // This map is the credential payload. It holds provider_name, the one-time
                    // code, the lowercased OS code as sub_code, and code_verifier.
                    val gamebaseAuthToken: MutableMap<String, Any?> = HashMap()
                    gamebaseAuthToken["provider_name"] = mProviderName
                    gamebaseAuthToken["authorization_code"] = authorizationCode
                    gamebaseAuthToken[subCodeKey] =
                        GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.lowercase()
                    gamebaseAuthToken[codeVerifierKey] = codeVerifier

                    // extra info
                    val extraAuthInfo: MutableMap<String, Any?> = HashMap()
                    Logger.d(TAG, "ixrorioAuthToken.snsCode: ${ixrorioAuthToken?.snsCode}")
                    // snsCode is stored even when it is null, under thirdIdPCode inside
                    // extra_params.
                    extraAuthInfo[thirdIdPCodeKey] = ixrorioAuthToken?.snsCode
                    gamebaseAuthToken[EXTRA_PARAMS] = extraAuthInfo
                    // mCredential is assigned before the UI post, so the listener receives the
                    // same object that stays stored on the adapter.
                    mCredential = AuthCredential(gamebaseAuthToken)
                    runOnUiThread {
                        listener?.onProfile(mCredential, null)
                    }
                }
            } else {
                Logger.w(
                    TAG,
                    "RalbeDor login failed : ${errorLogin?.toJson()}"
                )
                runOnUiThread {
                    listener?.onError(errorLogin)
                }
            }
        }
    }

    override fun logout(activity: Activity?, logoutCallback: LogoutCallback?) {
        Logger.d(TAG, "logout()")
        // Logout and withdraw only clear local state and report success right away; they make no
        // call to the Ixrorio SDK.
        mCredential = null
        mCurrentActivity = null
        logoutCallback?.onSuccess()
    }

    override fun withdraw(activity: Activity, withdrawCallback: WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")
        mCredential = null
        mCurrentActivity = null
        withdrawCallback?.onSuccess()
    }

    /**
     * The key names below make up the wire format of the parameter maps and the credential map, so
     * renaming one changes what RalbeDor or the server receives.
     */
    companion object {
        private const val TAG = "AuthIxrorio"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.ixrorio.AuthIxrorio"

        /**
         * Compared by exact equality with the resolved IdP code to choose the plain login view.
         */
        private const val IXRORIO = "ixrorio"
        private const val google = "google"
        private const val CHECK_BUILD_MODULE_OR_CONSOLE = "Check build module or Gamebase console."

        private const val thirdPartyCodeKey = "thirdPartyCode"
        private const val thirdIdPCodeKey = "thirdIdPCode"
        private const val authCodeKey = "authCode"
        private const val redirectUriKey = "redirectUri"
        private const val clientIdKey = "clientId"
        private const val tokenKey = "token"
        private const val gamebaseSDKCallbackUrlKey = "callbackUrl"
        /**
         * Written into the other provider's settings with sessionCompatibleSNS as its value.
         */
        private const val tokenKindKey = "tokenKind"
        private const val sessionCompatibleSNS = "SESSION_COMPATIBLE_SNS"

        /**
         * In initialize these are matched case-insensitively as prefixes. The callback URL choice
         * compares them exactly.
         */
        private const val ZONE_TYPE_ALPHA = "alpha"
        private const val ZONE_TYPE_BETA = "beta"
        private const val CALLBACK_URL_REAL = "https://id-gamebase.pridalio.com/oauth/callback"
        private const val CALLBACK_URL_BETA = "https://beta-id-gamebase.pridalio.com/oauth/callback"
        private const val CALLBACK_URL_ALPHA = "https://alpha-id-gamebase.pridalio.com/oauth/callback"

        private const val KEY_APPLICATION_CONTEXT = "applicationContext"
        private const val KEY_CONFIGURATION = "authProviderConfiguration"
        /**
         * These names appear in the errors returned by ParameterVerifier when a value is missing
         * or empty.
         */
        private const val KEY_PROVIDER_NAME = "mProviderName"
        private const val KEY_CLIENT_ID = "clientId"
        private const val KEY_SERVICE_NAME = "service_name"
        private const val SVC_ID_MOBILE = "mobile"

        /**
         * Used as the appended message of the inner RalbeDor 3999 error when a successful login
         * lacks the code or the verifier.
         */
        private const val ERROR_CODE_IS_NULL = "Login is succeeded, but one time code is null!"
        private const val ERROR_CODE_VERIFIER_IS_NULL = "Login is succeeded, but codeVerifier is null!"

        private const val subCodeKey = "sub_code"
        private const val codeVerifierKey = "code_verifier"
        private const val EXTRA_PARAMS = "extra_params"
    }
}
