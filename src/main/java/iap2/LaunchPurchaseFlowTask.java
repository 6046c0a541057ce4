package iap2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapLogger;
import iap.ProductInfo;
import iap.Reservation;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.Map;

import product.ProductTypes;
import billing.util.StoreUtils;

/**
 * Task to start the purchase flow for a product.
 */
public class LaunchPurchaseFlowTask extends ReprocessPurchaseTask<Void> {
    /**
     * Tag used for this task's debug and info log lines.
     */
    public static final String TAG = "LaunchPurchaseFlowTask";

    @NonNull
    public final Activity activity;
    @NonNull
    public final String productId;
    @Nullable
    public final String developerPayload;
    @Nullable
    public final Map<String, String> options;

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config           IAP configuration
     * @param activity         The activity to start the billing flow
     * @param user             Purchase user information
     * @param productId        Product ID
     * @param developerPayload Developer payload
     * @param options          Additional billing flow options
     */
    public LaunchPurchaseFlowTask(
            @NonNull GoogleIapClient config,
            @NonNull Activity activity,
            @Nullable IapAccount user,
            @NonNull String productId,
            @Nullable String developerPayload,
            @Nullable Map<String, String> options) {
        // "LAUNCH_PURCHASE" is the process name recorded in the action log for this task.
        super(config, "LAUNCH_PURCHASE", user);

        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.options = options;
    }

    /**
     * Reprocesses the purchase if the product is already owned by the user.
     *
     * @param productInfo Product to check
     * @throws IapException If an error occurred while reprocessing the purchase of the product
     */
    @VisibleForTesting
    @WorkerThread
    public void reprocessIfOwned(@NonNull ProductInfo productInfo) throws IapException {
        // In-app reprocessing errors are swallowed so a stale owned purchase cannot block a new
        // purchase; subscription errors propagate and abort the launch.
        if (ProductTypes.isInAppProduct(productInfo)) {
            // Errors are ignored for in-app products
            try {
                reprocessMatchingPurchase("inapp", productInfo.getProductId());
            } catch (IapException ignored) {
            }
        } else if (ProductTypes.isAutoRenewable(productInfo) || ProductTypes.isNonRenewable(productInfo)) {
            // Product types other than in-app, auto-renewable or non-renewable are not reprocessed
            // at all.
            reprocessMatchingPurchase("subs", productInfo.getProductId());
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public Void call() throws IapException {
        IapLogger.debug(TAG, "Execute the purchase flow launching task.\n" +
                "productId: " + productId + "\n" +
                "developerPayload: " + developerPayload);

        // Check if the user id is set
        checkUserId();

        // The product is queried before validation because validation and reprocessing both need
        // its ProductInfo.
        ProductInfo productInfo = queryProduct(productId);

        // Check if the product can be purchased
        validateProduct(productInfo);

        // Recovering and processing not-processed purchase
        reprocessIfOwned(productInfo);

        // Obtain product details
        SkuDetails skuDetails = queryProductDetails(productInfo);

        // Reserve the purchase
        Reservation reservation = reservePurchase(productInfo, skuDetails,
                StoreUtils.getCountryCode(activity.getApplicationContext()),
                developerPayload, options);

        // Order matters: the reservation must exist before the billing flow starts, since it is
        // passed into the flow.
        launchPurchaseFlow(activity, skuDetails, reservation);

        IapLogger.info(TAG, "Purchase flow launching was successful.");

        // Void task; a normal return only means the billing flow was launched, not that the
        // purchase completed.
        return null;
    }

    /**
     * Same as the main constructor but with an explicit event logger.
     */
    @VisibleForTesting
    public LaunchPurchaseFlowTask(
            @NonNull GoogleIapClient config,
            @NonNull EventLogger eventLogger,
            @NonNull Activity activity,
            @Nullable IapAccount user,
            @NonNull String productId,
            @Nullable String developerPayload,
            @Nullable Map<String, String> options) {
        super(config, "LAUNCH_PURCHASE", user, eventLogger);

        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.options = options;
    }
}
