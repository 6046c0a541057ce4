/*
 * Uses a ContentProvider's onCreate to register, at runtime, a receiver for the billing
 * PURCHASES_UPDATED broadcast; that receiver then forwards each intent to GamebaseToastIap. The
 * provider serves no data, so every query, type, insert, delete and update call returns null or
 * zero.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build

import androidx.annotation.Keep

/**
 * GamebaseToastIap 초기화를 위한 ContentProvider.
 *
 * [com.android.vending.billing.PURCHASES_UPDATED] Intent를 수신하기 위한 BroadcastReceiver를 등록한다.
 *
 */
@Keep
internal class GamebasePurchaseInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val broadcastReceiver = GamebasePurchaseBroadcastReceiver()
        val intentFilter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
        // The overload that takes an export flag exists only from API 33; RECEIVER_EXPORTED lets
        // broadcasts sent by other apps reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When context is null, no receiver is registered at all.
            context?.registerReceiver(
                broadcastReceiver,
                intentFilter,
                Context.RECEIVER_EXPORTED)
        } else {
            context?.registerReceiver(broadcastReceiver, intentFilter)
        }

        // Returns false whether or not registration happened.
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
