package featurelisteners

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import pushlistener.PushListener

/**
 * Hears the result of registering the push token, with the settings it was registered with
 * (GamebaseToastPush tells its listeners of each registerPush).
 */
interface PushRegisterListener : PushListener {
    /**
     * Called with the settings and configuration used for the registration. notificationOptions
     * and GBException may be null.
     */
    fun onRegisterToken(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        GBException: GamebaseException?
    )
}
