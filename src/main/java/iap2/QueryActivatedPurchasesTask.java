/*
 * Returns the current user's activated purchases and first settles Google Play "subs" purchases
 * that are missing from that list. It checks the user ID, queries subscription purchases, and then
 * queries activated purchases. Each subscription whose product ID is not already activated goes
 * through processPurchase. If any did, the activated list is queried again. A success event is
 * logged only when the final list is not empty.
 */
package iap2;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;

import analytics.EventData;
import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapPurchase;
import iap.IapLogger;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to query activated purchases.
 */
public class QueryActivatedPurchasesTask extends ReprocessPurchaseTask<List<IapPurchase>> {
    public final boolean includeRestorable;

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config    IAP configuration
     * @param user      The user to be logged in
     * @param includeRestorable Flag passed to the activated purchases query
     */
    public QueryActivatedPurchasesTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, boolean includeRestorable) {
        super(config, "QUERY_ACTIVATED_PURCHASES", user);
        this.includeRestorable = includeRestorable;
    }

    /**
     * Matches only by product ID, so purchase order and duplicates play no part. For example,
     * purchases for products A and B against an activated list holding A yield [B]. An empty
     * activated list returns every purchase. A purchase whose findProductId result equals no
     * activated ID is kept.
     */
    @NonNull
    @VisibleForTesting
    public List<Purchase> filterNewPurchases(@NonNull List<Purchase> purchases, @NonNull List<IapPurchase> iapPurchases) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            boolean isAlreadyProcessed = false;
            for (IapPurchase iapPurchase : iapPurchases) {
                String productId = findProductId(purchase);
                if (iapPurchase.getProductId().equals(productId)) {
                    isAlreadyProcessed = true;
                    break;
                }
            }
            if (!isAlreadyProcessed) {
                result.add(purchase);
            }
        }
        return result;
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> call() throws IapException {
        IapLogger.debug("GoogleIapTask", "Execute the activated purchase query task.");

        // Check if the user id is set
        checkUserId();

        List<Purchase> subscriptions = queryPurchases("subs");
        List<IapPurchase> result = queryActivatedPurchases(includeRestorable);

        // Process purchases that have not been processed
        List<Purchase> newPurchases = filterNewPurchases(subscriptions, result);
        // A failure on one purchase is swallowed, so the rest are still tried and the query result
        // is still returned.
        for (Purchase purchase : newPurchases) {
            try {
                processPurchase(purchase, null);
            } catch (IapException ignored) {
            }
        }

        // The second query runs only when something was processed, so newly activated purchases
        // appear in the result. Otherwise the first list is reused.
        if (!newPurchases.isEmpty()) {
            result = queryActivatedPurchases(includeRestorable);
        }

        // Return activated purchases list
        IapLogger.debug("GoogleIapTask", "Activated purchases query was successful: " + result);
        // An empty result returns without logging a success event.
        if (!result.isEmpty()) {
            EventData eventData = EventData.newBuilder()
                    .setPurchases(result)
                    .build();
            logSuccess("QUERY_ACTIVATED_PURCHASES", "Activated purchases query was successful(" +
                    result.size() + " purchases).", eventData);
        }
        return result;
    }

    @VisibleForTesting
    public QueryActivatedPurchasesTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, boolean includeRestorable,
            @NonNull EventLogger eventLogger) {
        super(config, "QUERY_ACTIVATED_PURCHASES", user, eventLogger);
        this.includeRestorable = includeRestorable;
    }
}
