package observer;

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Told each receipt of a successful purchase (GamebaseToastIap).
 */
public interface LevelUpObserver extends IapListener {
    /**
     * storeCode names the store whose purchase produced this receipt.
     */
    void onPurchaseReceipt(String storeCode, PurchasableReceipt receipt);
}
