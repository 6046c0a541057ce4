package observer;

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Told each receipt of a successful purchase (GamebaseToastIap).
 */
public interface LevelUpObserver {
    void onPurchaseReceipt(String storeCode, PurchasableReceipt receipt);
}
