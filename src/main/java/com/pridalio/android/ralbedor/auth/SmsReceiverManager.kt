package com.pridalio.android.ralbedor.auth

import android.content.Context
import android.content.IntentFilter
import android.provider.Telephony
import ralbedor.log.Logger

/**
 * Registers the SMS receiver while the login page is shown and hands the authentication code of
 * the next SMS from the login service to the page's listener.
 *
 * @param supportsSmsHash whether the app has a signature hash for SMS (messages then name the app)
 */
internal class SmsReceiverManager(context: Context, val supportsSmsHash: Boolean) {
    private val receiver = SmsBroadcastReceiver()
    /**
     * Guards both ways: no double registration, and no unregister of a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private var registered = false

    fun register(context: Context) {
        if (!registered) {
            // Receives the system SMS_RECEIVED broadcast, which reaches the app only when it holds
            // the RECEIVE_SMS permission.
            context.registerReceiver(receiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
            registered = true
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            context.unregisterReceiver(receiver)
            registered = false
        }
    }

    fun startListening(listener: AuthPlugin.SmsAuthListener) {
        Logger.debug(SmsReceiverConstants.SMS_RECEIVER_TAG, "startListening(supportsSmsHash=$supportsSmsHash)")
        // Listening and registering are separate steps; a listener hears nothing until register
        // has been called.
        receiver.setListener(listener)
    }

    override fun toString() = "SmsReceiverManager(registered=$registered)"
}
