/*
 * Receives a store result with a nullable list of subscription statuses, passed as receipts.
 */
package app.iap.module

import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import iap.IapResult

interface SubscriptionStatusListener {
    fun onResult(
        storeCode: String,
        result: IapResult,
        receipts: List<PurchasableSubscriptionStatus>?
    )
}
