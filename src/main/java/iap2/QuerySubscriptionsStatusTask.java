package iap2;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import analytics.EventData;
import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapLogger;
import iap.SubscriptionStatus;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.List;

/**
 * Task to query status of subscription products.
 */
public class QuerySubscriptionsStatusTask extends BaseGoogleIapTask<List<SubscriptionStatus>> {
    /**
     * Passed straight through to the subscriptions status query.
     */
    public final boolean forceRefresh;

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config       IAP configuration
     * @param user         The user to be logged in
     * @param forceRefresh Flag passed to the subscriptions status query
     */
    public QuerySubscriptionsStatusTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, boolean forceRefresh) {
        super(config, "QUERY_SUBSCRIPTIONS_STATUS", user);
        this.forceRefresh = forceRefresh;
    }

    @NonNull
    @Override
    @WorkerThread
    public List<SubscriptionStatus> call() throws IapException {
        IapLogger.debug("GoogleIapTask", "Execute the subscriptions status query task.");

        // Check if the user id is set
        checkUserId();

        // Return subscriptions status list
        List<SubscriptionStatus> result = querySubscriptionsStatus(forceRefresh);
        IapLogger.debug("GoogleIapTask", "Subscriptions status query was successful: " + result);
        // The success event is logged only for a non-empty list.
        if (!result.isEmpty()) {
            EventData eventData = EventData.newBuilder()
                    .setSubscriptions(result)
                    .build();
            logSuccess("QUERY_SUBSCRIPTIONS_STATUS", "Subscriptions status query was successful(" +
                    result.size() + " purchases).", eventData);
        }
        return result;
    }

    @VisibleForTesting
    public QuerySubscriptionsStatusTask(@NonNull GoogleIapClient config, @Nullable IapAccount user,
            @NonNull EventLogger eventLogger, boolean forceRefresh) {
        super(config, "QUERY_SUBSCRIPTIONS_STATUS", user, eventLogger);
        this.forceRefresh = forceRefresh;
    }
}
