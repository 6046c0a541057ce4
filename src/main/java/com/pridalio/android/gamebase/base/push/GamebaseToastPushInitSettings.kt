/*
 * Groups the app key, push type and zone type that GamebaseToastPushable.initialize receives.
 */
package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseToastPushInitSettings(
    val appKey: String,
    val pushType: String,
    val zoneType: String
) : ValueObject()
