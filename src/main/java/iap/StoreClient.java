package iap;

import android.app.Activity;

import androidx.annotation.NonNull;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Contract for one store connection. Call connect on the main thread before any other request and
 * wait for onSetupFinished. Call dispose, also on the main thread, when the connection is no
 * longer needed.
 */
public interface StoreClient {

    /**
     * Sets the user ID to be linked to the purchases made.
     *
     * @param userId User ID to be linked to the purchases made.
     */
    void setUserId(@Nullable String userId);

    /**
     * Returns user ID to be linked to the purchases made.
     *
     * @return User ID or {@code null} if user ID is not set.
     */
    @Nullable
    String getUserId();

    /**
     * Connects to the Iap service asynchronously.
     *
     * @param listener The listener to be notified when setup is complete.
     */
    @MainThread
    void connect(@NonNull ConnectionListener listener);

    /**
     * Launch a purchase flow for a product.
     *
     * @param activity An activity.
     * @param params Purchase parameters.
     */
    void purchase(@NonNull Activity activity, @NonNull PurchaseParams params);

    /**
     * Attempt to fetch Iap purchase data.
     *
     * @param activity The {@link Activity} that will send the response.
     * @param params The purchases query parameters.
     * @param listener The listener to invoke when the purchases query is complete.
     */
    void queryPurchases(@NonNull Activity activity,
                               @NonNull QueryPurchasesParams params,
                               @NonNull PurchasesListener listener);

    /**
     * Attempt to fetch the status of the user's subscriptions.
     *
     * @param activity The {@link Activity} that will send the response.
     * @param isSubscription If this is true, expired subscriptions are included.
     * @param listener The listener to invoke when the product query is complete.
     */
    void queryProductDetails(@NonNull Activity activity,
                                     boolean isSubscription,
                                     @NonNull ProductDetailsListener listener);

    /**
     * Attempt to fetch Iap history records.
     *
     * @param activity The {@link Activity} that will send the response.
     * @param params The purchases query parameters.
     * @param listener The listener to invoke when the purchase history query is complete.
     */
    void queryPurchaseHistory(@NonNull Activity activity,
                                     @NonNull QueryPurchasesParams params,
                                     @NonNull PurchasesListener listener);

    /**
     * Attempt to fetch available purchases.
     *
     * @param activity The {@link Activity} that will send the response.
     * @param listener The listener to invoke when the purchases query is complete.
     */
    @Deprecated
    void queryPurchasesLegacy(@NonNull Activity activity,
                                     @NonNull PurchasesListener listener);

    /**
     * Attempt to fetch available purchase history.
     *
     * @param activity The {@link Activity} that will send the response.
     * @param listener The listener to invoke when the purchases query is complete.
     */
    @Deprecated
    void queryPurchaseHistoryLegacy(@NonNull Activity activity,
                                           @NonNull PurchasesListener listener);

    /**
     * Retrieves the products: the server's items joined with the store's details, and the rest.
     *
     * @param activity The {@link Activity} that will send the response.
     * @param purchasesListener The listener to invoke when the purchases query is complete.
     */
    void updatePurchases(@NonNull Activity activity,
                                @NonNull PurchaseUpdateListener purchasesListener);

    /**
     * Cleans up resources.
     * You must call this in a main thread.
     */
    @MainThread
    void dispose();

    /**
     * Iap purchase listener.
     */
    interface PurchaseUpdateListener {
        /**
         * Callback to be called when the purchase update is complete.
         *
         * @param result An Iap result that describes the event.
         * @param availableServices The products that the store has details of. May be omitted.
         * @param productDetailsList The server's products that the store lacks or that are not in use.
         */
        void onPurchaseUpdate(@NonNull IapResult result,
                              @Nullable List<IapProduct> availableServices,
                              @Nullable List<ProductInfo> productDetailsList);
    }

    //--------------------------------------------------
    // Listeners

    /**
     * Iap error listener.
     */
    @SuppressWarnings("WeakerAccess")
    interface PurchaseErrorListener {
        /**
         * Callback to be called when an error occurs in the event.
         *
         * @param errors errors.
         */
        void onErrors(@NonNull List<IapResultException> errors);
    }

    /**
     * Iap setup listener.
     */
    @SuppressWarnings("WeakerAccess")
    interface ConnectionListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param result An Iap result that describes the event.
         */
        void onSetupFinished(@NonNull IapResult result);
    }

    /**
     * Iap purchases listener.
     */
    @SuppressWarnings("WeakerAccess")
    interface PurchasesListener {
        /**
         * Callback to be called when query purchases is complete.
         *
         * @param result An Iap result that describes the event.
         * @param purchases A list of {@link IapPurchase} objects.
         */
        void onPurchases(@NonNull IapResult result, @Nullable List<IapPurchase> purchases);
    }

    /**
     * Iap product details listener.
     */
    @SuppressWarnings("WeakerAccess")
    interface ProductDetailsListener {
        /**
         * Callback to be called when query product is complete.
         *
         * @param result An Iap result that describes the event.
         * @param subscriptions A list of {@link SubscriptionStatus} objects.
         */
        void onProductDetails(@NonNull IapResult result, @Nullable List<SubscriptionStatus> subscriptions);
    }
}
