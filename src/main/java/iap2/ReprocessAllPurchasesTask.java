package iap2;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapResult;
import iap.IapResultException;
import iap.IapPurchase;
import iap.IapLogger;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to reprocess all purchases.
 */
public abstract class ReprocessAllPurchasesTask<T> extends PurchaseTask<T> {

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config      IAP configuration
     * @param processName Process name in action log
     * @param user        The user to be logged in
     */
    public ReprocessAllPurchasesTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user) {
        super(config, processName, user);
    }

    /**
     * Reprocesses the purchases of each product type.
     *
     * @return Reprocessed purchase results
     */
    @NonNull
    @WorkerThread
    public List<IapResultException> reprocessAllPurchases() {
        List<IapResultException> results = new ArrayList<>();

        // A query failure for one type is skipped so the other type is still reprocessed.
        for (String productType : new String[]{"inapp", "subs"}) {
            try {
                List<IapResultException> resultList = reprocessPurchasesOfType(productType);
                results.addAll(resultList);
            } catch (IapException ignored) {
                // Exception occurred while querying purchases
            }
        }

        return results;
    }

    /**
     * Reprocesses the purchases of the product type.
     *
     * @param productType "inapp" or "subs"
     * @return Reprocessed purchase results
     * @throws IapException If an error occurred while reprocessing purchases
     */
    @NonNull
    @WorkerThread
    public List<IapResultException> reprocessPurchasesOfType(@NonNull String productType) throws IapException {
        // A failing query throws before anything is processed.
        List<Purchase> purchasesList = queryPurchases(productType);
        if (!purchasesList.isEmpty()) {
            logEvent("REPROCESS_PURCHASES", "Reprocess purchases(productType: " + productType + ", " +
                    purchasesList.size() + " purchases).");
        }

        List<IapResultException> results = new ArrayList<>();
        for (Purchase purchase : purchasesList) {
            IapLogger.debug("GoogleIapTask", "Purchase: " + purchase);

            IapResultException processResult;
            try {
                logReprocessStart(purchase);
                IapPurchase purchaseResult = processPurchase(purchase, null);
                processResult = new IapResultException(IapResult.success(), purchaseResult);
                // The end event is logged only when processing succeeded.
                logReprocessEnd(purchase);
            } catch (IapException e) {
                IapLogger.error("GoogleIapTask", "Failed to reprocess purchase: " + e);
                processResult = new IapResultException(e);
            }
            // Results keep purchase order; failures become result entries instead of stopping the
            // loop.
            results.add(processResult);
        }

        // Legacy purchases are reprocessed along with the in-app purchases
        if ("inapp".equals(productType)) {
            try {
                List<IapResultException> legacyProcessResults = createLegacyReprocessFactory()
                        .createLegacyReprocessTask()
                        .call();
                results.addAll(legacyProcessResults);
            } catch (IapException e) {
                IapLogger.error("GoogleIapTask", "Failed to reprocess purchase: " + e);
                // A legacy task failure is added as one failed result instead of being thrown.
                results.add(new IapResultException(e));
            }
        }

        return results;
    }

    @VisibleForTesting
    public ReprocessAllPurchasesTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user, @NonNull EventLogger eventLogger) {
        super(config, processName, user, eventLogger);
    }
}
