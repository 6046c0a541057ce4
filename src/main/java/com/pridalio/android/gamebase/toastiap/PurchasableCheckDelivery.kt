/*
 * Reports a failed check to a callback for purchasable items when run as a no-argument function,
 * and the list it passes is always null.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

private class PurchasableCheckDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val checkException: GamebaseException?
) :
    () -> Unit {

    fun deliverCallback() {
        // Only the stored check exception reaches the caller, and that exception itself may be
        // null.
        callback.onCallback(null, checkException)
    }

    override fun invoke() {
        deliverCallback()
    }
}
