/*
 * Keeps one configuration and one adapter per IdP name, and routes login, logout, withdrawal and
 * activity results to the matching adapter. initialize must run first: it builds each
 * AuthProviderConfiguration from launching IdP data plus shared SDK values into idpConfigs, then
 * creates adapters into providers, the guest one directly and the others through a reflected
 * factory. Later calls look both maps up by name and check the adapter's lastError before
 * delegating. The callback adapter classes turn adapter outcomes into Gamebase callbacks. As a
 * LaunchingInfoListener it pushes refreshed launching IdP data and remote settings into the stored
 * configurations, which are mutable objects reused by every later login.
 */
package com.pridalio.android.gamebase.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import guest.auth.GuestAuthProvider
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.reportVersionMismatched
import com.pridalio.android.gamebase.result.CoroutineLauncher
import app.util2.ReflectionUtils as ReflectionUtil
import com.pridalio.android.gamebase.result.StringUtil
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.ParameterVerifier
import com.pridalio.android.gamebase.error.Validate
import launchingevent.LaunchingInfoListener
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.coroutines.suspendCoroutine
import org.json.JSONException
import java.util.HashMap
import java.util.Locale

/**
 * 다수의 IdP 처리를 담당하는 클래스.
 */
class AuthProviderManager : LaunchingInfoListener {
    /**
     * Initialized adapters keyed by the IdP name from launching data; a name is put here only
     * after createProvider and the adapter's initialize call have both returned.
     */
    val providers: MutableMap<String, AuthProvider> = HashMap()
    /**
     * Configurations keyed by the same names and filled before adapters are created, so a name can
     * have a configuration here with no entry in providers when its module is missing. login
     * writes into these objects, so the values persist between calls.
     */
    val idpConfigs: MutableMap<String, AuthProviderConfiguration> = HashMap()

    /**
     * providerName 으로 등록된 idP Adapter 모듈에 로그인합니다.
     *
     * @param providerName   로그인하려는 idP Adapter 모듈의 이름
     * @param callback       로그인 진행사항에 대한 callback
     */
    fun login(activity: Activity?, providerName: String, additionalInfo: Map<String, Any?>?, callback: GamebaseDataCallback<AuthCredential>?) {
        // Checks run in a fixed order: activity, name, configuration, adapter, then the adapter's
        // lastError. Each failure calls the callback, if one is given, and returns.
        Logger.d(TAG, "login()")
        if (activity == null) {
            notifyLoginFailure(providerName, ParameterVerifier.nullArgumentError("activity"), callback)
            return
        }
        if (providerName.isEmpty()) {
            notifyLoginFailure(providerName, ParameterVerifier.nullArgumentError("providerName"), callback)
            return
        }
        // The configuration is checked before the adapter because initialize stores a
        // configuration even when the adapter module could not be loaded; such a name passes here
        // and then fails below with 3002 rather than 3202.
        val config = getIdpConfig(providerName)
        if (config == null) {
            val cause = "IdP info($providerName) is not exist! Check build module or Gamebase console."
            Logger.w(TAG, "Invalid provider initSettings: $cause")
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(AUTH_PROVIDER_MANAGER, 3202, cause))
            }
            return
        }
        Logger.d(TAG, "All AuthProviders : $providers")
        val provider = getProvider(providerName)
        if (provider == null) {
            Logger.w(TAG, "Not supported provider.")
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    AUTH_PROVIDER_MANAGER, 3002, providerName))
            }
            return
        }
        // A non-success lastError on the adapter blocks login; it is attached to error 3006
        // together with the provider name.
        val initError = provider.lastError
        if (!GamebaseError.isSuccess(initError)) {
            Logger.w(TAG, "[$providerName] initialize failed", initError)
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    AUTH_PROVIDER_MANAGER, 3006, providerName, initError))
            }
            return
        }
        // This configuration object lives in idpConfigs and is reused, so these writes carry over
        // into later logins and are overwritten on each call.
        config.putValue("EXTRA_KEY_LOCALIZED_STRING_CONTAINER",
            GamebaseSystemInfo.getInstance().gamebaseLanguage.localizedStringContainer)
        config.userAdditionalInfo = additionalInfo
        // Third-party keys are set or removed on every call so that values from an earlier login
        // on the same shared configuration cannot leak in. Example: providerName "gbid" with a
        // registered thirdIdPCode "sample" stores all three keys; "GBID" (same as the provider
        // ignoring case) removes all three; an unregistered code keeps only thirdIdPCode. The
        // value must be a String or null, otherwise the cast throws ClassCastException.
        if (additionalInfo != null && additionalInfo.containsKey("thirdIdPCode")) {
            val thirdIdPCode = additionalInfo["thirdIdPCode"] as String?
            val thirdAuthProvider = if (StringUtil.isNullOrEmpty(thirdIdPCode)) null else getProvider(thirdIdPCode)
            if (!StringUtil.isNullOrEmpty(thirdIdPCode) && !providerName.equals(thirdIdPCode, ignoreCase = true)) {
                config.putValue("thirdIdPCode", thirdIdPCode)
                if (thirdAuthProvider != null) {
                    config.putValue("thirdAuthProvider", thirdAuthProvider)
                    config.putValue("thirdAuthProviderConfiguration", getIdpConfig(thirdIdPCode))
                } else {
                    config.removeValue("thirdAuthProvider")
                    config.removeValue("thirdAuthProviderConfiguration")
                }
            } else {
                config.removeValue("thirdIdPCode")
                config.removeValue("thirdAuthProvider")
                config.removeValue("thirdAuthProviderConfiguration")
            }
        } else {
            config.removeValue("thirdIdPCode")
            config.removeValue("thirdAuthProvider")
            config.removeValue("thirdAuthProviderConfiguration")
        }
        // The adapter reports back through LoginCallbackAdapter, which maps its outcome onto the
        // single data callback.
        provider.authorize(activity, config, LoginCallbackAdapter(callback))
    }

    /**
     * providerName으로 등록된 idP Adapter 모듈에 로그아웃 합니다.
     *
     * @param providerName 로그아웃하려는 idP Adapter 모듈의 이름
     * @param callback     로그아웃 진행사항에 대한 callback
     */
    fun logout(activity: Activity?, providerName: String?, callback: GamebaseCallback?) {
        // An empty name gets 3002 with no message, while an unknown name gets 3002 with a message,
        // so the two cases share one code.
        if (StringUtil.isNullOrEmpty(providerName)) {
            if (null != callback) {
                callback.onCallback(GamebaseError.newError(AUTH_PROVIDER_MANAGER, 3002))
            }
            return
        }
        Logger.d(TAG, "logout($providerName)")
        val provider: AuthProvider? = getProvider(providerName)
        if (provider == null) {
            val message = "Auth '" + providerName + "' adapter is not exist."
            Logger.d(TAG, "Logout Error($providerName) : $message")
            if (null != callback) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    AUTH_PROVIDER_MANAGER, 3002, message))
            }
            return
        }
        // The adapter's own lastError is handed to the callback unchanged instead of being
        // wrapped.
        val error:GamebaseException? = provider.lastError
        if (isNotSuccess(error)) {
            Logger.d(TAG, "Logout Error($providerName, $error)")
            if (null != callback) {
                callback.onCallback(error)
            }
            return
        }
        // Each early return above calls the callback once; from here on, the number of calls
        // depends on how often the adapter fires LogoutCallbackAdapter, and logoutAllIdPs needs
        // exactly one.
        provider.logout(activity, LogoutCallbackAdapter(providerName, callback))
    }

    /**
     * providerName으로 등록된 idP Adapter 모듈에 탈퇴합니다.
     *
     * @param providerName 탈퇴하려는 idP Adapter 모듈의 이름
     * @param callback     탈퇴 진행사항에 대한 callback
     */
    fun withdraw(activity: Activity, providerName: String?, callback: GamebaseCallback?) {
        // Same checks and error codes as logout, but activity is non-null in the signature and the
        // work goes to the adapter's withdraw.
        if (StringUtil.isNullOrEmpty(providerName)) {
            if (null != callback) {
                callback.onCallback(GamebaseError.newError(AUTH_PROVIDER_MANAGER, 3002))
            }
            return
        }
        Logger.d(TAG, "withdraw($providerName)")
        val provider: AuthProvider? = getProvider(providerName)
        if (provider == null) {
            val message = "Auth '" + providerName + "' adapter is not exist."
            Logger.d(TAG, "Withdraw Error($providerName) : $message")
            if (null != callback) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    AUTH_PROVIDER_MANAGER, 3002, message))
            }
            return
        }
        val error = provider.lastError
        if (isNotSuccess(error)) {
            Logger.d(TAG, "Withdraw Error($providerName, $error)")
            if (null != callback) {
                callback.onCallback(error)
            }
            return
        }
        provider.withdraw(activity, WithdrawCallbackAdapter(providerName, callback))
    }

    /**
     * 전달된 모든 IdP Provider Adapter에 대해 비동기적으로 로그아웃을 진행합니다.
     *
     * @param providerNames 로그아웃할 Provider Adapter의 이름들
     * @param callback      로그아웃이 끝났을 때 호출될 callback
     */
    fun logoutAllIdPs(activity: Activity?, providerNames: Set<String>, callback: GamebaseCallback?) {
        // Each name gets its own async child that suspends until logout's callback resumes it with
        // the name and the error, so all logouts are started before any is awaited and awaitAll
        // waits for the last one. An empty set completes at once.
        CoroutineLauncher.launchNamed(NAME) {
            providerNames.map { providerName ->
                async {
                    suspendCoroutine<Pair<String, GamebaseException?>> { cont ->
                        logout(activity, providerName, LogoutContinuationCallback(cont, providerName))
                    }
                }
            }.awaitAll()
                .filter { (_, exception) -> exception != null }
                .forEach { (providerName, exception) ->
                    Logger.v(TAG, "idPLogout($providerName) Failed : $exception")
                }
            // Individual failures are only logged at verbose level; the callback always receives
            // null once every logout has reported back, and is not reached while any of them has
            // not.
            callback?.onCallback(null)
        }
    }

    /**
     * 전달된 모든 IdP Provider Adapter에 대해 비동기적으로 탈퇴를 진행합니다.
     *
     * @param providerNames 탈퇴할 Provider Adapter의 이름들
     * @param callback      탈퇴가 끝났을 때 호출될 callback
     */
    fun withdrawAllIdPs(activity: Activity, providerNames: Set<String>, callback: GamebaseCallback?) {
        // Same fan-out as logoutAllIdPs, using withdraw and WithdrawContinuationCallback.
        CoroutineLauncher.launchNamed(NAME_WITHDRAW) {
            providerNames.map { providerName ->
                async {
                    suspendCoroutine<Pair<String, GamebaseException?>> { cont ->
                        withdraw(activity, providerName, WithdrawContinuationCallback(cont, providerName))
                    }
                }
            }.awaitAll()
                .filter { (_, exception) -> exception != null }
                .forEach { (providerName, exception) ->
                    Logger.v(TAG, "idPWithdraw($providerName) Failed : $exception")
                }
            // Called with null regardless of per-IdP withdrawal errors, and only after all of them
            // have resumed.
            callback?.onCallback(null)
        }
    }

    /**
     * 등록된 모든 idP Adapter에게 onActivityResult() 호출 정보를 전달합니다.
     *
     * @param requestCode onActivityResult()에서 전달받은 요청 코드
     * @param resultCode  onActivityResult()에서 전달받은 결과 코드
     * @param intent      onActivityResult()에서 전달받은 인텐트
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The result is broadcast to every registered adapter rather than routed by request code,
        // so picking out its own requests is left to each adapter.
        for (providerName in providers.keys) {
            val authProvider = providers[providerName]
            authProvider?.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Wraps a parameter error from login into error code 3 for the data callback; providerName is
     * only used in the log line.
     */
    fun notifyLoginFailure(providerName: String?, exception: GamebaseException?, gamebaseCallback: GamebaseDataCallback<AuthCredential>?) {
        Logger.d(TAG, "[$providerName] required parameter invalid", exception)
        gamebaseCallback?.onCallback(null, GamebaseError.newError(AUTH_PROVIDER_MANAGER,
            3, exception))
    }

    /**
     * The lookup is exact and case-sensitive on the map key, unlike the case-insensitive guest
     * check in createProvider.
     */
    fun getProvider(providerName: String?): AuthProvider? {
        Validate.requireNonEmptyString(providerName, "providerName")
        return providers[providerName]
    }

    /**
     * 초기화된 idP Adapter 모듈의 이름 목록을 반환합니다.
     */
    fun getProviderNames(): Set<String> {
        // Returns the HashMap's live key view rather than a copy, so later registrations show up
        // in it.
        return providers.keys
    }

    /**
     * PROVIDER 인증구성에 대한 설정을 반환합니다.
     *
     * @param providerName IdP Adopter 모듈의 이름
     */
    fun getIdpConfig(providerName: String?): AuthProviderConfiguration? {
        Validate.requireNonEmptyString(providerName, "providerName")
        return idpConfigs[providerName]
    }

    /**
     * providerName으로 등록되어 있는 idP Adapter의 프로파일 정보를 반환합니다.
     *
     * @param providerName idP Adapter 모듈의 이름
     */
    fun getProviderProfile(providerName: String): AuthProviderProfile? {
        // getProvider runs the same validation again; a name with no adapter yields null rather
        // than an error.
        Validate.requireNonEmptyString(providerName, "providerName")
        val provider = getProvider(providerName) ?: return null
        return provider.profile
    }

    /**
     * providerName으로 등록되어 있는 idP Adapter의 사용자 ID를 반환합니다.
     *
     * @param providerName idP Adapter 모듈의 이름
     */
    fun getUserId(providerName: String): String? {
        Validate.requireNonEmptyString(providerName, "providerName")
        val provider = getProvider(providerName) ?: return null
        return provider.getUserId()
    }

    /**
     * providerName으로 등록되어 있는 idP Adapter의 액세스 토큰을 반환합니다.
     *
     * @param providerName idP Adapter 모듈의 이름
     */
    fun getAccessToken(providerName: String): String? {
        Validate.requireNonEmptyString(providerName, "providerName")
        val provider = getProvider(providerName) ?: return null
        return provider.accessToken
    }

    /**
     * 해당 이름의 IdP가 로그아웃 되었는지 여부를 반환합니다.
     *
     * @param providerName IdP Adopter 모듈의 이름
     * @return 로그아웃 여부
     */
    fun isProviderLoggedOut(providerName: String?): Boolean {
        // A null or empty name, or one with no adapter, counts as logged out, so callers need no
        // separate existence check.
        if (StringUtil.isNullOrEmpty(providerName)) {
            return true
        }
        val authProvider = providers[providerName] ?: return true
        return authProvider.isLoggedOut
    }

    @Throws(ReflectionException::class)
    fun createProvider(providerName: String?): AuthProvider {
        try {
            val provider: AuthProvider
            // Any name equal to "guest" ignoring case uses the built-in provider. Every other name
            // is lowercased with Locale.ROOT, so the device locale cannot change the letters, and
            // selects a package: for example "Sample" loads
            // com.pridalio.android.gamebase.auth.sample.AuthProviderFactory and calls its static
            // no-argument create.
            provider = if ("guest".equals(providerName, ignoreCase = true)) {
                GuestAuthProvider()
            } else {
                val lowercasedIdPName = providerName!!.lowercase(Locale.ROOT)
                val factoryClass = ReflectionUtil.forName("com.pridalio.android.gamebase.auth.$lowercasedIdPName.AuthProviderFactory")
                val createMethod = factoryClass.getMethod("create")
                createMethod.invoke(null) as AuthProvider
            }
            return provider
        } catch (e: Exception) {
            throw ReflectionException("Not supported provider($providerName)", e)
        }
    }

    fun createSdkInfo(sandbox: Boolean, launchingInfo: LaunchingInfo, gbidClientId: String?): Map<String, Any?> {
        // An anonymous HashMap subclass fills the values in its init block. gbidClientId is added
        // only when present, so adapters see no key rather than a null value. guestAccessToken is
        // read from the companion getter at this moment.
        val sdkInfo: MutableMap<String, Any?> = object : HashMap<String, Any?>() {
            init {
                put("appName", GamebaseSystemInfo.getInstance().appName)
                put("deviceLanguageCode", GamebaseSystemInfo.getInstance().deviceLanguageCode)
                put("displayLanguageCode", GamebaseSystemInfo.getInstance().displayLanguageCode)
                put("zoneType", GamebaseSystemInfo.getInstance().zoneType)
                put("isDebugMode", GamebaseSystemInfo.getInstance().isDebugMode)
                put("isSandbox", sandbox)
                put("gamebaseLoginUrl", launchingInfo.getGamebaseUrl())
                put("guestAccessToken", guestAccessToken)
                if (gbidClientId != null) {
                    put("gbidClientId", gbidClientId)
                }
            }
        }
        return sdkInfo
    }

    /**
     * 각 IdP Adapter 모듈에 대한 이름과 IdP Adapter 간 공통 설정값들을 전달하고 초기화를 수행합니다.
     *
     * @param context   사용중인 context 객체
     * @param idpInfo   각 IdP Adapter 모듈에 대한 이름과 값의 설정정보
     * @param settings  IdP Adapter 간 공통으로 적용되는 값들
     * @param isSandbox 샌드박스 여부
     */
    fun initialize(context: Context?, idpInfo: Map<String, Any?>?, settings: Map<String, Any?>?, isSandbox: Boolean): GamebaseException? {
        // Without IdP data nothing is registered and no error is returned.
        if (idpInfo == null) {
            Logger.d(TAG, "Launching data does not have IDP information.")
            return null
        }
        val localizedStringContainer = GamebaseSystemInfo.getInstance().gamebaseLanguage.localizedStringContainer
        val launchingInfo = Gamebase.Launching.getLaunchingInformations()
        var gbidClientId: String? = null
        // The gbid client ID is optional: a missing entry leaves it null, and a value of the wrong
        // type throws a ClassCastException that the catch swallows.
        try {
            val gbidJsonObject = idpInfo["gbid"] as Map<String, Any>?
            gbidClientId = gbidJsonObject?.get("clientId") as String?
        } catch (ignore: Exception) {
        }
        // One sdkInfo map is built once and passed to every configuration.
        val sdkInfo = createSdkInfo(isSandbox, launchingInfo, gbidClientId)
        for (providerName in idpInfo.keys) {
            // Entries whose value is not a map are skipped and get no configuration.
            val value = idpInfo[providerName] as? Map<String, Any?> ?: continue
            val config = AuthProviderConfiguration(providerName, sdkInfo, value, settings)
            config.setLocalizedStrings(localizedStringContainer)
            // The configuration is stored before the adapter is created so that it exists even
            // when the module is absent.
            idpConfigs.put(providerName, config)
            try {
                val authProvider = createProvider(providerName)
                Logger.v(TAG, "authProvider.initialize($providerName)")
                authProvider.initialize(context, config)
                // The adapter is registered before the version check, so on a mismatch it stays in
                // providers. The method then returns at once, and any entries of idpInfo not yet
                // visited get neither a configuration nor an adapter.
                providers.put(providerName!!, authProvider)

                // SDK 버전과 AuthProvider의 버전이 유효한지 체크
                if (!Gamebase.getSDKVersion().equals(authProvider.getAdapterVersion(), ignoreCase = true)) {
                    return createVersionMismatchError(providerName, authProvider)
                }
            } catch (e: ReflectionException) {
                // 모듈을 찾을 수 없는 경우 리플렉션 오류는 무시
                Logger.d(TAG, "[" + providerName + "]: Not found the idp adapter module.")
            } catch (e: AbstractMethodError) {
                // AbstractMethodError is thrown when an adapter class lacks an implementation of
                // an interface method it is called through. Depending on which call threw it, the
                // adapter may or may not already be in providers, and the loop goes on to the next
                // entry.
                e.printStackTrace()
                Logger.w(TAG, "[" + providerName + "]: AbstractMethodError : " + e.message)
            }
        }
        // Null means no version mismatch was found, even if some modules were missing or failed
        // with AbstractMethodError.
        return null
    }

    /**
     * Builds a message naming both versions with the capitalized provider name, logs and reports
     * it, and returns error code 1 instead of throwing; initialize passes this to its caller.
     */
    fun createVersionMismatchError(providerName: String?, authProvider: AuthProvider): GamebaseException {
        val message = "Gamebase.getSDKVersion(" + Gamebase.getSDKVersion() + ") != " +
                StringUtil.capitalize(providerName!!) +
                " Provider.getAdapterVersion(" + authProvider.getAdapterVersion() + ")"
        val error = GamebaseError.newErrorWithAppendMessage(AUTH_PROVIDER_MANAGER, 1, message)
        Logger.w(TAG, message)
        reportVersionMismatched("Check Auth Adapter Version($providerName)", message)
        return error
    }

    /**
     * 여러개의 IdP 에 대해 동일하게 적용하는 정보를 갱신합니다.
     *
     * @param key   설정 키
     * @param value 설정 값
     */
    fun updateInfoForAllProviders(key: String, value: Any?) {
        // Covers every configured name, including ones whose adapter could not be created.
        for (providerName in idpConfigs.keys) {
            val config = idpConfigs[providerName] ?: continue
            config.putValue(key, value)
        }
    }

    /**
     * 런칭 idP Adapter 정보를 갱신합니다.
     *
     * @param idpInfo Launching의 IdP 정보
     */
    fun updateLaunchingIdpInfo(idpInfo: Map<String, Any?>) {
        // Only names that already have a configuration are updated. New names in idpInfo are
        // ignored, and a configured name missing from idpInfo gets null stored under
        // launching.app.idP. A value that is not a map is logged and the loop moves on.
        for (providerName in idpConfigs.keys) {
            try {
                val providerConfig = idpConfigs[providerName]
                val launchingIdpInfo = idpInfo[providerName] as Map<String?, Any?>?
                providerConfig?.putValue("launching.app.idP", launchingIdpInfo)
            } catch (e: Exception) {
                Logger.e(TAG, e.toString())
            }
        }
    }

    /**
     * IdP data is refreshed first, then remote settings; a JSONException while parsing the
     * settings is logged and leaves the earlier IdP update in place.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        val idpInfo = launchingInfo.getIdpInfo()
        updateLaunchingIdpInfo(idpInfo)

        // launching 의 remote settings 갱신
        val remoteSettingsObject = launchingInfo.getTcgbForceRemoteSettings()
        try {
            val remoteSettings = JsonUtil.toMap(remoteSettingsObject?.toJsonString())
            updateRemoteSettings(remoteSettings)
        } catch (e: JSONException) {
            Logger.e(TAG, "LaunchingInfo doesn't have foreRemoteSettings field.")
        }
    }

    /**
     * 런칭 remote settings 정보를 갱신합니다.
     *
     * @param remoteSettings Launching의 remote settings 정보
     */
    fun updateRemoteSettings(remoteSettings: Map<String, Any?>) {
        updateInfoForAllProviders("launching.tcgbClient.remoteSettings", remoteSettings)
    }

    companion object {
        internal const val TAG = "AuthProviderManager"
        internal const val AUTH_PROVIDER_MANAGER = "com.pridalio.android.gamebase.auth.AuthProviderManager"
        private const val NAME = "AuthProviderManager.idPLogout"
        private const val NAME_WITHDRAW = "AuthProviderManager.idPWithdraw"

        /**
         * Recomputed on each access by prefixing the current guest UUID, whereas createSdkInfo
         * stores the value it read at that moment.
         */
        @JvmStatic
        val guestAccessToken: String
            get() = "GAMEBASE" + GamebaseSystemInfo.getInstance().guestUUID
    }
}
