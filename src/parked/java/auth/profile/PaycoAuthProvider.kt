package auth.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import annotations.Fallback
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import ralbedor.log.Logger
import com.pridalio.android.gamebase.error.d_2
import com.pridalio.android.gamebase.error.g_2
import com.pridalio.android.paycologin.EnvType
import com.pridalio.android.paycologin.LangType
import com.pridalio.android.paycologin.PaycoLoginError
import payco.login.AuthCallback
import payco.login.LoginCallback
import payco.login.LoginConfiguration
import payco.login.LoginResult
import payco.login.PaycoSdkHolder
import payco.login.ProfileCallback
import payco.profile.MemberProfile
import playsecurity.SecurityProviderInstaller
import playservices.PlayServicesAvailability

/**
 * [AuthProvider] 의 Payco 인증 구현체
 */

class PaycoAuthProvider : AuthProvider {

    /**
     * Set only once every null check passes. If e() is called after an early return, lateinit
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mProviderName: String
    private var session: UserIdProfile? = null
    /**
     * Holds the first setup failure and is returned by b(). Null means setup reached the SDK
     * initialize call.
     */
    private var initError: GamebaseException? = null
    private var activity: Activity? = null

    override fun a(
        applicationContext: Context?,
        authProviderConfiguration: AuthProviderConfiguration?
    ) {
        Logger.d(TAG, "initialize()")

        // Each early return leaves the Payco SDK uninitialized, with the cause kept in initError.
        if (applicationContext == null) {
            initError = d_2.b("applicationContext")
            return
        }
        if (authProviderConfiguration == null) {
            initError = d_2.b("authProviderConfiguration")
            return
        }
        Logger.d(TAG, "Auth Payco Adapter Version: ${getAdapterVersion()}")
        Logger.d(TAG, "Payco SDK Version: 1.5.15")

        // On KitKat and lower the security provider is installed first, and a failure there stops
        // setup.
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
        val additionalInfo: Map<String, Any> = authProviderConfiguration.getConsoleAdditionalInfo()
        initError = d_2.c(clientId, "clientId")
        if (initError != null) {
            return
        }
        initError = d_2.c(clientSecret, "clientSecret")
        if (initError != null) {
            return
        }
        // Checked here before service_name and service_code are read from it.
        initError = d_2.d(additionalInfo, "console Additional Information")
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

        // The client secret is left out of these logs on purpose.
        Logger.i(TAG, "providerName: $mProviderName")
        Logger.i(TAG, "clientId: $clientId")
        Logger.i(TAG, "serviceCode: $serviceCode")
        Logger.i(TAG, "appName: $appName")
        Logger.i(TAG, "deviceLanguageCode: $deviceLanguageCode")
        Logger.i(TAG, "isDebugMode: $isDebugMode")
        Logger.i(TAG, "isSandbox: $isSandboxMode")

        initError = d_2.c(mProviderName, "mProviderName")
        if (initError != null) {
            return
        }
        initError = d_2.c(clientId, "clientId")
        if (initError != null) {
            return
        }
        initError = d_2.c(clientSecret, "clientSecret")
        if (initError != null) {
            return
        }
        initError = d_2.c(deviceLanguageCode, "languageCode")
        if (initError != null) {
            return
        }
        val envType = when {
            // Sandbox mode, or a zone accepted by g_2.a, selects the DEMO environment. Anything
            // else selects REAL.
            isSandboxMode || g_2.a(zoneType) -> EnvType.DEMO
            else -> EnvType.REAL
        }
        val config = LoginConfiguration.Builder()
            .setServiceProviderCode(serviceCode)
            .setClientId(clientId)
            .setClientSecret(clientSecret)
            .setAppName(appName)
            .setEnvType(envType)
            .setLangType(LangType.b(deviceLanguageCode))
            .setDebug(isDebugMode)
            .build()

        // Only reached once every check above has passed.
        PaycoSdkHolder.getInstance().initialize(applicationContext, config)
    }

    override fun b(): GamebaseException? {
        return initError
    }

    override fun e(): String {
        return mProviderName
    }

    override fun d(): Boolean {
        return true
    }

    override fun a(): String? {
        return PaycoSdkHolder.getInstance().getAuthToken()
    }

    override fun getUserId(): String? {
        return session?.userId
    }

    /**
     * Null before a successful login and again after logout or withdraw.
     */
    override fun c(): AuthProviderProfile? = session

    override fun getAdapterVersion(): String = PaycoInfo.adapterVersion

    override fun a(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        profileListener: AuthProvider.a_2?
    ) {
        Logger.d(TAG, "login()")
        Logger.d(TAG, "authProviderConfiguration:$authProviderConfiguration")

        // Login succeeds in two steps. The credential reaches the listener only after the profile
        // request succeeds too, and a profile failure is reported as a login error.
        val callback = object : LoginCallback {
            override fun onSuccess(result: LoginResult?) {
                Logger.d(TAG, "login successful.")

                val accessToken = PaycoSdkHolder.getInstance().getAuthToken()
                PaycoSdkHolder.getInstance().requestProfile(accessToken, object : ProfileCallback {
                    override fun onProfileReceived(profile: MemberProfile?) {
                        // A null profile gives an empty userId rather than an error.
                        val userId = profile?.getUserId().orEmpty()

                        // Only whether the token is empty is logged, never its value.
                        Logger.i(TAG, "accessToken: " + if (accessToken.isNullOrEmpty()) "(empty)" else "(hidden)")
                        Logger.i(TAG, "userId: $userId")

                        val credential = AuthCredential(mProviderName, accessToken, null)
                        session = UserIdProfile(userId)
                        profileListener?.b(credential, session)
                    }

                    override fun onError(error: PaycoLoginError?) {
                        logFailure("getMemberProfile", error)

                        profileListener?.a(createGamebaseError(error))
                    }
                })
            }

            override fun onError(error: PaycoLoginError?) {
                logFailure("login", error)

                profileListener?.a(createGamebaseError(error))
            }

            override fun onCancel() {
                Logger.d(TAG, "login canceled.")

                profileListener?.c(null)
            }
        }
        // Kept so that activity results can be passed on to the SDK. Logout and withdraw clear it.
        this.activity = activity
        PaycoSdkHolder.getInstance().loginWithBrowser(activity, callback)
    }

    override fun a(activity: Activity?, callback: AuthProvider.b_2?) {
        Logger.d(TAG, "logout()")

        // The SDK result is only logged. Local state is cleared and the callback runs right away
        // without waiting for it.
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

        callback?.a()
    }

    override fun a(activity: Activity, callback: AuthProvider.c_2?) {
        Logger.d(TAG, "withdraw()")

        // Withdraw uses the same SDK logout call as logout, so it behaves the same way here.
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

        callback?.a()
    }

    override fun a(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive while no login activity is stored are dropped.
        activity?.let {
            PaycoSdkHolder.getInstance().onActivityResult(it, requestCode, resultCode, data)
        }
    }

    @Fallback
    fun initSdk(applicationContext: Context): GamebaseException? {
        try {
            SecurityProviderInstaller.installIfNeeded(applicationContext)
        } catch (e: GooglePlayServicesRepairableException) {
            val msg =
                "Payco sdk init failed. but user can update or repair google play service."
            // A repairable failure also shows the user a notification to fix Play services.
            PlayServicesAvailability.getInstance()
                .showErrorNotification(applicationContext, e.b())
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

    private fun createGamebaseError(error: PaycoLoginError?): GamebaseException {
        // A missing SDK error maps to 3999. Otherwise the SDK code and message are wrapped under
        // 3009.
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
                error.b(),
                error.c()
            )
        )
    }

    private fun logFailure(callName: String, error: PaycoLoginError?) {
        // Null errors or fields print as "null" in the message.
        Logger.w(TAG, "$callName failed: code(${error?.b()}), message(${error?.c()}), displayMessage(${error?.a()})")
    }

    companion object {
        private const val TAG = "AuthPayco"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.payco.AuthPayco"
    }
}
