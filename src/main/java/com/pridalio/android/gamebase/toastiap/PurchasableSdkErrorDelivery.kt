package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Passes an error raised by the IAP SDK to a callback for purchasable items when run, and the item
 * list it passes is always null.
 */
private class PurchasableSdkErrorDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val iapSdkException: GamebaseException?
) : () -> Unit {

    fun deliverCallback() {
        // The exception is forwarded as captured, even if it is null.
        callback.onCallback(null, iapSdkException)
    }

    override fun invoke() {
        deliverCallback()
    }
}
