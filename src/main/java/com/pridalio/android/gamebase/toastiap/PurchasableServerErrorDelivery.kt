package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Sends an error from the Gamebase server to a callback for purchasable items when run, and the
 * item list it passes is always null.
 */
private class PurchasableServerErrorDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val gbServerException: GamebaseException?
) : () -> Unit {

    fun deliverCallback() {
        // The list argument is fixed at null, so the caller sees only gbServerException.
        callback.onCallback(null, gbServerException)
    }

    override fun invoke() {
        deliverCallback()
    }
}
