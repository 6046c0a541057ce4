/*
 * Adapts a two-argument receipts-or-error callback to a suspended coroutine. Each call resumes the
 * stored continuation with both values packed into one Pair, and the suspended caller receives
 * that Pair as its result.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private class ActivatedPurchasesResume(
    private val continuation: Continuation<Pair<List<PurchasableReceipt>?, GamebaseException?>>
) : (List<PurchasableReceipt>?, GamebaseException?) -> Unit {

    fun resumeWithResult(
        purchasableReceiptList: List<PurchasableReceipt>?,
        exception: GamebaseException?
    ) {
        // A coroutine continuation must be resumed only once, so each instance is meant to be
        // invoked at most one time.
        continuation.resume(Pair(purchasableReceiptList, exception))
    }

    override fun invoke(
        purchasableReceiptList: List<PurchasableReceipt>?,
        exception: GamebaseException?
    ) {
        // Gives the function-type form the same behaviour as the named method.
        resumeWithResult(purchasableReceiptList, exception)
    }
}
