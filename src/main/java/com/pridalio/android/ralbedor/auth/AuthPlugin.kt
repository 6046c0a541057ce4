/*
 * Contract for a broadcast-receiver plugin that, once started, reports a received SMS auth code or
 * a failure to its listener.
 */
package com.pridalio.android.ralbedor.auth

import android.content.BroadcastReceiver

interface AuthPlugin {
    val broadcastReceiver: BroadcastReceiver
    val className: String
    val action: String

    fun start(listener: SmsAuthListener)

    interface SmsAuthListener {
        fun onAuthCodeReceived(smsAuthCode: String)
        fun onFailure()
    }
}
