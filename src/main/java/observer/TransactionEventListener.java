package observer;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONObject;

/**
 * Told each result of the purchasable item list (GamebaseToastIap): the IAP app key, the purchase
 * module's settings and the error.
 */
public interface TransactionEventListener extends IapListener {
    /**
     * purchaseInitSettings is the purchase module's settings object for this app key.
     */
    void onTransactionEvent(String appKey, JSONObject purchaseInitSettings, GamebaseException exception);
}
