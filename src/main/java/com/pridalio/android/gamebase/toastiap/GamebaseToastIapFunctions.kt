/*
 * Handles a purchase broadcast by querying the store for consumable purchases and announcing the
 * newest promo receipt to registered event handlers. The extension delegates to
 * onReceivedBroadcastInternal. That function first requires a current activity, unless the store
 * code is one that may run without one. It then requests consumable purchases with a default
 * configuration. From a successful result it picks the latest "Promo" receipt and sends it as a
 * "purchaseUpdated" message. The null-response error is built once when the file loads and is
 * shared as a single exception instance.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.result.GamebaseUtility

internal val webSocketResponseNullError: GamebaseException = GamebaseError.newErrorWithAppendMessage(
    "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
    4999,
    "webSocket response is null"
)

/**
 * Passes the receiver explicitly so the same logic can also be called with any GamebaseToastIap
 * instance.
 */
internal fun GamebaseToastIap.onReceivedBroadcast(purchasable: GamebaseToastPurchasable) {
    onReceivedBroadcastInternal(this, purchasable)
}

internal fun onReceivedBroadcastInternal(iap: GamebaseToastIap, purchasable: GamebaseToastPurchasable) {
    // Stores in this list may request purchases without an activity.
    val nullAbleActivityStoreCodeList = listOf("GOOGLE_PLAY_STORE")
        .mapNotNull { GamebaseUtility.getStringField("com.cynovio.android.iap.IapStoreCode", it, true) }
    val storeCode = iap.storeCode
    val activity = GamebaseCore.getInstance2().currentActivity

    // mapNotNull drops store codes whose lookup yields null, so if nothing resolves, the list is
    // empty and every store then needs a non-null activity.
    if (storeCode !in nullAbleActivityStoreCodeList && activity == null) {
        reportJsonObject(
            "GamebaseToastIap.onReceivedBroadcast",
            "'lastCachedActivity' is null in NonNull store('${iap.storeCode}')",
            null
        )
        // Stops before any purchase request, so no callback runs and no event is sent.
        return
    }

    val gamebaseToastPurchase = purchasable
    // No builder options are set, so the request uses the configuration's defaults.
    val purchasableConfiguration = PurchasableConfiguration.newBuilder()
        .build()

    gamebaseToastPurchase.requestConsumablePurchases(
        activity,
        storeCode,
        purchasableConfiguration,
    ) { purchaseReceiptList: List<PurchasableReceipt>?, error: GamebaseException? ->
        if (isNotSuccess(error)) {
            // Errors end the callback silently, and handlers receive nothing.
            return@requestConsumablePurchases
        }

        // A null list, an empty list or a list with no promo receipts sends nothing; for promo
        // receipts with purchaseTime 100 and 250, only the 250 one is sent, so at most one message
        // goes out per broadcast.
        purchaseReceiptList?.let { receiptList ->
            receiptList.filter { (it.purchaseType == "Promo") }
                .maxByOrNull { it.purchaseTime }
                ?.also {
                    GamebaseEventHandlerManager.notifyAllHandlers(
                        GamebaseEventMessage("purchaseUpdated", it.toJsonString())
                    )
                }
        }
    }
}
