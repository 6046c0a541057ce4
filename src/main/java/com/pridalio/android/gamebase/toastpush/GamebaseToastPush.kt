/*
 * Wraps a push adapter that is picked at runtime by reflection and routes token queries, push
 * queries and registration through it. Most calls first check that Gamebase is initialized, that
 * an adapter is present and that a user is logged in. initialize must run first, since it stores
 * the adapter every later call uses. registerPush registers the token, then creates a notification
 * channel and may ask for POST_NOTIFICATIONS. Every registration result goes through
 * finishRegisterPush, which answers the caller and then tells the registered PushRegisterListener
 * objects.
 */
package com.pridalio.android.gamebase.toastpush

import android.Manifest.permission
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import featurelisteners.PushRegisterListener
import pushlistener.PushListener
import app.launching2.AbstractLaunchingInfoListener
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.result.GamebaseUtility
import com.pridalio.android.gamebase.result.Outcome
import com.pridalio.android.gamebase.result.StringUtil
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import java.util.concurrent.CopyOnWriteArraySet
import androidx.core.app.NotificationManagerCompat

/**
 * Both constructor arguments are stored by the init block at the end of the class, because the two
 * properties have no initializers.
 */
class GamebaseToastPush(pushTypeByConfiguration: String, initSettings: GamebaseToastPushInitSettings) :
    AbstractLaunchingInfoListener() {
    /**
     * The push type named by configuration; it is used only if its adapter class can be loaded.
     */
    private val pushType: String
    private val initSettings: GamebaseToastPushInitSettings
    /**
     * Stays null until initialize succeeds in creating an adapter; checkPreconditions reports
     * error code 10 while it is null.
     */
    private var pushable: GamebaseToastPushable? = null
    /**
     * A copy-on-write set, so listeners added or removed during notifyListeners do not disturb the
     * loop, and a listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<PushListener>()

    fun initialize(activity: Activity): GamebaseException? {
        Logger.d(TAG, "GamebaseToastPush.init($initSettings)")
        // Falls back to the first loadable type. For example, if "FCM" is configured but only
        // "ADM" loads, "ADM" is used. With no loadable type this is null, and the type!! below
        // throws inside the try.
        val type = if (isPushTypeAvailable(pushType)) pushType else if (pushTypes.isNotEmpty()) pushTypes[0] else null
        return try {
            // The adapter is stored before its own initialize runs, so a failure there still
            // leaves pushable set.
            pushable = PushProvider.newToastPushable(type!!)
            // The adapter's initialize result becomes the return value: an error object, or null.
            pushable?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            Logger.v(TAG, "This is not error : " + e.message)
            null
        } catch (e: ReflectionException) {
            Logger.v(TAG, "This is not error : " + e.message)
            null
        } catch (e: Exception) {
            Logger.v(TAG, "This is not error : " + e.message)
            null
        }
    }

    fun addListener(listener: PushListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PushListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Forwards the adapter's token info and error to the caller unchanged, once the preconditions
     * pass.
     */
    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo?>) {
        Logger.d(TAG, "queryTokenInfo()")
        val error = checkPreconditions()
        if (isNotSuccess(error)) {
            callback.onCallback(null, error)
            return
        }
        pushable?.queryTokenInfo(activity) { info: GamebasePushTokenInfo?, e: GamebaseException? ->
            callback.onCallback(info, e)
        }
    }

    /**
     * Does not check preconditions, so it works before initialize and without a logged-in user.
     */
    fun queryNotificationEnabled(inContext: Context, callback: GamebaseDataCallback<Boolean?>) {
        val notificationStatus = getNotificationStatus(inContext)
        if (notificationStatus is Outcome.Success) {
            callback.onCallback(notificationStatus.peekValue() as Boolean?, null)
        } else if (notificationStatus is Outcome.Fail) {
            // A failed status lookup still reports FALSE, together with the wrapped error.
            callback.onCallback(
                java.lang.Boolean.FALSE,
                notificationStatus.peekValue() as GamebaseException?
            )
        }
    }

    // Only push types whose adapter class is present on the classpath are available.
    val pushTypes: List<String>
        get() {
            val result: MutableList<String> = ArrayList()
            // Reads the string field values of PushProvider.Type; the list is rebuilt by
            // reflection on every access.
            val pushTypes: List<String> =
                GamebaseUtility.getStringFieldValues(PushProvider.Type::class.java.name, true)
            for (pushType in pushTypes) {
                try {
                    // For a type "FCM" this looks up com.pridalio.android.gamebase.push.fcm.PushFcm;
                    // a type whose class is missing is dropped.
                    Class.forName(String.format("com.pridalio.android.gamebase.push.%s.Push%s", pushType.lowercase(), StringUtil.capitalize(pushType.lowercase())))
                    result.add(pushType)
                } catch (ignore: ClassNotFoundException) {
                }
            }
            return result
        }

    fun isPushTypeAvailable(pushType: String): Boolean {
        // Each call repeats the class lookups in pushTypes.
        val availablePushTypes = pushTypes
        return availablePushTypes.contains(pushType)
    }

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>) {
        Logger.d(TAG, "queryPush()")
        val error = checkPreconditions()
        if (isNotSuccess(error)) {
            callback.onCallback(null, error)
            return
        }
        pushable?.queryPush(activity) { pushConfiguration: PushConfiguration?, e: GamebaseException? ->
            callback.onCallback(pushConfiguration, e)
        }
    }

    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        Logger.d(TAG, "registerPush($pushConfiguration)")
        val error = checkPreconditions()
        if (isNotSuccess(error)) {
            finishRegisterPush(callback, activity, pushConfiguration, notificationOptions, error)
            return
        }
        // Everything below runs once the adapter reports the token registration result.
        pushable?.registerToken(activity, pushConfiguration, notificationOptions) { registerTokenError: GamebaseException? ->
            if (pushConfiguration.pushEnabled && isSuccess(
                    registerTokenError
                )
            ) {
                // The channel is created before notification status is checked, so the per-channel
                // check in getNotificationStatus can see it.
                pushable?.createNotificationChannel(activity.applicationContext)
                if (!isNotificationEnabled(activity.applicationContext)) {
                    // The permission is requested only when the configuration asks for it and the
                    // device runs API 33 or later. Otherwise disabled notifications end with error
                    // code 5.
                    if (pushConfiguration.requestNotificationPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionsUtil.requestPermission(
                            activity,
                            listOf(permission.POST_NOTIFICATIONS),
                            object : PermissionsUtil.ResultCallback {
                                override fun onSuccess() {
                                    // Status is checked again after the request, so a user who
                                    // denies the permission gets error code 5 rather than success.
                                    if (isNotificationEnabled(activity.applicationContext)) {
                                        finishRegisterPush(
                                            callback,
                                            activity,
                                            pushConfiguration,
                                            notificationOptions,
                                            null
                                        )
                                    } else {
                                        finishRegisterPush(
                                            callback, activity, pushConfiguration, notificationOptions, GamebaseError.newErrorWithAppendMessage(
                                                DOMAIN, 5, "Request '" + permission.POST_NOTIFICATIONS + "' " +
                                                        "DENIED!"
                                            )
                                        )
                                    }
                                }

                                override fun onFailure(exception: GamebaseException?) {
                                    finishRegisterPush(
                                        callback,
                                        activity,
                                        pushConfiguration,
                                        notificationOptions,
                                        exception
                                    )
                                }
                            }
                        )
                    } else {
                        finishRegisterPush(
                            callback,
                            activity,
                            pushConfiguration,
                            notificationOptions,
                            GamebaseError.newErrorWithAppendMessage(
                                DOMAIN, 5, "areNotificationsEnabled " +
                                        ": false"
                            )
                        )
                    }
                    // Returns so that the final finishRegisterPush below does not run, which keeps
                    // the caller to a single callback.
                    return@registerToken
                }
            }
            // Reached when push is disabled, token registration failed, or notifications were
            // already enabled. The registration error, null on success, is passed through.
            finishRegisterPush(
                callback,
                activity,
                pushConfiguration,
                notificationOptions,
                registerTokenError
            )
        }
    }

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d(TAG, "getNotificationOptions()")
        // Returns null instead of an error when preconditions fail, so the caller cannot tell why
        // there are no options.
        return if (isNotSuccess(checkPreconditions())) {
            null
        } else pushable?.getNotificationOptions(context)
    }

    private val isUserLoggedIn: Boolean
        get() {
            val userID = Gamebase.getUserID()
            // A null, empty or whitespace-only user ID counts as not logged in.
            return userID != null && !userID.isBlank()
        }

    private fun isNotificationEnabled(context: Context): Boolean {
        val notificationStatus = getNotificationStatus(context)
        // A status lookup that fails counts as disabled.
        return when (notificationStatus) {
            is Outcome.Success -> notificationStatus.peekValue() as Boolean
            is Outcome.Fail -> false
        }
    }

    // On Android O and later, notifications count as disabled if any channel is blocked.
    private fun getNotificationStatus(context: Context): Outcome<GamebaseException, Boolean> {
        var ctx = context
        // An Activity is swapped for its application context before the system service is fetched.
        if (ctx is Activity) ctx = ctx.applicationContext
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mgr = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // If notifications are off for the whole app, the channels are not examined.
                if (!mgr.areNotificationsEnabled()) {
                    return Outcome.success(false)
                }
                // For example, with three channels where one has IMPORTANCE_NONE, the result is
                // success(false).
                return if (mgr.getNotificationChannels().any { nc -> nc.getImportance() == NotificationManager.IMPORTANCE_NONE }) {
                    Outcome.success(false)
                } else {
                    Outcome.success(true)
                }
            } else {
                // Before Android O there are no channels, so the compat app-level flag is the
                // whole answer.
                return Outcome.success(
                    NotificationManagerCompat.from(ctx).areNotificationsEnabled()
                )
            }
        } catch (e: Exception) {
            // Any exception from the system service becomes a failure with code 5999 that wraps
            // the cause.
            return Outcome.fail(
                GamebaseError.newError(
                    DOMAIN,
                    5999, e
                )
            )
        }
    }

    private fun checkPreconditions(): GamebaseException? {
        // Checks run in order and the first failure wins: not initialized (1), then no adapter
        // (10), then not logged in (2).
        return when {
            !Gamebase.isInitialized() -> {
                GamebaseError.newError(DOMAIN, 1)
            }
            pushable == null -> {
                GamebaseError.newErrorWithAppendMessage(DOMAIN, 10, "Push adapter is not exist")
            }
            !isUserLoggedIn -> {
                GamebaseError.newError(DOMAIN, 2)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Launching info updates are ignored.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {}
    private fun notifyListeners(
        settings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        exception: GamebaseException?
    ) {
        // Only PushRegisterListener instances are notified; other PushListener types in the set are
        // skipped.
        val listeners: MutableList<PushRegisterListener> = ArrayList<PushRegisterListener>()
        // Filters into a separate list first, then notifies from that list.
        for (listener in this.listeners) {
            if (listener is PushRegisterListener) {
                listeners.add(listener)
            }
        }
        for (listener in listeners) {
            listener.onRegisterToken(settings, pushConfiguration, options, exception)
        }
    }

    /**
     * The callback fires before listeners are notified, so PushRegisterListener observers see the same
     * error value only after the caller has been told.
     */
    private fun finishRegisterPush(
        callback: GamebaseCallback?,
        activity: Activity,
        configuration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        exception: GamebaseException?
    ) {
        // The caller hears the result first, before any logging or listener calls.
        callback?.onCallback(exception)
        // The rationale value is only logged. An exception from it is reported and swallowed, so
        // the listeners are still notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Logger.d(
                    TAG, "shouldShowRequestPermissionRationale : " + activity.shouldShowRequestPermissionRationale(
                        permission.POST_NOTIFICATIONS
                    )
                )
            } catch (e: java.lang.Exception) {
                reportJsonObject(
                    "GamebaseToastPush.registerPush.finish",
                    "Exception from " + "Activity.shouldShowRequestPermissionRationale(" + permission.POST_NOTIFICATIONS + ")",
                    GamebaseException(DOMAIN, -1, e)
                )
            }
        }
        // Listeners receive the stored init settings together with this registration's
        // configuration, options and error.
        notifyListeners(initSettings, configuration, options, exception)
    }

    companion object {
        private const val TAG = "GamebaseToastPush"
        private const val DOMAIN = "com.pridalio.android.gamebase.toastpush.GamebaseToastPush"
    }

    /**
     * Assigns the two constructor values. It runs after listeners and pushable get their initial
     * values, since those are declared earlier.
     */
    init {
        this.pushType = pushTypeByConfiguration
        this.initSettings = initSettings
    }
}
