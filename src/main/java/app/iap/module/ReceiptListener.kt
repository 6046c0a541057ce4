/*
 * Receives one store result with at most one purchase receipt.
 */
package app.iap.module

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import iap.IapResult

interface ReceiptListener {
    fun onResult(
        storeCode: String,
        result: IapResult,
        receipt: PurchasableReceipt?
    )
}
