/*
 * Declares the contract for a push module: initialize with an activity and
 * GamebaseToastPushInitSettings, then register or unregister the token and query push settings or
 * token info through callbacks. Channel creation and options lookup take only a Context and have
 * no callback.
 */
package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

@Keep
interface GamebaseToastPushable {

    /**
     * Returns its nullable exception directly rather than through a callback.
     */
    fun initialize(
        activity: Activity,
        pushInitSettings: GamebaseToastPushInitSettings
    ): GamebaseException?

    fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        continuation: (GamebaseException?) -> Unit
    )

    fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit)

    fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit)

    fun queryTokenInfo(
        activity: Activity,
        callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit
    )

    fun createNotificationChannel(context: Context)

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions
}
