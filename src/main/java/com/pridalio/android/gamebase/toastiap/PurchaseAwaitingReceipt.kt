package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Starts a purchase and suspends until its callback delivers the receipt or the error.
 */
internal suspend fun purchaseAwaitingReceipt(
    purchasable: GamebaseToastPurchasable,
    activity: Activity,
    storeCode: String,
    marketItemId: String,
    gamebaseProductId: String,
    gamebasePayload: JSONObject,
    developerPayload: String?
): Pair<PurchasableReceipt?, GamebaseException?> = suspendCoroutine { cont ->
    purchasable.purchase(
        activity, storeCode, marketItemId, gamebaseProductId, gamebasePayload, developerPayload
    ) { receipt, error -> cont.resume(receipt to error) }
}
