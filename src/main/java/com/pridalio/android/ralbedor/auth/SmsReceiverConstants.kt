/*
 * Log tag, and the sender address that SmsBroadcastReceiver accepts auth messages from.
 */
package com.pridalio.android.ralbedor.auth

internal object SmsReceiverConstants {
    const val SMS_RECEIVER_TAG = "SMSBroadcastReceiver"
    const val SMS_SENDER_NUMBER = "15550123"
}
