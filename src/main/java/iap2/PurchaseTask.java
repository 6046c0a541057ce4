package iap2;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;

import analytics.EventData;
import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import app.util2.StringUtils;

import store.billing.BillingUtils;
import billing.payload.PayloadParser;
import billing.payload.PurchasePayload;
import billing.payload.ReservedPurchasePayload;
import billing.payload.UnreservedPurchasePayload;

import iap.IapErrors;
import iap.IapProduct;
import iap.IapPurchase;
import iap.core.GoogleIapClient;
import iap.core.IapProfile;
import iap.core.IapAccount;

import org.json.JSONException;

import purchase.LegacyPayloads;

import iap.transaction.ReservedTransaction;
import iap.transaction.Transaction;
import iap.transaction.TransactionFactory;
import iap.transaction.UnreservedTransaction;

/**
 * Base task for processing purchases.
 *
 * @param <T> Result object type
 */
public abstract class PurchaseTask<T> extends BaseGoogleIapTask<T> {

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config      IAP configuration
     * @param processName Process name in action log
     * @param user        The user to be logged in
     */
    public PurchaseTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user) {
        // processName labels this task's entries in the action log.
        super(config, processName, user);
    }

    /**
     * Builds a result object from the purchase of the subscription product.
     *
     * @param purchase Purchase information
     * @return Purchase result object
     * @throws IapException If an error occurred while building a result object
     */
    @NonNull
    @VisibleForTesting
    public ReservedTransaction buildSubscriptionResult(@NonNull Purchase purchase,
            @NonNull ReservedPurchasePayload payload) throws IapException {
        // A JSON failure while building the profile is logged with the purchase attached and then
        // rethrown as an IapException.
        IapProfile profile;
        try {
            profile = IapProfile.builder()
                    .setProductType(payload.getProductType())
                    .setPaymentSequence(payload.getPaymentSeq())
                    .build();
        } catch (JSONException e) {
            IapException iapException = IapErrors.fromException(e);
            logFailure("PROCESS_PURCHASE", iapException,
                    EventData.newBuilder().setGooglePurchase(purchase).build());
            throw iapException;
        }

        String productId = getProductIdFromPurchase(purchase);
        // The user comes from the payload's user id, not from the task's own user.
        IapAccount user = IapAccount.fromAccountId(payload.getUserId());
        return TransactionFactory.reservedBuilder(profile)
                .setProductId(productId)
                .setObfuscatedAccountId(user.getObfuscatedAccountId())
                .build();
    }

    /**
     * Builds a result from the purchase.
     *
     * @param purchase Purchase information
     * @param payload  Purchase payload
     * @return Purchase result
     * @throws IapException If an error occurred while building a result object
     */
    @VisibleForTesting
    @Nullable
    public Transaction buildResult(@NonNull Purchase purchase, @NonNull PurchasePayload payload) throws IapException {
        // Returns null for any payload that is neither reserved nor unreserved, so callers fall
        // back to another source.
        if (payload instanceof ReservedPurchasePayload) {
            // Transaction result for subscription purchase
            ReservedPurchasePayload reservedPayload = (ReservedPurchasePayload) payload;
            return buildSubscriptionResult(purchase, reservedPayload);
        } else if (payload instanceof UnreservedPurchasePayload) {
            // Transaction result for one-time purchase
            UnreservedPurchasePayload unreservedPayload = (UnreservedPurchasePayload) payload;
            return buildInAppResult(purchase, unreservedPayload);
        } else {
            // Unknown
            return null;
        }
    }

    /**
     * Builds a result object from the purchase of the one-time product.
     *
     * @param purchase Purchase information
     * @return Purchase result object
     * @throws IapException If an error occurred while building a result object
     */
    @NonNull
    @VisibleForTesting
    public UnreservedTransaction buildInAppResult(@NonNull Purchase purchase,
            @NonNull UnreservedPurchasePayload payload) throws IapException {
        // Price and currency are taken from the payload, which may be a legacy payload built from
        // current product prices.
        String productId = getProductIdFromPurchase(purchase);
        IapAccount user = IapAccount.fromAccountId(payload.getUserId());

        return TransactionFactory.unreservedBuilder(user)
                .setProductType(payload.getProductType())
                .setProductId(productId)
                .setPriceAmountMicros(payload.getPriceAmountMicros())
                .setPriceCurrencyCode(payload.getPriceCurrencyCode())
                .build();
    }

    @NonNull
    @VisibleForTesting
    public UnreservedTransaction buildResultFromProduct(@NonNull IapProduct product)
            throws IapException {
        // Uses the task's own user, so this fallback fails when no user is set.
        IapAccount user = requireUser();
        return TransactionFactory.unreservedBuilder(user)
                .setProductType(product.getProductType())
                .setProductId(product.getProductId())
                .setPriceAmountMicros(product.getPriceAmountMicros())
                .setPriceCurrencyCode(product.getPriceCurrencyCode())
                .build();
    }

    /**
     * Processes the purchase of the product.
     *
     * @param purchase    Purchase information
     * @param transaction Purchase result
     * @return Transaction result object
     * @throws IapException If an error occurred while processing the purchase
     */
    @NonNull
    @WorkerThread
    public IapPurchase processPurchase(@NonNull Purchase purchase, @Nullable Transaction transaction) throws IapException {
        // A null transaction is rebuilt from the purchase itself.
        if (transaction == null) {
            transaction = resolvePurchaseDetails(purchase);
        }

        String productType = transaction.getProductType();
        // Only a "CONSUMABLE" product type, compared case-insensitively, triggers a consume.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(productType);

        validateProductId(productType);

        // Check if the purchase information is valid
        verifyPurchase(purchase);

        // Already acknowledged purchases skip this step; acknowledge failures are ignored so
        // verification can still run.
        if (!purchase.isAcknowledged()) {
            // Acknowledge the purchase; errors are ignored
            try {
                acknowledgePurchase(purchase);
            } catch (IapException ignored) {
            }
        }

        IapPurchase purchaseResult;
        try {
            // Verify the transaction
            purchaseResult = verifyTransaction(purchase, transaction);
        } catch (IapException e) {
            // Consume a failed consumable purchase
            int code = e.getResult().getCode();
            // For codes 105 and 106, a consumable purchase is still consumed before the error is
            // rethrown, so it does not stay owned.
            if ((code == 105 || code == 106) &&
                    isConsumable) {
                consumePurchase(purchase);
            }
            throw e;
        }

        // The status is changed before consuming, so a consume failure leaves the server side
        // already updated.
        if (isConsumable) {
            changePurchaseStatus(purchaseResult);

            // Consume one time purchase
            consumePurchase(purchase);
        }

        return purchaseResult;
    }

    /**
     * Verify the purchase information.
     *
     * @param purchase Purchase information
     * @throws IapException If the purchase information is invalid
     */
    public final void verifyPurchase(@NonNull Purchase purchase) throws IapException {
        // An invalid purchase is logged with its details before the error is thrown.
        if (!BillingUtils.isPurchased(purchase)) {
            IapException e = IapErrors.INVALID_PURCHASE;
            logFailure("PROCESS_PURCHASE", e, EventData.newBuilder()
                    .setGooglePurchase(purchase)
                    .build());
            throw e;
        }
    }


    /**
     * Retrieves purchase information from the purchase.
     *
     * @param purchase Purchase information
     * @return Purchase information
     * @throws IapException If an error occurred
     */
    @VisibleForTesting
    @WorkerThread
    @Nullable
    public PurchasePayload resolvePurchaseInfo(@NonNull Purchase purchase) throws IapException {
        // Three sources are tried in order: the current payload format, then the legacy payload,
        // then a payload built from current product pricing.
        PurchasePayload payload = PayloadParser.parse(purchase);
        if (payload != null) {
            return payload;
        }

        // For backward compatibility
        payload = LegacyPayloads.parse(purchase);
        if (payload != null) {
            return payload;
        }

        // Obtain the price and currency code of the product
        String productId = getProductIdFromPurchase(purchase);
        IapProduct product = prepareProductPurchase(productId);

        // Price comes from the product as it is now, which may differ from the price actually
        // paid.
        return LegacyPayloads.build(purchase, product.getPriceAmountMicros(), product.getPriceCurrencyCode());
    }

    /**
     * Resolves the purchase information and builds the result.
     *
     * @param purchase Purchase information
     * @return Transaction result object
     * @throws IapException If an error occurred
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    public Transaction resolvePurchaseDetails(@NonNull Purchase purchase) throws IapException {
        // The account identifiers on the purchase take priority; the payload is used only when
        // they are absent or unusable.
        Transaction transaction = parseBillingPurchase(purchase);
        if (transaction == null) {
            PurchasePayload payload = resolvePurchaseInfo(purchase);
            if (payload != null) {
                transaction = buildResult(purchase, payload);
            }
        }
        // The last resort uses product data and the task's user.
        return transaction != null ?
                transaction :
                buildResultFromProduct(prepareProductPurchase(getProductIdFromPurchase(purchase)));
    }

    /**
     * Parses the billing purchase result.
     *
     * @param purchase Purchase result
     * @return Transaction result. {@code null} if the billing purchase result is not available.
     * @throws IapException If an error occurred
     */
    @VisibleForTesting
    @Nullable
    public ReservedTransaction parseBillingPurchase(@NonNull Purchase purchase) throws IapException {
        // Returns null whenever the identifiers are missing, empty or undecodable, so callers can
        // fall back to the payload.
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }

        String accountId = accountIdentifiers.getObfuscatedAccountId();
        String profile = accountIdentifiers.getObfuscatedProfileId();

        // Check the obfuscated account id in account identifiers
        if (StringUtils.isNullOrEmpty(accountId) || StringUtils.isNullOrEmpty(profile)) {
            return null;
        }

        IapProfile iapProfile;
        try {
            // A decoding failure is logged and turned into null rather than thrown.
            iapProfile = IapProfile.fromEncoded(profile);
        } catch (JSONException | IllegalArgumentException e) {
            logFailure("PROCESS_PURCHASE", IapErrors.fromException(e),
                    EventData.newBuilder().setGooglePurchase(purchase).build());
            return null;
        }

        // The result of a subscription product purchase
        String productId = getProductIdFromPurchase(purchase);
        return TransactionFactory.reservedBuilder(iapProfile)
                .setProductId(productId)
                .setObfuscatedAccountId(accountId)
                .build();
    }

    @VisibleForTesting
    public PurchaseTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user, @NonNull EventLogger eventLogger) {
        super(config, processName, user, eventLogger);
    }
}
