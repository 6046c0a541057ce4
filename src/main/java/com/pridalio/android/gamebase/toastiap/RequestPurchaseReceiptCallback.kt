/*
 * Captures a purchase receipt, its exception and the target callback so that the final report can
 * run later as a plain () -> Unit.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class RequestPurchaseReceiptCallback(
  private val callback: GamebaseDataCallback<PurchasableReceipt>,
  private val receipt: PurchasableReceipt?,
  private val exception: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * Both values are forwarded exactly as stored; either may be null, so the callback must handle
   * every combination.
   */
  fun notifyCallback() {
    callback.onCallback(receipt, exception)
  }
}
