/*
 * Suspends the calling coroutine until the purchasable reports a purchase result, returning the
 * receipt and exception as a pair instead of throwing.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import org.json.JSONObject
import kotlin.coroutines.suspendCoroutine

internal suspend fun suspendPurchase(
  purchasable: GamebaseToastPurchasable,
  activity: Activity,
  storeCode: String,
  itemSeq: Long,
  gamebasePayload: JSONObject,
): Pair<PurchasableReceipt?, GamebaseException?> =
  suspendCoroutine { continuation ->
    purchasable.purchase(
      activity,
      storeCode,
      itemSeq,
      gamebasePayload,
      SuspendPurchaseResultCallback(continuation),
    )
  }
