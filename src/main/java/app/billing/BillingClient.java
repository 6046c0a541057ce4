package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.cynovio.android.iap.google.billing.BillingException;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * An interface for a general Billing client.
 *
 * It wraps the Google Play Billing Library and provides interfaces for connection with the Google Play Store.
 */
public interface BillingClient {

    /**
     * A builder class that can be used to construct a {@link BillingClient}.
     */
    final class Builder {

        @NonNull
        public final Context context;
        @Nullable
        public PurchasesUpdatedListener listener;

        /**
         * Creates a builder with the given required values.
         *
         * @param context the Context
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Configures the purchase listener of the client.
         *
         * @param listener the purchase listener.
         * @return The {@link Builder} for chaining.
         */
        public Builder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates Billing Client object with properties.
         *
         * @return A {@link GoogleBillingClient}
         */
        public BillingClient build() {
            // Always returns the Google Play implementation.
            return new GoogleBillingClient(context, listener);
        }
    }

    /**
     * An interface for receiving notification that Billing client setup has completed.
     */
    interface SetupListener {

        /**
         * Called to notify that setup has completed.
         *
         * @param iapResult the {@link BillingResult}
         */
        void onSetupFinished(@NonNull BillingResult iapResult);
    }

    /**
     * Launches the Google Play billing flow.
     *
     * Failures are delivered to the purchase listener.
     *
     * @param activity the activity
     * @param params   the {@link BillingFlowParams}
     */
    @AnyThread
    void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    /**
     * Acknowledges in-app purchases.
     *
     * @param params the {@link AcknowledgePurchaseParams}.
     * @param listener the {@link AcknowledgePurchaseResponseListener}.
     * @see #acknowledgePurchaseSync(AcknowledgePurchaseParams)
     */
    @AnyThread
    void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params, @NonNull AcknowledgePurchaseResponseListener listener);
    /**
     * Sets or removes (if null) the purchase listener.
     *
     * @param listener the purchase listener
     */
    void setPurchaseListener(@Nullable PurchasesUpdatedListener listener);

    /**
     * Performs a query to get SKU details and returns the result synchronously.
     *
     * @param params the {@link SkuDetailsParams}
     * @return A list of {@link SkuDetails}
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     * @see #querySkuDetailsAsync(SkuDetailsParams, SkuDetailsResponseListener)
     */
    @WorkerThread
    @NonNull
    List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params) throws BillingException, InterruptedException;

    /**
     * Clears current {@link GoogleBillingClient} connection.
     */
    @MainThread
    void dispose();

    /**
     * Returns purchases details and returns the result synchronously.
     *
     * @param skuType the SKU type.
     * @return List of {@link Purchase} object associated with the user.
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     * @see #queryPurchaseHistoryAsync(String, PurchasesResponseListener)
     */
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String skuType) throws BillingException, InterruptedException;

    /**
     * Returns purchases details for items purchased.
     *
     * @param skuType the SKU type.
     * @param listener the {@link PurchasesResponseListener}.
     */
    @AnyThread
    void queryPurchaseHistoryAsync(@NonNull String skuType, @NonNull PurchasesResponseListener listener);

    /**
     * Consumes a user in-app product and returns the result synchronously.
     *
     * @param params the {@link ConsumeParams}
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     * @see #consumePurchaseAsync(ConsumeParams, ConsumeResponseListener)
     */
    @WorkerThread
    void consumePurchase(@NonNull ConsumeParams params) throws BillingException, InterruptedException;

    /**
     * Consumes a user in-app product.
     *
     * The results of subsequent operation are delivered through {@link ConsumeResponseListener}.
     *
     * @param params the {@link ConsumeParams}.
     * @param listener the {@link ConsumeResponseListener}.
     * @see #consumePurchase(ConsumeParams)
     */
    @AnyThread
    void consumePurchaseAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener);

    /**
     * Acknowledges in-app purchases and return the result synchronously.
     *
     * @param params the {@link AcknowledgePurchaseParams}.
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     *
     * @see #acknowledgePurchase(AcknowledgePurchaseParams, AcknowledgePurchaseResponseListener)
     */
    @WorkerThread
    void acknowledgePurchaseSync(@NonNull AcknowledgePurchaseParams params) throws BillingException, InterruptedException;

    /**
     * Returns the Billing Client Library version.
     *
     * @return Billing Client Library version.
     */
    String getVersion();

    /**
     * Performs a query to get SKU details and return the result asynchronously.
     *
     * @param params the {@link SkuDetailsParams}
     * @param listener the {@link SkuDetailsResponseListener}.
     * @see #querySkuDetails
     */
    @AnyThread
    void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener);

    /**
     * Starts up Billing setup process asynchronously.
     *
     * The result is returned through the {@link SetupListener} interface.
     *
     * @param listener the {@link SetupListener}.
     */
    @MainThread
    void startSetup(@NonNull SetupListener listener);
}
