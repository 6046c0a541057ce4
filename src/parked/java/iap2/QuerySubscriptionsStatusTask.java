package iap2;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import analytics.EventData;
import analytics.EventLogger;

import annotation.BackgroundThread;
import annotation.Fallback;
import annotation.Nullable;

import iap.Logger;
import iap.SubscriptionStatus;
import iap.core.CoreConfig;
import iap.core.IapUser;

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
    public QuerySubscriptionsStatusTask(@NonNull CoreConfig config, @Nullable IapUser user, boolean forceRefresh) {
        super(config, "QUERY_SUBSCRIPTIONS_STATUS", user);
        this.forceRefresh = forceRefresh;
    }

    @NonNull
    @Override
    @BackgroundThread
    public List<SubscriptionStatus> call() throws IapException {
        Logger.debug("GoogleIapTask", "Execute the subscriptions status query task.");

        // Check if the user id is set
        checkUserId();

        // Return subscriptions status list
        List<SubscriptionStatus> result = querySubscriptionsStatus(forceRefresh);
        Logger.debug("GoogleIapTask", "Subscriptions status query was successful: " + result);
        // The success event is logged only for a non-empty list.
        if (!result.isEmpty()) {
            EventData eventData = EventData.newBuilder()
                    .setSubscriptionStatusList(result)
                    .build();
            logSuccess("QUERY_SUBSCRIPTIONS_STATUS", "Subscriptions status query was successful(" +
                    result.size() + " purchases).", eventData);
        }
        return result;
    }

    @Fallback
    public QuerySubscriptionsStatusTask(@NonNull CoreConfig config, @Nullable IapUser user,
            @NonNull EventLogger eventLogger, boolean forceRefresh) {
        super(config, "QUERY_SUBSCRIPTIONS_STATUS", user, eventLogger);
        this.forceRefresh = forceRefresh;
    }
}
