/*
 * Fills missing gamebase product ids on a list of receipts, running one async lookup per receipt
 * inside coroutineScope and awaiting them all. Each result is either the receipt paired with a
 * null error, or null paired with the failure's error. The receipts are changed in place: userId
 * and gamebaseProductId are written onto the caller's objects. If any lookup throws,
 * coroutineScope cancels the others and rethrows.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.reportErrorJsonObject
import com.pridalio.android.gamebase.result.Outcome
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import ui.PurchasableReceiptBase

/**
 * Concurrently fills the gamebaseProductIds of the receipts, one product lookup per receipt.
 */
internal suspend fun List<PurchasableReceiptBase>.toFilledIdWithException(
    iap: GamebaseToastIap,
    storeCode: String,
    webSocket: GamebaseWebSocket
): List<Pair<PurchasableReceiptBase?, GamebaseException?>> =
    coroutineScope {
        // awaitAll keeps the order of the deferred list, so result i belongs to input receipt i.
        map { receipt ->
            async {
                // Receipts that need no product id lookup are returned as they are.
                if (!iap.productsWithoutId(storeCode, receipt.gamebaseProductId)) {
                    receipt to null
                } else {
                    // Writes the current user id only when one is available and the receipt's own
                    // userId is null or empty.
                    Gamebase.getUserID()
                        ?.takeIf { receipt.userId.isNullOrEmpty() }
                        ?.run { receipt.userId = this }
                    // Each receipt gets its own fetch by market item id, so duplicate item ids are
                    // fetched more than once.
                    val products = iap.fetchProducts(webSocket, receipt.getMarketItemId())
                    // Runs with iap as the receiver so firstOrFailAsOutcome is resolved against
                    // it.
                    val outcome = with(iap) {
                        products.firstOrFailAsOutcome(storeCode, receipt.getMarketItemId())
                    }
                    when (outcome) {
                        is Outcome.Success -> {
                            receipt.gamebaseProductId = outcome.value.gamebaseProductId
                            receipt to null
                        }
                        is Outcome.Failure -> {
                            reportErrorJsonObject(
                                "List<PurchasableReceiptBase>?.toFilledIdWithException",
                                outcome.error?.message,
                                outcome.error
                            )
                            // If the failure carries no error, this pair is null to null.
                            null to outcome.error
                        }
                    }
                }
            }
        }.awaitAll()
    }
