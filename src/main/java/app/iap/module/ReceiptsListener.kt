/*
 * Receives a store result with a nullable list of purchase receipts.
 */
package app.iap.module

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import iap.IapResult

interface ReceiptsListener {
    fun onResult(
        storeCode: String,
        result: IapResult,
        receipts: List<PurchasableReceipt>?
    )
}
