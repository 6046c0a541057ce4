/*
 * Adapts the Payco login SDK to the Gamebase AuthProvider contract. initialize validates the
 * configuration, picks a demo or real environment and initializes the shared SDK holder, storing
 * any failure in initError for getLastError instead of throwing. authorize starts the browser
 * login, then on success requests the member profile and passes an AuthCredential and a
 * UserIdProfile to the listener, converting SDK errors into GamebaseExceptions. The session and
 * activity fields carry state between calls: authorize fills them, logout and withdraw clear them,
 * and onActivityResult forwards results only while an activity is held.
 */
package auth.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.ParameterVerifier
import com.pridalio.android.gamebase.error.ReleaseStage
import com.pridalio.android.paycologin.EnvType
import com.pridalio.android.paycologin.LangType
import com.pridalio.android.paycologin.PaycoLoginError
import payco.login.AuthCallback
import payco.login.LoginCallback
import payco.login.LoginConfiguration
import payco.login.LoginResult
import payco.login.PaycoSdkHolder
import payco.login.ProfileCallback
import profile.MemberProfile
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.common.GoogleApiAvailability

/**
 * [AuthProvider] 의 Payco 인증 구현체
 */

class PaycoAuthProvider : AuthProvider {

    /**
     * Assigned from the configuration during initialize; being lateinit, reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mProviderName: String
    /**
     * Profile of the signed-in user, set when the profile request in authorize succeeds and
     * cleared by logout and withdraw; getUserId and getProfile read it.
     */
    private var session: UserIdProfile? = null
    /**
     * Holds the result of the latest validation step in initialize: null once every check has
     * passed, otherwise the failure that stopped it.
     */
    private var initError: GamebaseException? = null
    /**
     * Activity given to authorize, kept so onActivityResult can hand it to the SDK; cleared by
     * logout and withdraw.
     */
    private var activity: Activity? = null

    override fun initialize(
        applicationContext: Context?,
        authProviderConfiguration: AuthProviderConfiguration?
    ) {
        Logger.d(TAG, "initialize()")

        // Each failed check stores its error and returns early, so the SDK holder is never
        // initialized with incomplete settings.
        if (applicationContext == null) {
            initError = ParameterVerifier.nullArgumentError("applicationContext")
            return
        }
        if (authProviderConfiguration == null) {
            initError = ParameterVerifier.nullArgumentError("authProviderConfiguration")
            return
        }
        Logger.d(TAG, "Auth Payco Adapter Version: ${getAdapterVersion()}")
        Logger.d(TAG, "Payco SDK Version: 1.5.15")

        // The security provider is installed through Play services only on API 19 and below, and a
        // failure there ends initialization.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            initError = initSdk(applicationContext)
            if (initError != null) {
                return
            }
        }

        // Configuration 설정
        mProviderName = authProviderConfiguration.getProviderName()
        val clientId = authProviderConfiguration.getClientId()
        val clientSecret = authProviderConfiguration.getClientSecret()
        val additionalInfo: Map<String, Any> = authProviderConfiguration.getIdpAdditionalInfo()
        initError = ParameterVerifier.requireNonEmpty(clientId, "clientId")
        if (initError != null) {
            return
        }
        initError = ParameterVerifier.requireNonEmpty(clientSecret, "clientSecret")
        if (initError != null) {
            return
        }
        // The additional info must hold entries because the service name and service code are read
        // from it just below.
        initError = ParameterVerifier.requireNonEmptyMap(additionalInfo, "console Additional Information")
        if (initError != null) {
            return
        }
        // Console values take priority. An empty service_name falls back to the configured app
        // name, and an empty service_code falls back to "IXRORIO".
        var appName = additionalInfo["service_name"] as String?
        var serviceCode = additionalInfo["service_code"] as String?
        if (TextUtils.isEmpty(appName)) {
            appName = authProviderConfiguration.getAppName()
        }
        if (TextUtils.isEmpty(serviceCode)) {
            serviceCode = "IXRORIO"
        }
        val deviceLanguageCode = authProviderConfiguration.getDeviceLanguageCode()
        val zoneType = authProviderConfiguration.getZoneType()
        val isDebugMode = authProviderConfiguration.isDebugMode()
        val isSandboxMode = authProviderConfiguration.isSandbox()

        Logger.i(TAG, "providerName: $mProviderName")
        Logger.i(TAG, "clientId: $clientId")
        Logger.i(TAG, "serviceCode: $serviceCode")
        Logger.i(TAG, "appName: $appName")
        Logger.i(TAG, "deviceLanguageCode: $deviceLanguageCode")
        Logger.i(TAG, "isDebugMode: $isDebugMode")
        Logger.i(TAG, "isSandbox: $isSandboxMode")

        // mProviderName and the device language code are first validated here, after the console
        // fallbacks have been applied.
        initError = ParameterVerifier.requireNonEmpty(mProviderName, "mProviderName")
        if (initError != null) {
            return
        }
        initError = ParameterVerifier.requireNonEmpty(clientId, "clientId")
        if (initError != null) {
            return
        }
        initError = ParameterVerifier.requireNonEmpty(clientSecret, "clientSecret")
        if (initError != null) {
            return
        }
        initError = ParameterVerifier.requireNonEmpty(deviceLanguageCode, "languageCode")
        if (initError != null) {
            return
        }
        // Sandbox mode or an alpha or beta zone selects DEMO; for example, isSandbox false with an
        // alpha zoneType still gives DEMO, and REAL is used only when all three tests are false.
        val envType = when {
            isSandboxMode || ReleaseStage.isAlpha(zoneType) || ReleaseStage.isBeta(zoneType) -> EnvType.DEMO
            else -> EnvType.REAL
        }
        val config = LoginConfiguration.Builder()
            .setServiceProviderCode(serviceCode)
            .setClientId(clientId)
            .setClientSecret(clientSecret)
            .setAppName(appName)
            .setEnvType(envType)
            .setLangType(LangType.fromCode(deviceLanguageCode))
            .setDebug(isDebugMode)
            .build()

        // Initializes the shared holder that the login, logout, token and activity-result calls
        // later reach through getInstance().
        PaycoSdkHolder.getInstance().initialize(applicationContext, config)
    }

    override fun getLastError(): GamebaseException? {
        return initError
    }

    override fun getProviderType(): String {
        return mProviderName
    }

    override fun isLoggedOut(): Boolean {
        return true
    }

    /**
     * Read from the SDK holder rather than from session, so it reflects whatever token the SDK
     * currently stores.
     */
    override fun getAccessToken(): String? {
        return PaycoSdkHolder.getInstance().getAuthToken()
    }

    override fun getUserId(): String? {
        return session?.userId
    }

    override fun getProfile(): AuthProviderProfile? = session

    override fun getAdapterVersion(): String = PaycoInfo.adapterVersion

    override fun authorize(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        profileListener: AuthProvider.ProfileListener?
    ) {
        Logger.d(TAG, "login()")
        Logger.d(TAG, "authProviderConfiguration:$authProviderConfiguration")

        // The listener hears back only from the nested profile callback or one of the error or
        // cancel paths, never directly from login success.
        val callback = object : LoginCallback {
            override fun onSuccess(result: LoginResult?) {
                Logger.d(TAG, "login successful.")

                val accessToken = PaycoSdkHolder.getInstance().getAuthToken()
                PaycoSdkHolder.getInstance().requestProfile(accessToken, object : ProfileCallback {
                    override fun onProfileReceived(profile: MemberProfile?) {
                        // A null profile yields an empty userId, so the listener still receives a
                        // credential and a session.
                        val userId = profile?.getUserId().orEmpty()

                        // Only whether the token is empty is logged, never its value.
                        Logger.i(TAG, "accessToken: " + if (accessToken.isNullOrEmpty()) "(empty)" else "(hidden)")
                        Logger.i(TAG, "userId: $userId")

                        // session is assigned before the listener runs, so getUserId and
                        // getProfile already answer inside onProfile.
                        val credential = AuthCredential(mProviderName, accessToken, null)
                        session = UserIdProfile(userId)
                        profileListener?.onProfile(credential, session)
                    }

                    override fun onError(error: PaycoLoginError?) {
                        logFailure("getMemberProfile", error)

                        profileListener?.onError(createGamebaseError(error))
                    }
                })
            }

            override fun onError(error: PaycoLoginError?) {
                logFailure("login", error)

                profileListener?.onError(createGamebaseError(error))
            }

            override fun onCancel() {
                Logger.d(TAG, "login canceled.")

                // Cancellation is reported through onIntent with null, not through onError.
                profileListener?.onIntent(null)
            }
        }
        // Stored before the browser login starts, so onActivityResult can pass results to the SDK
        // together with this activity.
        this.activity = activity
        PaycoSdkHolder.getInstance().loginWithBrowser(activity, callback)
    }

    /**
     * Local state is cleared and success is reported immediately, without waiting for the SDK's
     * logout callback; SDK failures are only logged.
     */
    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")

        PaycoSdkHolder.getInstance().logout(object : AuthCallback {
            override fun onLogoutComplete() {
                Logger.d(TAG, "logout successful.")
            }

            override fun onError(error: PaycoLoginError?) {
                logFailure("logout", error)
            }
        })

        this.activity = null
        session = null

        callback?.onSuccess()
    }

    /**
     * Runs the same SDK logout as logout and differs only in its log text and callback type.
     */
    override fun withdraw(activity: Activity, callback: AuthProvider.WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")

        PaycoSdkHolder.getInstance().logout(object : AuthCallback {
            override fun onLogoutComplete() {
                Logger.d(TAG, "withdraw successful.")
            }

            override fun onError(error: PaycoLoginError?) {
                logFailure("withdraw", error)
            }
        })

        this.activity = null
        session = null

        callback?.onSuccess()
    }

    /**
     * Does nothing when no activity is held, that is, before authorize or after logout or
     * withdraw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activity?.let {
            PaycoSdkHolder.getInstance().onActivityResult(it, requestCode, resultCode, data)
        }
    }

    /**
     * Public for tests; installIfNeeded updates the security provider through Google Play
     * services, and a null return means it succeeded.
     */
    @VisibleForTesting
    fun initSdk(applicationContext: Context): GamebaseException? {
        try {
            ProviderInstaller.installIfNeeded(applicationContext)
        } catch (e: GooglePlayServicesRepairableException) {
            // A repairable failure also posts the Play services error notification so the user can
            // fix it, but initialization still fails.
            val msg =
                "Payco sdk init failed. but user can update or repair google play service."
            GoogleApiAvailability.getInstance()
                .showErrorNotification(applicationContext, e.connectionStatusCode)
            Logger.w(TAG, msg)
            return GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                10,
                msg,
                e
            )
        } catch (e: GooglePlayServicesNotAvailableException) {
            val msg =
                "Payco sdk init failed. because google play service is not available in this device."
            Logger.w(TAG, msg)
            return GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                10,
                msg,
                e
            )
        }

        return null
    }

    /**
     * A null SDK error gets a standalone exception; otherwise the SDK's code and message become a
     * nested exception under this adapter's domain.
     */
    private fun createGamebaseError(error: PaycoLoginError?): GamebaseException {
        if (error == null) {
            return GamebaseException(
                DOMAIN,
                3999,
                "onFail() called but PaycoLoginError object is null."
            )
        }
        return GamebaseError.newError(
            DOMAIN,
            3009,
            GamebaseException(
                "PaycoLoginSDK",
                error.getErrorCode(),
                error.getErrorMessage()
            )
        )
    }

    /**
     * When error is null, each field prints as null through the string template.
     */
    private fun logFailure(callName: String, error: PaycoLoginError?) {
        Logger.w(TAG, "$callName failed: code(${error?.getErrorCode()}), message(${error?.getErrorMessage()}), displayMessage(${error?.getDisplayMessage()})")
    }

    companion object {
        private const val TAG = "AuthPayco"
        /**
         * Error domain for every exception this class builds itself.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.payco.AuthPayco"
    }
}
