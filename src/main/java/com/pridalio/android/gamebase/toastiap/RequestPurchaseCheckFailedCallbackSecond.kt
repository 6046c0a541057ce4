/*
 * Holds a receipt callback and a check exception as a () -> Unit; running it reports the failure
 * to the callback later.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class RequestPurchaseCheckFailedCallbackSecond(
  private val callback: GamebaseDataCallback<PurchasableReceipt>,
  private val checkException: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * Always sends a null receipt; a null checkException leaves the callback with neither a result
   * nor an error to act on.
   */
  fun notifyCallback() {
    callback.onCallback(null, checkException)
  }
}
