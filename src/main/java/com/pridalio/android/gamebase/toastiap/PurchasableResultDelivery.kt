/*
 * Delivers a finished list of purchasable items to a Gamebase callback when run, and the error it
 * passes is always null.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

private class PurchasableResultDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val resultProducts: List<PurchasableItem>?
) : () -> Unit {

    fun deliverCallback() {
        // resultProducts may itself be null, and it is passed on as it is.
        callback.onCallback(resultProducts, null)
    }

    override fun invoke() {
        deliverCallback()
    }
}
