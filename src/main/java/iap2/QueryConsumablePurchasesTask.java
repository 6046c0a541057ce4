package iap2;

import androidx.annotation.NonNull;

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

import java.util.List;

/**
 * Task to query consumable purchases.
 */
public class QueryConsumablePurchasesTask extends ReprocessAllPurchasesTask<List<IapPurchase>> {
    /**
     * Passed straight through to the consumable purchases query.
     */
    public final boolean includeAll;

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config     IAP configuration
     * @param user       The user to be logged in
     * @param includeAll Flag passed to the consumable purchases query
     */
    public QueryConsumablePurchasesTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, boolean includeAll) {
        super(config, "QUERY_CONSUMABLE_PURCHASES", user);
        this.includeAll = includeAll;
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> call() throws IapException {
        // Unprocessed in-app purchases, including legacy ones, are reprocessed first so they
        // appear in the query result.
        IapLogger.debug("GoogleIapTask", "Execute the consumable purchases query task.");

        // Check if the user id is set
        checkUserId();

        // Reprocess purchases that have not been processed
        reprocessPurchasesOfType("inapp");

        // Return consumable purchases list
        List<IapPurchase> result = queryConsumablePurchases(includeAll);
        IapLogger.debug("GoogleIapTask", "Consumable purchases query was successful: " + result);
        // No success event is logged for an empty list.
        if (!result.isEmpty()) {
            EventData eventData = EventData.newBuilder()
                    .setPurchases(result)
                    .build();
            logSuccess("QUERY_CONSUMABLE_PURCHASES", "Consumable purchases query was successful(" +
                    result.size() + " purchases).", eventData);
        }
        return result;
    }

    @VisibleForTesting
    public QueryConsumablePurchasesTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, boolean includeAll,
            @NonNull EventLogger eventLogger) {
        super(config, "QUERY_CONSUMABLE_PURCHASES", user, eventLogger);
        this.includeAll = includeAll;
    }
}
