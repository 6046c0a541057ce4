/*
 * Turns the callback from a product details lookup into a resumed coroutine result, choosing by
 * request type which of the valid and invalid item lists to return.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import kotlin.Result
import kotlin.coroutines.Continuation

internal class SuspendIapRequestProductDetailsCallback(
  private val requestType: GamebaseToastIap.RequestItemType,
  private val continuation: Continuation<Pair<List<PurchasableItem>?, GamebaseException?>>,
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {
  override fun invoke(
    validItems: List<PurchasableItem>?,
    invalidItems: List<PurchasableItem>?,
    exception: GamebaseException?,
  ) {
    resumeWithMergedProducts(validItems, invalidItems, exception)
  }

  fun resumeWithMergedProducts(
    validItems: List<PurchasableItem>?,
    invalidItems: List<PurchasableItem>?,
    exception: GamebaseException?,
  ) {
    // Because the when is used as an expression, it must cover every RequestItemType, so adding a
    // constant forces a new branch here.
    val items =
      when (requestType) {
        GamebaseToastIap.RequestItemType.ONLY_VALID -> validItems.orEmpty()
        // Null lists count as empty and order is kept, valid items first: valid [A, B], invalid
        // [C] gives [A, B, C], while ONLY_VALID gives [A, B].
        GamebaseToastIap.RequestItemType.ALL -> validItems.orEmpty() + invalidItems.orEmpty()
      }
    // The list is never null, even when an exception is reported, and it resumes as success so the
    // caller reads the error from the pair.
    continuation.resumeWith(Result.success(items.toList() to exception))
  }
}
