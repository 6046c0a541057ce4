/*
 * Adapts the Gamebase push interface to an external push client. initialize stores the app key and
 * service zone in a shared config builder and checks the SDK and adapter versions. Each later
 * query, register or unregister call builds a PushConfig from that builder and initializes the
 * client with the push type given at construction before making its request. Client callbacks
 * become Gamebase results, and failed PushResult values are mapped to GamebaseException under one
 * domain. initialize must run first; until then the builder is null, and every operation reports
 * an error through its callback without touching the client.
 */
package com.pridalio.android.gamebase.push.toastpush

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.error.ReleaseStage
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.reportVersionMismatched
import com.pridalio.android.gamebase.result.StringUtil
import cynovio.core.ServiceZone
import java.util.Locale
import app.push2.toGamebaseNotificationOptions
import app.push2.toGamebasePushTokenInfo
import app.push2.toNhnNotificationOptions
import app.notification.ToastNotificationOptions
import app.notification.ToastPush
import push.CynoVioPush as PushClient
import push.PushConfig
import push.PushResult
import push.ReceiveSettings

/**
 * Gamebase Push SDK에 대한 어뎁터 클래스
 *
 * @see Pushable
 * @see GamebaseToastPushable
 *
 */
@Keep
class PushAdapter(private val mPushType: String) : GamebaseToastPushable {
    /**
     * Shared state, set only by initialize. Every later operation builds a fresh PushConfig from
     * it, and registerToken sets a value on it before building.
     */
    private var toastConfigBuilder: PushConfig.Builder? = null

    /**
     * Returns null when the versions agree. Returns a GamebaseException when either the push-type
     * adapter or this adapter reports a version different from Gamebase.getSDKVersion(), compared
     * case-insensitively. The push client itself is not initialized here; only the builder is
     * prepared.
     */
    override fun initialize(
        activity: Activity,
        gamebasePushInitSettings: GamebaseToastPushInitSettings
    ): GamebaseException? {
        Logger.d(TAG, "initialize(${gamebasePushInitSettings.appKey})")
        // The zone is chosen in order: alpha first, then beta, and any other zoneType, including
        // an unrecognized one, falls back to REAL.
        val serviceZone = when {
            ReleaseStage.isAlpha(gamebasePushInitSettings.zoneType) -> ServiceZone.ALPHA
            ReleaseStage.isBeta(gamebasePushInitSettings.zoneType) -> ServiceZone.BETA
            else -> ServiceZone.REAL
        }
        // Replaced on every initialize call, so re-initializing with another app key or zone
        // changes every later operation.
        toastConfigBuilder = PushConfig.builder(activity, gamebasePushInitSettings.appKey)
            .setEnvironment(serviceZone)

        val sdkVersion = Gamebase.getSDKVersion()
        try {
            // Load the push-type specific adapter object (e.g. "Push" + capitalized type) and check its version.
            val pushType = gamebasePushInitSettings.pushType.lowercase(Locale.ROOT)
            val className = "Push" + StringUtil.capitalize(pushType)
            // The push-type adapter is located by reflection: for pushType "fcm" this loads
            // com.pridalio.android.gamebase.push.fcm.PushFcm and reads its INSTANCE field, so that
            // class must keep its name and a static INSTANCE.
            val field = Class.forName("com.pridalio.android.gamebase.push.$pushType.$className")
                .getDeclaredField("INSTANCE").apply { isAccessible = true }
            // field.get(null) works because INSTANCE is static. If the object is not a Pushable,
            // the ClassCastException is swallowed by the catch below.
            val pushable = field.get(null) as Pushable
            // A validation failure is only reported, never returned, so initialization continues
            // to the version check.
            pushable.validate(activity.applicationContext)?.also {
                reportJsonObject(
                    "Check Push Adapter Validate", it.message, it
                )
            }

            val adapterVersion = pushable.getAdapterVersion()
            // Example: SDK "2.66.3" against adapter "2.66.3" passes. Adapter "2.66.2" returns
            // error code 1 at once, and this adapter's own check below is skipped.
            if (!sdkVersion.equals(adapterVersion, ignoreCase = true)) {
                val message = "Gamebase.getSDKVersion($sdkVersion) != $className.getAdapterVersion($adapterVersion)"
                val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, 1, message)
                Logger.w(TAG, message)
                reportVersionMismatched("Check Push Adapter Version($className)", message)
                return error
            }
        } catch (e: Exception) {
            // The push-type adapter could not be checked; only this adapter's version is checked below.
        }

        // Reached when the reflective check passed or threw. This adapter's own version is the
        // literal compared here, so a new SDK version needs both this literal and the message
        // below updated.
        if (!sdkVersion.equals("2.66.3", ignoreCase = true)) {
            val message = "Gamebase.getSDKVersion($sdkVersion) != PushAdapter(2.66.3)"
            val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, 1, message)
            Logger.w(TAG, message)
            reportVersionMismatched("Check Push Adapter Version(PushAdapter)", message)
            return error
        }
        return null
    }

    /**
     * Turns the current token's agreement flags and language into a PushConfiguration. The
     * callback is called either directly with an initialization error or from inside the client's
     * requestToken callback.
     */
    override fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "queryPush()")
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.also {
            Logger.w(TAG, "queryPush failed : $it")
            callback(null, it)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        // There are three outcomes: success with a token, success with a null token (reported with
        // code 5101), or failure mapped through toGamebaseException.
        PushClient.requestToken(activity) { pushResult, tokenInfo ->
            if (pushResult.isSuccess && tokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                val pushConfiguration = PushConfiguration(
                    tokenInfo.agreement.isAllowNotifications,
                    tokenInfo.agreement.isAllowAdvertisements,
                    tokenInfo.agreement.isAllowNightAdvertisements,
                    tokenInfo.language
                )
                callback(pushConfiguration, null)
            } else if (pushResult.isSuccess) {
                val exception = GamebaseError.newErrorWithAppendMessage(
                    DOMAIN, 5101, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                )
                Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback(null, exception)
            } else {
                val exception = pushResult.toGamebaseException()
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $exception")
                callback(null, exception)
            }
        }
    }

    /**
     * Follows the same flow as queryPush, but hands back the whole token converted by
     * toGamebasePushTokenInfo instead of only its agreement flags.
     */
    override fun queryTokenInfo(
        activity: Activity,
        callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryTokenInfo()")
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.also {
            Logger.w(TAG, "queryTokenInfo failed : $it")
            callback(null, it)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        PushClient.requestToken(activity) { pushResult, tokenInfo ->
            if (pushResult.isSuccess && tokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                callback(tokenInfo.toGamebasePushTokenInfo(), null)
            } else if (pushResult.isSuccess) {
                val exception = GamebaseError.newErrorWithAppendMessage(
                    DOMAIN, 5101, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                )
                Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback(null, exception)
            } else {
                val exception = pushResult.toGamebaseException()
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $exception")
                callback(null, exception)
            }
        }
    }

    override fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "registerToken($pushConfiguration)")
        // A null or empty display language falls back to Gamebase.getDisplayLanguageCode().
        val language = pushConfiguration.displayLanguageCode.let { language ->
            if (language.isNullOrEmpty()) Gamebase.getDisplayLanguageCode() else language
        }
        toastConfigBuilder?.setAppVersion(language)
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.also {
            Logger.w(TAG, "registerToken failed : $it")
            callback(it)
            return
        }

        // Non-null options are saved as their toString() under a fixed preference key and set as
        // the client's default notification options before the receive settings are sent. Null
        // options leave both untouched.
        options?.also {
            PreferencesUtil.putString("gamebase.push.notification.options", it.toString())
            val context = activity.applicationContext
            ToastPush.setDefaultOptions(context, it.toNhnNotificationOptions(context))
        }

        val pushEnabled = pushConfiguration.pushEnabled
        val adAgreement = pushConfiguration.adAgreement
        val adAgreementNight = pushConfiguration.adAgreementNight
        Logger.v(TAG, "CynoVioPush.registerToken($pushEnabled, $adAgreement, $adAgreementNight)")
        // pushEnabled is passed to the builder's constructor, while the two advertisement flags
        // are set through separate setters.
        val receiveSettings = ReceiveSettings.builder(pushEnabled)
            .setAllowAdvertisements(adAgreement)
            .setAllowNightAdvertisements(adAgreementNight)
            .build()
        // Unlike the other operations, exceptions thrown synchronously by updateReceiveSettings
        // are caught and passed to the callback with code 5101 instead of propagating.
        try {
            PushClient.updateReceiveSettings(
                activity,
                receiveSettings
            ) { pushResult, tokenInfo ->
                if (pushResult.isSuccess) {
                    Logger.d(TAG, "registerToken.onRegister() is succeeded : $tokenInfo")
                    callback(null)
                } else {
                    val exception = pushResult.toGamebaseException()
                    Logger.w(TAG, "registerToken.onRegister() is failed : $exception")
                    callback(exception)
                }
            }
        } catch (e: Exception) {
            val exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 5101, "Unexpected Exception", e)
            Logger.w(TAG, "registerToken.onRegister() is failed : $exception")
            callback(exception)
        }
    }

    /**
     * On success the callback receives the userId from the client's fetchUserId. On failure it
     * receives null and the mapped exception.
     */
    override fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "unregisterToken()")
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.also {
            Logger.w(TAG, "unregisterToken failed : $it")
            callback(null, it)
            return
        }

        Logger.v(TAG, "ToastPush.unregisterToken()")
        PushClient.fetchUserId(activity) { pushResult, userId ->
            if (pushResult.isSuccess) {
                Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $userId")
                callback(userId, null)
            } else {
                val exception = pushResult.toGamebaseException()
                Logger.w(TAG, "unregisterToken.onUnregister() is failed : $exception")
                callback(null, exception)
            }
        }
    }

    /**
     * Null arguments return code 5999 without calling the client. configuration is null whenever
     * initialize has not run, because toastConfigBuilder is then null. Every operation calls this
     * first, so the client is initialized again before each request.
     */
    private fun initializeToastPush(pushType: String?, configuration: PushConfig?): GamebaseException? {
        Logger.v(TAG, "ToastPush.initialize($pushType, $configuration)")
        if (pushType == null) return GamebaseError.newErrorWithAppendMessage(
            DOMAIN, 5999, "pushType is null"
        )
        if (configuration == null) return GamebaseError.newErrorWithAppendMessage(
            DOMAIN, 5999, "configuration is null"
        )
        PushClient.initialize(pushType, configuration)
        return null
    }

    /**
     * Maps the result code to a readable name for the message, and unknown codes get an empty
     * name. Example: code 104 with message "x" gives "API_SERVER_ERROR(104) : x", and code 7 gives
     * "(7) : x". Either way the result is wrapped with code 5101.
     */
    private fun PushResult.toGamebaseException(): GamebaseException {
        val errorCode = when (this.code) {
            0    -> "OK"
            100  -> "NOT_INITIALIZE"
            101  -> "PROVIDER_SDK_ERROR"
            102  -> "USER_ID_NOT_REGISTERED"
            103  -> "UNSUPPORTED_PUSH_TYPE"
            104  -> "API_SERVER_ERROR"
            105  -> "TOKEN_NOT_REGISTERED"
            else -> ""
        }
        val errorMessage = "$errorCode($code) : $message"

        // When the result has a cause, it is kept as the inner exception's cause.
        return cause?.let {
            GamebaseError.newError(
                DOMAIN, 5101, GamebaseException("TOAST Push SDK", code, errorMessage, it)
            )
        } ?: GamebaseError.newError(
            DOMAIN, 5101, GamebaseException("TOAST Push SDK", code, errorMessage)
        )
    }

    override fun createNotificationChannel(context: Context) {
        // Channel creation only happens on API 33 (TIRAMISU) and above, and only while no default
        // channel exists, so repeated calls skip it once a channel is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ToastPush.getDefaultChannel(context) == null) {
                ToastPush.createDefaultChannel(context)
            }
        }
    }

    /**
     * Falls back to ToastNotificationOptions.createDefault() when no default options are stored.
     * The options pass through toBuilder().build() before conversion to the Gamebase type.
     */
    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions {
        val options = ToastPush.getDefaultOptions(context) ?: ToastNotificationOptions.createDefault()
        return options.toBuilder().build().toGamebaseNotificationOptions(context = context)
    }

    companion object {
        private const val TAG = "PushAdapter"
        /**
         * Used as the error domain for every GamebaseError created in this class.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.toastpush.PushAdapter"
    }
}
