/*
 * Forwards a request for the item list of the given type to iap.requestItemList and returns its
 * products-or-error Pair unchanged.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException

private suspend fun requestItemListPurchasableGbServerJob(
    iap: GamebaseToastIap,
    webSocket: GamebaseWebSocket?,
    requestItemType: GamebaseToastIap.RequestItemType,
): Pair<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?> {
    // The !! throws NullPointerException when webSocket is null, before any request is made.
    return iap.requestItemList(webSocket!!, requestItemType)
}
