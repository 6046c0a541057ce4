/*
 * Receives SMS broadcasts, keeps only messages whose sender matches SMS_SENDER_NUMBER, extracts an
 * auth code from each message body with SmsCodeParser and passes it to the listener given through
 * setListener. Nothing is delivered before setListener is called, because the listener starts as
 * null.
 */
package com.pridalio.android.ralbedor.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import com.pridalio.android.ralbedor.auth.SmsReceiverConstants.SMS_RECEIVER_TAG
import com.pridalio.android.ralbedor.auth.SmsReceiverConstants.SMS_SENDER_NUMBER
import ralbedor.log.Logger as Logger2
import util.SmsCodeParser

class SmsBroadcastReceiver : BroadcastReceiver() {

    private var listener: AuthPlugin.SmsAuthListener? = null

    fun setListener(listener: AuthPlugin.SmsAuthListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.debug(SMS_RECEIVER_TAG, "SmsReceiver onReceive")

        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            return

        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
        // One broadcast can carry several messages, and each matching one with a non-blank code
        // triggers its own onAuthCodeReceived call.
        messages.forEach {
            val address = it.displayOriginatingAddress
            val messageBody = it.displayMessageBody

            if (address.equals(SMS_SENDER_NUMBER, true)) {
                // return@forEach skips only this message; the remaining messages are still
                // checked.
                if (messageBody.isBlank()) return@forEach

                val authCode = SmsCodeParser.extractAuthCode(messageBody)
                if (authCode.isNullOrBlank()) {
                    Logger2.warn(SMS_RECEIVER_TAG, "The authCode is empty.")
                } else {
                    authCode?.let { listener?.onAuthCodeReceived(authCode) }
                }
            }
        }
    }
}
