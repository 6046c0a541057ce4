/*
 * Lets a GamebaseToastIap fetch product details from a coroutine, passing along its own storeCode;
 * failures come back as the pair's second element instead of being thrown.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

suspend fun GamebaseToastIap.iapSdkJob(
  purchasable: GamebaseToastPurchasable,
  activity: Activity,
  requestItemType: GamebaseToastIap.RequestItemType,
): Pair<List<PurchasableItem>?, GamebaseException?> =
  suspendIAPRequestProductDetails(purchasable, activity, storeCode, requestItemType)
