package observer;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Told each purchase result of the store (GamebaseToastIap): the IAP app key, store, item, payload,
 * receipt and error.
 */
public interface UserDataObserver extends IapListener {
    /**
     * itemSeq is a boxed Long with no annotation, so it can be null; unbox it with care.
     */
    void onPurchase(String appKey, String storeCode, Long itemSeq, String gamebaseProductId, String payload,
                    PurchasableReceipt receipt, GamebaseException exception);
}
