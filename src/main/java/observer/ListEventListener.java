package observer;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

import java.util.List;

import purchasable.PurchasableProduct;

/**
 * Told each list of unconsumed purchases (GamebaseToastIap): the IAP app key, the receipt whose
 * product lookup failed or the receipts, and the error.
 */
public interface ListEventListener extends IapListener {
    /**
     * data holds the receipt whose product lookup failed, and receipts holds the list; either may
     * be absent.
     */
    void onListEvent(String appKey, PurchasableProduct data, List<PurchasableReceipt> receipts, GamebaseException exception);
}
