/*
 * Adapts the two-argument purchase callback so that it can resume a suspended coroutine, as used
 * by suspendPurchase.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Result
import kotlin.coroutines.Continuation

internal class SuspendPurchaseResultCallback(
  private val continuation: Continuation<Pair<PurchasableReceipt?, GamebaseException?>>,
) : (PurchasableReceipt?, GamebaseException?) -> Unit {
  override fun invoke(
    result: PurchasableReceipt?,
    error: GamebaseException?,
  ) {
    resumeWithReceipt(result, error)
  }

  fun resumeWithReceipt(
    result: PurchasableReceipt?,
    error: GamebaseException?,
  ) {
    // Errors are delivered inside a successful Result, so the suspended caller must check the
    // second element of the pair; this may be called only once per continuation.
    continuation.resumeWith(Result.success(result to error))
  }
}
