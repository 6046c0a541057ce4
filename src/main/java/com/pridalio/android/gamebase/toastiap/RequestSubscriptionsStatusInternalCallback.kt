/*
 * Bridges a callback-style subscription status query into a coroutine: the waiting caller gets
 * back whatever the query reports, both list and exception, as one pair.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import kotlin.Result
import kotlin.coroutines.Continuation

// Resumes the waiting coroutine with the subscription list and exception as a pair.
internal class RequestSubscriptionsStatusInternalCallback(
  private val continuation:
    Continuation<Pair<List<PurchasableSubscriptionStatus>?, GamebaseException?>>,
) : (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit {
  override fun invoke(
    subscriptions: List<PurchasableSubscriptionStatus>?,
    exception: GamebaseException?,
  ) {
    resumeWithSubscriptions(subscriptions, exception)
  }

  fun resumeWithSubscriptions(
    subscriptions: List<PurchasableSubscriptionStatus>?,
    exception: GamebaseException?,
  ) {
    // This always resumes with success, even when an exception is present, so the caller inspects
    // the pair instead of catching; a continuation may be resumed only once, so the callback must
    // fire once.
    continuation.resumeWith(Result.success(subscriptions to exception))
  }
}
