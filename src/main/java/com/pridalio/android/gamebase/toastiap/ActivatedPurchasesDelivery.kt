/*
 * Holds a receipt list and an error captured earlier, and passes both to a Gamebase data callback
 * when it runs as a no-argument function.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

private class ActivatedPurchasesDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableReceipt>>,
    private val data: List<PurchasableReceipt>?,
    private val exception: GamebaseException?
) : () -> Unit {
    /**
     * Both values go through unchanged, nulls included, and nothing checks them first.
     */
    fun deliverCallback() {
        callback.onCallback(data, exception)
    }

    /**
     * Lets the object be used anywhere a () -> Unit is expected.
     */
    override fun invoke() {
        deliverCallback()
    }
}
