/*
 * Carries a subscription-status lookup result and its callback as a () -> Unit, so that delivery
 * can be run later, separately from the lookup.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

internal class RequestSubscriptionsStatusCallback(
  private val callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>,
  private val data: List<PurchasableSubscriptionStatus>?,
  private val exception: GamebaseException?,
) : () -> Unit {
  override fun invoke() {
    notifyCallback()
  }

  /**
   * The list and exception are delivered as captured; a null list with a null exception reaches
   * the callback unchanged.
   */
  fun notifyCallback() {
    callback.onCallback(data, exception)
  }
}
