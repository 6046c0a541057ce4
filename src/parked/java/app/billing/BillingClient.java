package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d0_2;
import com.android.billingclient.api.e0_2;
import com.android.billingclient.api.i0_2;
import com.android.billingclient.api.j0_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.cynovio.android.iap.google.billing.BillingException;

import annotation.AnyThread;
import annotation.BackgroundThread;
import annotation.MainThread;
import annotation.Nullable;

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
        public e0_2 listener;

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
        public Builder setListener(@Nullable e0_2 listener) {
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
         * @param iapResult the {@link p_2}
         */
        void onSetupFinished(@NonNull p_2 iapResult);
    }

    /**
     * Launches the Google Play billing flow.
     *
     * Failures are delivered to the purchase listener.
     *
     * @param activity the activity
     * @param params   the {@link o_2}
     */
    @AnyThread
    void launchBillingFlow(@NonNull Activity activity, @NonNull o_2 params);

    /**
     * Acknowledges in-app purchases.
     *
     * @param params the {@link b_2}.
     * @param listener the {@link c_2}.
     * @see #acknowledgePurchaseSync(b_2)
     */
    @AnyThread
    void acknowledgePurchase(@NonNull b_2 params, @NonNull c_2 listener);
    /**
     * Sets or removes (if null) the purchase listener.
     *
     * @param listener the purchase listener
     */
    void setPurchaseListener(@Nullable e0_2 listener);

    /**
     * Performs a query to get SKU details and returns the result synchronously.
     *
     * @param params the {@link i0_2}
     * @return A list of {@link SkuDetails}
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     * @see #querySkuDetailsAsync(i0_2, j0_2)
     */
    @BackgroundThread
    @NonNull
    List<SkuDetails> querySkuDetails(@NonNull i0_2 params) throws BillingException, InterruptedException;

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
     * @see #queryPurchaseHistoryAsync(String, d0_2)
     */
    @BackgroundThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String skuType) throws BillingException, InterruptedException;

    /**
     * Returns purchases details for items purchased.
     *
     * @param skuType the SKU type.
     * @param listener the {@link d0_2}.
     */
    @AnyThread
    void queryPurchaseHistoryAsync(@NonNull String skuType, @NonNull d0_2 listener);

    /**
     * Consumes a user in-app product and returns the result synchronously.
     *
     * @param params the {@link q_2}
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     * @see #consumePurchaseAsync(q_2, r_2)
     */
    @BackgroundThread
    void consumePurchase(@NonNull q_2 params) throws BillingException, InterruptedException;

    /**
     * Consumes a user in-app product.
     *
     * The results of subsequent operation are delivered through {@link r_2}.
     *
     * @param params the {@link q_2}.
     * @param listener the {@link r_2}.
     * @see #consumePurchase(q_2)
     */
    @AnyThread
    void consumePurchaseAsync(@NonNull q_2 params, @NonNull r_2 listener);

    /**
     * Acknowledges in-app purchases and return the result synchronously.
     *
     * @param params the {@link b_2}.
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     *
     * @see #acknowledgePurchase(b_2, c_2)
     */
    @BackgroundThread
    void acknowledgePurchaseSync(@NonNull b_2 params) throws BillingException, InterruptedException;

    /**
     * Returns the Billing Client Library version.
     *
     * @return Billing Client Library version.
     */
    String getVersion();

    /**
     * Performs a query to get SKU details and return the result asynchronously.
     *
     * @param params the {@link i0_2}
     * @param listener the {@link j0_2}.
     * @see #querySkuDetails
     */
    @AnyThread
    void querySkuDetailsAsync(@NonNull i0_2 params, @NonNull j0_2 listener);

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
