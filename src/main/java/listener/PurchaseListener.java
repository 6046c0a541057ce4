package listener;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Told each store purchase result that analytics hears, with the user's level at that time.
 */
public interface PurchaseListener extends AnalyticsListener {
    /**
     * All eight arguments are nullable, so check each one, including the receipt and the
     * exception, before use.
     */
    void onIapPurchase(@Nullable String iapAppKey, @Nullable String storeCode, @Nullable Long amount, @Nullable String itemId,
                       @Nullable String itemName, @Nullable PurchasableReceipt receipt, @Nullable Integer userLevel,
                       @Nullable GamebaseException exception);
}
