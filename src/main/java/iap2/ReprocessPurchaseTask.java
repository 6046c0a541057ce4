package iap2;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapPurchase;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.List;

/**
 * Task to reprocess purchases.
 *
 * @param <T> Result object type
 */
public abstract class ReprocessPurchaseTask<T> extends PurchaseTask<T> {

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config      IAP configuration
     * @param processName Process name in action log
     * @param user        The user to be logged in
     */
    public ReprocessPurchaseTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user) {
        super(config, processName, user);
    }

    /**
     * Reprocesses purchases corresponding to the product id.
     *
     * @param productType "inapp" or "subs"
     * @param productId   Product id to reprocessing purchase
     * @return Processed purchase result. {@code null} if the purchase is not matched the product id.
     * @throws IapException If an error occurred
     */
    @WorkerThread
    @Nullable
    public IapPurchase reprocessMatchingPurchase(@NonNull String productType, @NonNull String productId) throws IapException {
        // Only the first purchase matching the product id is processed; others are left untouched.
        List<Purchase> purchasesList = queryPurchases(productType);
        for (Purchase purchase : purchasesList) {
            if (productId.equals(findProductId(purchase))) {
                logEvent("REPROCESS_PURCHASE", "Reprocess purchases(productType: " + productType +
                        ").");
                logReprocessStart(purchase);
                // A processing failure propagates, and then no reprocess-end event is logged.
                IapPurchase purchaseResult = processPurchase(purchase, null);
                logReprocessEnd(purchase);
                return purchaseResult;
            }
        }
        // Null when no owned purchase matches the product id.
        return null;
    }

    @VisibleForTesting
    public ReprocessPurchaseTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user, @NonNull EventLogger eventLogger) {
        super(config, processName, user, eventLogger);
    }
}
