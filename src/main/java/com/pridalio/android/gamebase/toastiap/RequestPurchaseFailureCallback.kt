/*
 * Packages a receipt callback with a product Outcome so the report can be handed around as a () ->
 * Unit and triggered later.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.result.Outcome

// Forwards the exception held by a failed outcome to the data callback.
internal class RequestPurchaseFailureCallback(
  private val callback: GamebaseDataCallback<PurchasableReceipt>,
  private val result: Outcome<GamebaseException, GamebaseToastIap.GamebaseProduct>,
) : () -> Unit {
  override fun invoke() {
    notifyFailure()
  }

  fun notifyFailure() {
    // This must only be built from a failed Outcome whose value is a GamebaseException: both casts
    // are unchecked here, so any other outcome throws ClassCastException when invoked.
    callback.onCallback(null, (result as Outcome.Fail<*>).peekValue() as GamebaseException)
  }
}
