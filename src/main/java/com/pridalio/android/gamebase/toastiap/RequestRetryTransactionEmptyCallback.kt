/*
 * Reports a retry request that had nothing to process, packaged as a () -> Unit so the report can
 * run later.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

internal class RequestRetryTransactionEmptyCallback(
  private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
) : () -> Unit {
  override fun invoke() {
    notifyEmptyRetryResult()
  }

  fun notifyEmptyRetryResult() {
    // The lists are set to empty rather than left at their defaults, so the receiver can iterate
    // both without null checks; the error is always null.
    val result = PurchasableRetryTransactionResult()
    result.successList = emptyList()
    result.failList = emptyList()
    callback.onCallback(result, null)
  }
}
