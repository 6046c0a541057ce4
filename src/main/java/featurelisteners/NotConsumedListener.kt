package featurelisteners

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Hears the result of asking for the purchases of an IAP app key that are not consumed yet.
 */
interface NotConsumedListener {
    /**
     * payload, the receipt list and GBException are each nullable. iapAppKey names the key that
     * was asked about.
     */
    fun onItemListOfNotConsumed(iapAppKey: String, payload: PurchasableReceipt?, purchasableReceiptList: List<PurchasableReceipt>?, GBException: GamebaseException?)
}
