/*
 * Creates ServiceTask objects bound to one GoogleIapClient. Each method hands that client, the
 * caller's optional IapAccount and its own arguments to one task constructor, and returns the task
 * without running it.
 */
package iap2;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.List;

import iap.IapResult;
import iap.PurchaseParams;
import iap.ProductInfo;
import iap.IapProduct;
import iap.ServiceTask;
import iap.StoreClient;
import iap.SubscriptionStatus;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;
import iap.IapPurchase;
import iap.IapResultException;

public class IapTaskFactory {
    /**
     * Shared by every task this factory creates.
     */
    @NonNull
    public final GoogleIapClient client;
    
    public IapTaskFactory(@NonNull GoogleIapClient client) {
        this.client = client;
    }
    
    /**
     * Static shorthand for the constructor.
     */
    public static IapTaskFactory of(@NonNull GoogleIapClient client) {
        return new IapTaskFactory(client);
    }
    
    /**
     * Unpacks PurchaseParams into a product id, memo and options; the activity is passed to the
     * task unchanged.
     */
    @NonNull
    public ServiceTask<Void> createLaunchPurchaseTask(@NonNull Activity activity, @Nullable IapAccount user, @NonNull PurchaseParams params) {
        return new LaunchPurchaseFlowTask(client, activity, user, params.getProductId(), params.getMemo(), params.getOptions());
    }
    
    @NonNull
    public ServiceTask<Void> createConsumeTask(@Nullable IapAccount user) {
        return new LoginTask(client, user);
    }
    
    /**
     * The update result and the possibly null list of updated purchases are passed to the task
     * unchanged.
     */
    @NonNull
    public ServiceTask<List<IapResultException>> createPurchaseHistoryTask(@Nullable IapAccount user,
                                                                           @NonNull IapResult result,
                                                                           @Nullable List<GoogleIapClient.UpdatedPurchase> types) {
        return new UpdatePurchasesTask(client, user, result, types);
    }
    
    @NonNull
    public ServiceTask<Void> createSetupTask(@Nullable IapAccount user,
                                             @NonNull StoreClient.ConnectionListener listener) {
        return new SetupTask(client, user, listener);
    }
    
    /**
     * includeInactive is forwarded unchanged, here and in the two methods below.
     */
    @NonNull
    public ServiceTask<List<IapPurchase>> createActivatedPurchasesTask(@Nullable IapAccount user, boolean includeInactive) {
        return new QueryActivatedPurchasesTask(client, user, includeInactive);
    }
    
    /**
     * The task's result pairs a list of IapProduct with a list of ProductInfo.
     */
    @NonNull
    public ServiceTask<Pair<List<IapProduct>, List<ProductInfo>>> createProductsAndPurchasesTask(@Nullable IapAccount user) {
        return new QueryProductsDetailsTask(client, user);
    }
    
    @NonNull
    public ServiceTask<List<IapPurchase>> createPurchasesTask(@Nullable IapAccount user, boolean includeInactive) {
        return new QueryConsumablePurchasesTask(client, user, includeInactive);
    }
    
    @NonNull
    public ServiceTask<List<SubscriptionStatus>> createSubscriptionStatusTask(@Nullable IapAccount user, boolean includeInactive) {
        return new QuerySubscriptionsStatusTask(client, user, includeInactive);
    }
}
