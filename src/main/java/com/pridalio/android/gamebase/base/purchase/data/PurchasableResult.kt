/*
 * Carries the outcome of a purchase request: a status code, a message, an optional cause and an
 * optional receipt.
 */
package com.pridalio.android.gamebase.base.purchase.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

data class PurchasableResult(
    val code: Int,
    val message: String,
    val cause: Throwable?,
    val receipt: PurchasableReceipt?
) : ValueObject() {

    // A zero code means the purchase request succeeded.
    fun isSuccess(): Boolean = code == 0

    /**
     * Any nonzero code, negative included, counts as failure.
     */
    fun isFailure(): Boolean = !isSuccess()
}
