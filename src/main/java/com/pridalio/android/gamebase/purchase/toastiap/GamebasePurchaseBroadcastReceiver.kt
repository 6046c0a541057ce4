/*
 * Receives broadcasts and passes each context and intent, unchanged, to GamebaseToastIap after
 * writing a verbose log line.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap

@Keep
internal class GamebasePurchaseBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.v(TAG, "${TAG}.onReceive()")

        // A null context or intent is passed through as is; this receiver does no checks of its
        // own.
        GamebaseToastIap.onReceive(context, intent)
    }

    companion object {

        private const val TAG = "GamebasePurchaseBroadcastReceiver"
    }
}
