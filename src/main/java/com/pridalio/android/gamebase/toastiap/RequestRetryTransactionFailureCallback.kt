/*
 * Packages a retry-transaction failure with its callback as a deferred () -> Unit, so that the
 * error can be reported later.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

internal class RequestRetryTransactionFailureCallback(
  private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
  private val exception: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * The result is always null; the stored exception is passed as is, even when it is null.
   */
  fun notifyCallback() {
    callback.onCallback(null, exception)
  }
}
