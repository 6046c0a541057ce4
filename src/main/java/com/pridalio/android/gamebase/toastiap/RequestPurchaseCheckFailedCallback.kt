/*
 * Bundles a receipt callback with a purchase-check exception so the failure report can be passed
 * around as a () -> Unit and run later.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class RequestPurchaseCheckFailedCallback(
  private val callback: GamebaseDataCallback<PurchasableReceipt>,
  private val checkException: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * The receipt is always null; if checkException is also null, the callback receives neither data
   * nor error.
   */
  fun notifyCallback() {
    callback.onCallback(null, checkException)
  }
}
