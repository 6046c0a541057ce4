package app.iap.module;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import iap.PurchaseParams;
import iap.QueryPurchasesParams;
import iap.StoreClient;

/**
 * The store's service (a StoreClient that IapServices makes) as GbIapModuleImpl uses it: each
 * request goes to the service and its result to the listener. Stores that need no activity (GG)
 * are given a null one.
 */
public class IapServiceWrapper {
    @NonNull
    private final StoreClient service;

    /**
     * Each method passes straight to the service, with no checks or thread changes of its own.
     */
    public IapServiceWrapper(@NonNull StoreClient service) {
        this.service = service;
    }

    public void setUserId(@Nullable String userId) {
        service.setUserId(userId);
    }

    /**
     * Connects the service; the listener hears how its setup ended.
     */
    public void setSetupListener(@NonNull StoreClient.ConnectionListener listener) {
        // This call starts service.connect, so it connects rather than only registering a
        // listener.
        service.connect(listener);
    }

    /**
     * The user's consumable purchases that are not consumed yet.
     */
    public void queryPurchases(@Nullable Activity activity, @NonNull QueryPurchasesParams params,
                               @NonNull StoreClient.PurchasesListener listener) {
        service.queryPurchases(activity, params, listener);
    }

    /**
     * The user's activated purchases.
     */
    public void queryPurchaseHistory(@Nullable Activity activity, @NonNull QueryPurchasesParams params,
                                     @NonNull StoreClient.PurchasesListener listener) {
        service.queryPurchaseHistory(activity, params, listener);
    }

    /**
     * The server's products with the store's details, and the products that the store cannot sell.
     */
    public void queryProductList(@Nullable Activity activity, @NonNull StoreClient.PurchaseUpdateListener listener) {
        // The product list comes from the service's updatePurchases, not from a product details
        // query.
        service.updatePurchases(activity, listener);
    }

    /**
     * The status of the user's subscriptions, with the expired ones when asked for.
     */
    public void querySubscriptionStatus(@Nullable Activity activity, boolean includeExpired,
                                        @NonNull StoreClient.ProductDetailsListener listener) {
        // This goes to queryProductDetails with includeExpired passed unchanged.
        service.queryProductDetails(activity, includeExpired, listener);
    }

    /**
     * Starts the store's purchase flow; its result comes to the service's purchase listener.
     */
    public void purchase(@NonNull Activity activity, @NonNull PurchaseParams params) {
        // Nothing is returned here, and the result reaches the service's purchase listener later.
        service.purchase(activity, params);
    }

    public void dispose() {
        service.dispose();
    }
}
