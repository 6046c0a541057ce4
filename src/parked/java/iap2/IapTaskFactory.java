package iap2;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import i.Nullable;

import java.util.List;

import iap.IapResult;
import iap.LaunchPurchaseParams;
import iap.ProductInfo;
import iap.ReservationRequest;
import iap.ServiceTask;
import iap.StoreClient;
import iap.SubscriptionStatus;
import iap.core.IapClient;
import iap.core.IapUser;
import iap.PurchaseRecord;
import iap.IapResultException;

/**
 * Thin factory: each method builds one ServiceTask bound to the shared client and gives no extra
 * checks.
 */
public class IapTaskFactory {
    @NonNull
    public final IapClient client;
    
    public IapTaskFactory(@NonNull IapClient client) {
        this.client = client;
    }
    
    public static IapTaskFactory of(@NonNull IapClient client) {
        return new IapTaskFactory(client);
    }
    
    @NonNull
    public ServiceTask<Void> createLaunchPurchaseTask(@NonNull Activity activity, @Nullable IapUser user, @NonNull LaunchPurchaseParams params) {
        return new LaunchPurchaseFlowTask(client, activity, user, params.getProductId(), params.getMemo(), params.getOptions());
    }
    
    @NonNull
    public ServiceTask<Void> createConsumeTask(@Nullable IapUser user) {
        return new ConsumeTask(client, user);
    }
    
    @NonNull
    public ServiceTask<List<IapResultException>> createPurchaseHistoryTask(@Nullable IapUser user,
                                                                           @NonNull IapResult result,
                                                                           @Nullable List<IapClient.Type> types) {
        return new UpdatePurchasesTask(client, user, result, types);
    }
    
    @NonNull
    public ServiceTask<Void> createSetupTask(@Nullable IapUser user,
                                             @NonNull StoreClient.ConnectionListener listener) {
        return new SetupTask(client, user, listener);
    }
    
    @NonNull
    public ServiceTask<List<PurchaseRecord>> createActivatedPurchasesTask(@Nullable IapUser user, boolean includeInactive) {
        return new QueryActivatedPurchasesTask(client, user, includeInactive);
    }
    
    @NonNull
    public ServiceTask<Pair<List<ReservationRequest>, List<ProductInfo>>> createProductsAndPurchasesTask(@Nullable IapUser user) {
        return new QueryProductsDetailsTask(client, user);
    }
    
    /**
     * includeInactive is passed as the consumable task's flag for querying previous purchases.
     */
    @NonNull
    public ServiceTask<List<PurchaseRecord>> createPurchasesTask(@Nullable IapUser user, boolean includeInactive) {
        return new QueryConsumablePurchasesTask(client, user, includeInactive);
    }
    
    @NonNull
    public ServiceTask<List<SubscriptionStatus>> createSubscriptionStatusTask(@Nullable IapUser user, boolean includeInactive) {
        return new QuerySubscriptionsStatusTask(client, user, includeInactive);
    }
}
