/*
 * Delays delivery of a freshly built purchase exception: the callback and exception are captured
 * now, and invoking the object reports them later.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class RequestPurchaseNewExceptionCallback(
  private val callback: GamebaseDataCallback<PurchasableReceipt>,
  private val newException: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * The receipt slot is always null; newException is passed unchanged, including when it is null.
   */
  fun notifyCallback() {
    callback.onCallback(null, newException)
  }
}
