/*
 * Adapts the Naver login SDK to the AuthProvider interface. initialize checks the device API level
 * and the configuration, records the first failure in initError, and hands the client id, secret
 * and service name to the SDK. authorize then registers an OAuth callback, turns a non-empty
 * access token into an AuthCredential and fetches the profile before reporting both to the
 * listener. credential and profile are shared state filled during authorize and cleared by logout
 * and withdraw, so getUserId and getProfile return data only after a completed login. SDK callback
 * failures other than a user cancel become GamebaseError code 3009 via buildAuthException, while
 * empty results use 3999.
 */
package com.pridalio.android.gamebase.auth.naver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import auth.naver.NaverProfile
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.d_2
import com.navercorp.nid.oauth.f_2
import com.navercorp.nid.profile.data.NidProfileResponse
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.ParameterVerifier
import androidx.annotation.VisibleForTesting

/**
 * Holds per-instance login state; AuthProviderFactory builds a fresh instance on each create call.
 */
class AuthNaver : AuthProvider {
    /**
     * Reads the lateinit providerName, so calling this before initialize has reached the
     * configuration step throws UninitializedPropertyAccessException.
     */
    override fun getProviderType(): String = providerName

    private lateinit var providerName: String
    /**
     * Set by the first failing check in initialize and returned by getLastError; null means
     * initialize recorded no failure.
     */
    private var initError: GamebaseException? = null

    override fun getLastError(): GamebaseException? {
        return initError
    }

    /**
     * Built in authorize once a non-empty access token is present; reset to null when the profile
     * fetch fails and by logout and withdraw.
     */
    private var credential: AuthCredential? = null
    /**
     * Filled only by the profile callback in registerNaverCallback when the response carries a
     * non-empty id.
     */
    private var profile: NaverProfile? = null
    /**
     * Selects the token-deleting branch in logout; stays false unless the console settings enable
     * it.
     */
    private var logoutAndDeleteToken = false

    override fun getAdapterVersion(): String = "2.66.3"

    /**
     * Visible for tests so a substitute can be injected; registerNaverCallback, logout and
     * withdraw all go through this instance.
     */
    @VisibleForTesting
    var nidOAuthLogin: NidOAuthLogin = NidOAuthLogin()


    override fun getUserId(): String? = profile?.getUserId()

    override fun getProfile(): AuthProviderProfile? = profile

    // Current Naver access token.
    override fun getAccessToken(): String? {
        return nc.a_2.c()
    }

    /**
     * Combines two messages without duplication: an empty append returns base (or an empty string
     * when base is null), an empty base returns append, and equal texts collapse to one. For
     * example, base "timeout" with append "fail" gives "timeout | fail".
     */
    private fun joinMessages(base: String?, append: String?): String {
        if (append.isNullOrEmpty()) {
            return base ?: ""
        }
        if (base.isNullOrEmpty()) return append
        return if (base == append) base else "$base | $append"
    }

    /**
     * Requests the profile through nidOAuthLogin and reports through function: (null, null) on
     * success, (null, message) when the response lacks a profile or an id, and the SDK's status
     * and text otherwise. Callers treat an empty message as success and a null failedCase as a
     * locally detected bad response.
     */
    private fun registerNaverCallback(function: (failedCase: Int?, resultMessage: String?) -> Unit) {
        val callback = object : tc.a_2<NidProfileResponse> {
            override fun a(i: Int, s: String) {
                function(i, s)
            }

            override fun onSuccess(response: NidProfileResponse) {
                val profile = response.profile
                if (profile == null) {
                    function(null, "Naver callProfileApi in succeeded but the response is empty.")
                } else if (profile.id.isNullOrEmpty()) {
                    function(null, "Naver callProfileApi in succeeded but the id in response is empty.")
                } else {
                    // Assigned to the outer instance, not the local profile variable, so
                    // getProfile and getUserId can return it later.
                    this@AuthNaver.profile = NaverProfile().apply {
                        setCyveNex(profile)
                    }
                    function(null, null)
                }
            }

            // Delegates to a so both failure entry points report status and text identically.
            override fun onError(httpStatus: Int, s: String) {
                a(httpStatus, s)
            }

        }
        nidOAuthLogin.h(callback)
    }


    /**
     * Open for tests; the Naver path refuses to start below API level 21 (Lollipop).
     */
    @VisibleForTesting
    fun isBelowMinSdk(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    override fun initialize(
        applicationContext: Context?, authProviderConfiguration: AuthProviderConfiguration?
    ) {
        Logger.d("AuthNaver", "initialize")

        // Checks run in order and the first failure wins, leaving initError set and the later
        // steps, including setting providerName, skipped.
        if (isBelowMinSdk()) {
            initError = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.naver.AuthNaver",
                10,
                "current devices API version ${Build.VERSION.SDK_INT} is smaller than Naver SDK minimum support version."
            )
            return
        }

        if (applicationContext == null) {
            initError = ParameterVerifier.nullArgumentError("applicationContext")
            return
        }

        if (authProviderConfiguration == null) {
            initError = ParameterVerifier.nullArgumentError("authProviderConfiguration")
            return
        }

        // Passes the configuration's debug flag to the SDK before the client credentials are
        // checked.
        nc.a_2.D(authProviderConfiguration.isDebugMode())

        Logger.d("AuthNaver", "Auth Naver Adapter Version: ${getAdapterVersion()}")
        Logger.d("AuthNaver", "Naver SDK Version: ${nc.a_2.n()}")
        providerName = authProviderConfiguration.providerName
        val clientId = authProviderConfiguration.clientId
        val clientSecret = authProviderConfiguration.clientSecret
        val consoleAdditionalInfo = authProviderConfiguration.idpAdditionalInfo
        val appName = resolveServiceName(authProviderConfiguration)
        // Only a Boolean true enables the flag; a missing key or another value such as the string
        // "true" leaves it false.
        if (consoleAdditionalInfo["logout_and_delete_token"] == true) {
            logoutAndDeleteToken = true
        }

        // Checked after providerName and logoutAndDeleteToken are already set, so those keep their
        // values when the client id or secret is missing.
        if (clientId.isNullOrEmpty()) {
            initError = ParameterVerifier.nullArgumentError("clientId")
            return
        }
        if (clientSecret.isNullOrEmpty()) {
            initError = ParameterVerifier.nullArgumentError("clientSecret")
            return
        }

        Logger.d(
            "AuthNaver",
            "ProviderName:$providerName, AppName:$appName, ClientId:$clientId"
        )
        // Catches both Error and Exception so a failing SDK setup ends as initError code 3009
        // instead of propagating out of initialize.
        try {
            nc.a_2.p(applicationContext, clientId, clientSecret, appName)
        } catch (e: Error) {
            Logger.w("AuthNaver", "Error occurred in NaverIdLoginSDK.initialize() " + e.message)
            initError = GamebaseError.newError("com.pridalio.android.gamebase.auth.naver.AuthNaver", 3009, e)
        } catch (e: Exception) {
            Logger.w("AuthNaver", "Exception occurred in NaverIdLoginSDK.initialize() " + e.message)
            initError = GamebaseError.newError("com.pridalio.android.gamebase.auth.naver.AuthNaver", 3009, e)
        }
    }


    /**
     * Builds the text from the HTTP status, an error code read from the SDK and errorDesc; for
     * example, status 401 with desc "invalid" yields "httpStatus : 401, errorCode : " followed by
     * the SDK value, then ", errorDesc : invalid". The status doubles as the exception's code, and
     * state only appears in the debug log.
     */
    private fun buildAuthException(state: NaverAuthState, errorCode: Int, errorDesc: String): GamebaseException {
        val mergedMsg: String =
            "httpStatus : " + errorCode + ", errorCode : " + nc.a_2.g().b() + ", errorDesc : " + errorDesc
        val naverAuthException: GamebaseException = GamebaseException(nc.a_2::class.java.canonicalName, errorCode, mergedMsg)
        Logger.d("AuthNaver", "Failed to $state on naver. $mergedMsg")
        return naverAuthException
    }

    /**
     * Picks the service name handed to the SDK: a non-empty service_name from the additional info
     * wins, then a non-empty appName, then a fixed Korean default label.
     */
    private fun resolveServiceName(authProviderConfiguration: AuthProviderConfiguration): String {
        val additionalInfo = authProviderConfiguration.idpAdditionalInfo
        val serviceName = additionalInfo["service_name"] as String?
        return if (serviceName.isNullOrEmpty()) {
            val appName = authProviderConfiguration.appName
            if (appName.isNullOrEmpty()) {
                "네이버 아이디로 로그인"
            } else {
                appName
            }
        } else {
            serviceName
        }
    }

    override fun authorize(
        activity: Activity, authProviderConfiguration: AuthProviderConfiguration, listener: AuthProvider.ProfileListener?
    ) {
        Logger.d("AuthNaver", "Try to login on Naver.")

        // Without a listener no result could be delivered, so the login is not started at all.
        if (listener == null) {
            Logger.v("AuthNaver", "login callback is null. do not proceed further sign-in process.")
            return
        }

        val oauthLoginCallback = object : f_2 {
            override fun a(httpStatus: Int, str: String) {
                credential = null
                // A user_cancel description is delivered through onIntent as an Intent with a
                // "description" extra, rather than as an error.
                if (str == "user_cancel") {
                    val cancelMsg =
                        "httpStatus : " + httpStatus + ", errorCode : " + nc.a_2.g().b() + ", errorDesc : " + str
                    Logger.d(
                        "AuthNaver",
                        "Cancelled to " + NaverAuthState.LOGIN + " on naver. " + "errorCode:" + httpStatus + ", errorDesc:" + str
                    )
                    val cancelledIntent: Intent = Intent()
                    cancelledIntent.putExtra("description", cancelMsg)
                    listener.onIntent(cancelledIntent)
                } else {
                    listener.onError(
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.auth.naver.AuthNaver",
                            3009,
                            buildAuthException(
                                NaverAuthState.LOGIN,
                                httpStatus,
                                joinMessages(d_2.t(), str)
                            )
                        )
                    )
                }
            }

            override fun onError(i: Int, str: String) {
                a(i, str)
            }

            override fun onSuccess() {
                // Only accessToken decides the outcome below; the expiry, token type and state are
                // just logged.
                val accessToken: String? = nc.a_2.c()
                val expiresAt: Long = nc.a_2.f()
                val tokenType: String? = nc.a_2.m()
                val state: NidOAuthLoginState? = nc.a_2.l()
                Logger.d("AuthNaver", "Success to login on naver.")
                Logger.d(
                    "AuthNaver",
                    "expiresAt:$expiresAt, tokenType:$tokenType, state:$state"
                )

                // An empty token is reported as 3999 and the profile fetch is skipped.
                if (accessToken.isNullOrEmpty()) {
                    Logger.w("AuthNaver", "Naver Logging in succeeded but the NaverAccessToken is empty.")
                    listener.onError(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.naver.AuthNaver",
                            3999,
                            "Naver Logging in succeeded but the NaverAccessToken is empty."
                        )
                    )
                } else {
                    // Set before the profile request so onProfile can receive it; both failure
                    // branches below clear it again.
                    credential =
                        AuthCredential(providerName, accessToken, null)
                    // An empty message signals success; a null failedCase means the profile
                    // response was unusable (3999), and a status means the SDK call failed (3009).
                    registerNaverCallback { failedCase, message ->
                        if (message.isNullOrEmpty()) {
                            listener.onProfile(credential, profile)
                        } else if (failedCase == null) {
                            listener.onError(
                                GamebaseError.newErrorWithAppendMessage(
                                    "com.pridalio.android.gamebase.auth.naver.AuthNaver", 3999, message
                                )
                            )
                            credential = null
                        } else {
                            listener.onError(
                                GamebaseError.newError(
                                    "com.pridalio.android.gamebase.auth.naver.AuthNaver", 3009, buildAuthException(
                                        NaverAuthState.LOGIN, failedCase, message
                                    )
                                )
                            )
                            credential = null
                        }
                    }
                }
            }
        }
        // Every login result reaches the listener through oauthLoginCallback.
        nc.a_2.b(activity, oauthLoginCallback)
    }


    override fun isLoggedOut(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Clears credential and profile first, so they are gone even if the later token deletion fails
     * or is aborted.
     */
    override fun logout(activity: Activity?, loginCallback: AuthProvider.LogoutCallback?) {
        Logger.d("AuthNaver", "logout()")
        credential = null
        profile = null
        // The deleting branch needs an Activity and reports through the callback; the other branch
        // reports onSuccess right after its single SDK call.
        if (logoutAndDeleteToken) {
            // A null activity aborts with error code 3 before any SDK call, though local state is
            // already cleared.
            if (activity == null) {
                Logger.v("AuthNaver", "logout activity is null. do not proceed further logout process.")
                loginCallback?.onError(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.naver.AuthNaver",
                        3,
                        "logout activity is null. do not proceed further logout process."
                    )
                )
                return
            }

            val callback: f_2 = object : f_2 {
                override fun a(httpStatus: Int, str: String) {
                    loginCallback?.onError(
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.auth.naver.AuthNaver",
                            3009,
                            buildAuthException(
                                NaverAuthState.LOGOUT, httpStatus, joinMessages(d_2.t(), str)
                            )
                        )
                    )
                }

                override fun onError(i: Int, str: String) {
                    a(i, str)
                }

                override fun onSuccess() {
                    Logger.d("AuthNaver", "logout success")
                    loginCallback?.onSuccess()
                }
            }
            nidOAuthLogin.g(callback)
        } else {
            nc.a_2.u() // 토큰을 Naver 쪽에서 삭제하지 않은채로 로그아웃만 한다
            loginCallback?.onSuccess()
        }
    }

    /**
     * Clears local state up front, then reports the nidOAuthLogin.g result, wrapping failures as
     * 3009 with WITHDRAW in the log text.
     */
    override fun withdraw(activity: Activity, logoutCallback: AuthProvider.WithdrawCallback?) {
        Logger.d("AuthNaver", "withdraw()")
        credential = null
        profile = null
        val callback: f_2 = object : f_2 {
            override fun a(httpStatus: Int, str: String) {
                logoutCallback?.onError(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.auth.naver.AuthNaver",
                        3009,
                        buildAuthException(
                            NaverAuthState.WITHDRAW, httpStatus, joinMessages(d_2.t(), str)
                        )
                    )
                )
            }

            override fun onError(i: Int, str: String) {
                a(i, str)
            }

            override fun onSuccess() {
                Logger.d("AuthNaver", "withdraw success")
                logoutCallback?.onSuccess()
            }
        }
        nidOAuthLogin.g(callback)
    }
}
