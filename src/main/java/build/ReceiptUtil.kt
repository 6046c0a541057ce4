package build

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Checks the receipts that the store module gives back.
 */
object ReceiptUtil {
    /**
     * A receipt is valid when it holds every field that PurchasableReceipt marks as not null.
     */
    @JvmStatic
    fun isValid(receipt: PurchasableReceipt?): Boolean =
        receipt != null && listOf(
            receipt.userId, receipt.marketItemId, receipt.productType,
            receipt.paymentSeq, receipt.storeCode, receipt.currency
        ).none { it.isNullOrEmpty() }
}
