/*
 * Stores a purchase outcome and its callback as a deferred () -> Unit, so that delivery can be
 * scheduled separately from the moment the outcome is known.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class RequestPurchaseResultCallback(
  private val callback: GamebaseDataCallback<PurchasableReceipt>,
  private val data: PurchasableReceipt?,
  private val exception: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * Forwards data and exception unchanged; nothing here checks that exactly one of the two is set.
   */
  fun notifyCallback() {
    callback.onCallback(data, exception)
  }
}
