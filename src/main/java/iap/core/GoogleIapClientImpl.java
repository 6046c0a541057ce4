package iap.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import app.billing.BillingResults;
import app.billing.GoogleBillingClient;
import app.util2.Preconditions;
import app.util2.StringUtils;
import com.pridalio.android.gamebase.result.DeviceLanguageSource;
import app.util2.ThreadUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.mobill.MobillApi;
import com.cynovio.android.iap.mobill.PurchaseDataRequest;
import com.cynovio.android.iap.mobill.OrderRequest;


import com.pridalio.android.gamebase.result.AppIdProvider;
import com.pridalio.android.gamebase.result.DeviceLanguageSource;

import java.util.function.Predicate;

import iap.BaseIapClient;
import iap.IapErrors;
import iap.IapPurchase;
import iap.IapResult;
import iap.IapResults;
import iap.transaction.ReservedTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cynovio.core.ServiceZone;

import store.billing.BillingUtils;

/**
 * Google Play 결제를 이용하는 {@link GoogleIapClient} 구현.
 */
public class GoogleIapClientImpl extends BaseIapClient implements GoogleIapClient, PurchasesUpdatedListener {

    public static final String TAG = "GoogleIapClientImpl";

    /**
     * Also returned by getFeatures as the same array, so it must stay unmodified; isSupported
     * reads it.
     */
    public static final String[] consumableTypes = {"CONSUMABLE", "AUTO_RENEWABLE", "CONSUMABLE_AUTO_RENEWABLE"};

    @NonNull
    public final GoogleBillingClient billingClient;

    @NonNull
    public final PurchaseUpdatedListener listener;

    /**
     * Implements a lock when launching a purchase flow.
     * Multiple in-flight purchase flows are not supported.
     */
    @NonNull
    public final Object lock = new Object();

    /**
     * Pending purchase flow
     */
    public boolean pending;

    /**
     * Request saved during a purchase flow
     */
    @Nullable
    public ReservedTransaction pendingRequest;

    public GoogleIapClientImpl(@NonNull Context context,
                               @NonNull String appKey,
                               @NonNull ServiceZone serviceZone,
                               @NonNull GoogleIapClient.PurchaseUpdatedListener listener) {
        // Builds the config and a new billing client for each instance.
        this(
                context,
                createConfig(context, appKey, serviceZone),
                new GoogleBillingClient(context),
                listener
        );
    }

    public GoogleIapClientImpl(@NonNull Context context,
                               @NonNull com.cynovio.android.iap.mobill.MobillApi mobillApi,
                               @NonNull GoogleBillingClient billingClient,
                               @NonNull PurchaseUpdatedListener listener) {
        super(context, mobillApi);

        // pending and pendingRequest are read and written under lock once the client is in use.
        this.pending = false;
        this.pendingRequest = null;

        this.billingClient = billingClient;
        // Registers this object, so billing results arrive in onPurchasesUpdated.
        this.billingClient.setPurchaseListener(this);

        this.listener = listener;
    }

    @NonNull
    public static com.cynovio.android.iap.mobill.MobillApi createConfig(@NonNull Context context, @NonNull String appKey,
                                   @NonNull ServiceZone serviceZone) {
        com.cynovio.android.iap.mobill.MobillApi mobillApi = new com.cynovio.android.iap.mobill.MobillApi.MobillApiBuilder()
                .setPackageName(context.getPackageName())
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setStoreCode("GG")
                .build();

        // Country codes compare case-insensitively; anything other than KR or JP, including the ZZ
        // fallback, sets the sandbox mode.
        final String countryCode = getCountryCode(context);
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            mobillApi.setSandboxMode(true);
        }

        return mobillApi;
    }


    /**
     * 기기의 국가 코드를 반환한다. 확인할 수 없으면 "ZZ"를 반환한다.
     *
     * @param context
     * @return a country code
     */
    @NonNull
    public static String getCountryCode(@NonNull Context context) {
        // SIM country first, then the locale's; null or empty falls through, ending at
        // "ZZ".
        String localeCountryCode = AppIdProvider.getSimCountryCode(context);
        if (StringUtils.isNullOrEmpty(localeCountryCode)) {
            localeCountryCode = DeviceLanguageSource.getLocaleCountryCode();
        }

        if (StringUtils.isNullOrEmpty(localeCountryCode)) {
            localeCountryCode = "ZZ";
        }

        return localeCountryCode;
    }

    /**
     * 구매가 요청한 단일 상품 및 계정과 일치하는지 확인한다.
     *
     * @param purchase
     * @param transaction
     * @return
     */
    public static boolean isSingleSkuMatch(@NonNull Purchase purchase,
                                           @Nullable ReservedTransaction transaction) {
        if (transaction == null) {
            return false;
        }

        // Accepts only exactly one SKU equal to the transaction's product id, compared
        // case-sensitively; if m() or BillingUtils.isValidPurchase is true, it returns false.
        List<String> skuList = purchase.getSkus();
        if (purchase.isAcknowledged()
                || BillingUtils.isValidPurchase(purchase)
                || skuList.size() != 1
                || !skuList.get(0).equals(transaction.getProductId())) {
            return false;
        }

        return isAccountMatch(purchase, transaction);
    }

    /**
     * 구매의 계정 정보가 트랜잭션의 계정과 일치하는지 확인한다.
     *
     * @param purchase
     * @param transaction
     * @return
     */
    public static boolean isAccountMatch(@NonNull Purchase purchase,
                                         @NonNull ReservedTransaction transaction) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // Purchases without account identifiers never match.
        if (accountIdentifiers != null) {
            return transaction.verifyAccount(accountIdentifiers.getObfuscatedProfileId());
        }
        return false;
    }

    /**
     * 결제 클라이언트 설정을 시작하고 그 결과를 리스너에 전달한다.
     *
     * @param listener update listener
     */
    @Override
    @MainThread
    public void addUpdateListener(@NonNull final UpdateListener listener) {
        // Throws off the main thread; the listener receives the setup result after IapErrorMapper
        // maps it.
        Preconditions.checkMainThread();
        billingClient.startSetup(new GoogleBillingClient.SetupListener() {
            @Override
            public void onSetupFinished(@NonNull BillingResult result) {
                listener.onPurchaseUpdate(IapErrorMapper.fromBillingResult(result));
            }
        });
    }

    /**
     * @param productType
     * @return true if the product type is supported, ignoring case
     */
    @Override
    public boolean isSupported(@NonNull String productType) {
        // Case-insensitive; null or unknown types return false.
        for (String t : consumableTypes) {
            if (t.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notify purchase result to updated listener.
     *
     * @param result
     * @param purchases
     */
    public final void notifyPurchasesUpdated(@NonNull final IapResult result,
                                             @Nullable final List<UpdatedPurchase> purchases) {
        // The listener always runs through ThreadUtils.runOnMainThread, including calls made while
        // holding lock.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // passes those result and the success purchases to the interface listener
                // which handles the success purchases.
                listener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    /**
     * Sets the current pending request
     *
     * @param request
     */
    @VisibleForTesting
    public void setPendingRequest(@Nullable ReservedTransaction request) {
        pendingRequest = request;
    }

    /**
     * Current pending request
     *
     * @return
     */
    @VisibleForTesting
    @Nullable
    public ReservedTransaction getPendingRequest() {
        return pendingRequest;
    }

    /**
     * Closes the billing client and releases all resources.
     */
    @Override
    @MainThread
    public void dispose() {
        Preconditions.checkMainThread();

        // Clears the pending flow before disposing, so a later launchPurchaseFlow is not refused
        // as in progress.
        synchronized (lock) {
            pending = false;
            setPendingRequest(null);
        }

        billingClient.dispose();
    }

    /**
     * Returns purchases for the passed in product type.
     *
     * @param productType
     * @return
     * @throws IapException
     */
    @NonNull
    @WorkerThread
    @Override
    public List<Purchase> queryPurchases(@NonNull String productType)
            throws IapException {
        Preconditions.checkBackgroundThread();
        try {
            // BillingException is mapped through IapErrorMapper; interruption becomes
            // IapErrors.interrupted.
            return billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapErrors.interrupted(e);
        }
    }

    @Override
    public String getVersion() {
        return billingClient.getVersion();
    }

    @Override
    @WorkerThread
    public void launchPurchaseFlow(@NonNull Activity activity,
                                   @NonNull SkuDetails skuDetails,
                                   @NonNull ReservedTransaction request) {
        Preconditions.checkBackgroundThread();

        // Check and set share the lock, so of two concurrent calls only one starts a flow.
        synchronized (lock) {
            // 이미 진행 중인 구매가 있으면 새 구매를 시작하지 않는다.
            if (pending) {
                // The refused caller learns through the listener, not an exception, and the
                // pending request stays the first one.
                notifyPurchasesUpdated(IapResults.PURCHASE_IN_PROGRESS, null);
                return;
            }
            // Cleared again only by onPurchasesUpdated or dispose.
            setPendingRequest(request);
            pending = true;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(request.getObfuscatedAccountId())
                .setObfuscatedProfileId(request.getPurchaseToken())
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * Returns purchases for the passed in product type.
     *
     * @param productType
     * @return
     * @throws IapException
     */
    @NonNull
    @WorkerThread
    @Override
    public List<Purchase> queryPurchasesFiltered(@NonNull String productType,
                                                 @NonNull Predicate<Purchase> filter)
            throws IapException {
        Preconditions.checkBackgroundThread();

        // Keeps query order; empty when nothing passes the filter.
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : queryPurchases(productType)) {
            if (filter.test(purchase)) {
                purchases.add(purchase);
            }
        }

        return purchases;
    }

    /**
     * Returns a list of skuDetails based on their SKUs and product type.
     *
     * @param productType
     * @param skuList
     * @return
     * @throws IapException
     */
    @NonNull
    @WorkerThread
    @Override
    public List<SkuDetails> getSkuDetailsList(
            @NonNull String productType,
            @NonNull List<String> skuList)
            throws IapException {
        Preconditions.checkBackgroundThread();

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(productType).build();
        try {
            return billingClient.querySkuDetails(params);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapErrors.interrupted(e);
        }

    }

    /**
     * Returns a sku matched by its id.
     *
     * @param productType
     * @param productId
     * @return
     * @throws IapException
     */
    @NonNull
    @WorkerThread
    @Override
    public SkuDetails getSkuDetails(
            @NonNull String productType,
            @NonNull String productId)
            throws IapException {
        Preconditions.checkBackgroundThread();

        // Match is by n() ignoring case; an empty result or no match throws productNotFound.
        List<SkuDetails> skuDetailsList = getSkuDetailsList(productType, Collections.singletonList(productId));
        for (SkuDetails skuDetails : skuDetailsList) {
            if (productId.equalsIgnoreCase(skuDetails.getSku())) {
                return skuDetails;
            }
        }

        throw IapErrors.productNotFound(productId);
    }

    @Override
    @NonNull
    public String[] getFeatures() {
        return consumableTypes;
    }

    @NonNull
    @Override
    public IapPurchase changeSubscription(@NonNull Purchase oldPurchase, @NonNull String newCountryCode, float newPrice, @NonNull String newPriceCurrencyCode, @NonNull String sku) throws IapException {
        // Old purchase fields and the new product go to the server through getProductDetail.
        return getProductDetail(com.cynovio.android.iap.mobill.OrderRequest.builder().setProductId(newCountryCode)
                .setProductType(oldPurchase.getOriginalJson())
                .setMemo(oldPurchase.getSignature())
                .setPrice(newPrice)
                .setPriceCurrencyCode(newPriceCurrencyCode)
                .setUserId(sku)
                .setCountryCode(getPackageName()).build());
    }

    /**
     * Consumes the given purchase.
     *
     * @param purchase
     * @throws IapException
     */
    @Override
    @WorkerThread
    public void consumePurchase(@NonNull Purchase purchase)
            throws IapException {
        Preconditions.checkBackgroundThread();

        ConsumeParams params = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();

        try {
            // Waits for the billing client and can be interrupted, hence the background-thread
            // requirement.
            billingClient.consumePurchase(params);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapErrors.interrupted(e);
        }
    }

    /**
     * Verify the purchases with mobill
     *
     * @param purchase
     * @param orderId
     * @param userId
     * @return
     * @throws IapException
     */
    @NonNull
    @Override
    public IapPurchase verifyPurchase(
            @NonNull Purchase purchase,
            @NonNull String orderId,
            @NonNull String userId)
            throws IapException {

        // Built from the given ids plus the receipt and signature, the same two values changeSubscription
        // takes from the old purchase.
        return getProduct(
                com.cynovio.android.iap.mobill.PurchaseDataRequest.builder()
                        .setProductId(orderId)
                        .setPaymentSeq(userId)
                        .setPurchaseData(purchase.getOriginalJson())
                        .setMemo(purchase.getSignature())
                        .build()
        );
    }

    /**
     * Acknowledges the given purchase.
     *
     * @param purchase
     * @throws IapException
     */
    @Override
    @WorkerThread
    public void acknowledgePurchase(@NonNull Purchase purchase)
            throws IapException {
        Preconditions.checkBackgroundThread();

        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();

        try {
            // Same waiting call and error mapping as consumePurchase.
            billingClient.acknowledgePurchaseSync(params);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapErrors.interrupted(e);
        }
    }

    /**
     * Implementation of the {@link PurchasesUpdatedListener} responsible of being called
     * when purchases are completed. Or if its error.
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // Holds lock for the whole update so it cannot interleave with launchPurchaseFlow's
        // check-and-set.
        synchronized (lock) {
            ReservedTransaction request = getPendingRequest();
            List<UpdatedPurchase> updatedPurchases = null;

            // On success with null purchases the listener gets a null list.
            if (BillingResults.isSuccess(billingResult)) {
                if (purchases != null) {
                    updatedPurchases = new ArrayList<UpdatedPurchase>();

                    // Every purchase is reported; only a single-SKU purchase matching the pending
                    // request and account carries the transaction.
                    for (Purchase purchase : purchases) {
                        // 요청한 상품 및 계정과 일치하는 구매에만 트랜잭션을 연결한다
                        updatedPurchases.add(isSingleSkuMatch(purchase, request)
                                ? new UpdatedPurchase(purchase, request)
                                : new UpdatedPurchase(purchase, null));
                    }
                }
            } else {
                // On failure, one entry with no purchase and the pending request, which may itself
                // be null.
                updatedPurchases = new ArrayList<UpdatedPurchase>();
                updatedPurchases.add(new UpdatedPurchase(null, request));
            }

            // Cleared on every callback, including updates for purchases not started through
            // launchPurchaseFlow.
            setPendingRequest(null);
            pending = false;
            notifyPurchasesUpdated(IapErrorMapper.fromBillingResult(billingResult), updatedPurchases);
        }
    }

}
