package featurelisteners

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * Hears the result of asking the store module for the purchasable items of an IAP app key.
 */
interface ItemListListener {
    /**
     * Both the settings and GBException are nullable, so check GBException before using the
     * settings.
     */
    fun onItemListPurchasable(iapAppKey: String, purchaseInitSettings: JSONObject?, GBException: GamebaseException?)
}
