/*
 * Implements most of IapClient by passing each request to the Mobill API client and turning its
 * answers into this package's types. Purchases go through PurchaseMapper, subscription statuses
 * through SubscriptionStatusMapper, product details into ProductInfo, and reservations through
 * buildPurchase. Every MobillException is rethrown as an IapException through
 * IapErrors.fromMobillException. Each worker-thread method calls
 * Preconditions.checkBackgroundThread before anything else. Product details are cached in the
 * shared purchases list: queryPurchases refills it, while getPurchases, getPurchasesFiltered and
 * findPurchase read it and fall back to a query only while it is empty.
 */
package iap;

import cynovio.core.ServiceZone;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.Preconditions;
import app.util2.StringUtils;

import billing.util.StoreUtils;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.mobill.MobillException;

import java.util.function.Predicate;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because IapClient's addUpdateListener, isSupported, dispose and getFeatures get no body
 * here and must come from a subclass.
 */
public abstract class BaseIapClient implements IapClient {

    @NonNull
    public final Context context;

    /**
     * Every read and write of this cache in the class holds its monitor. An empty list counts as
     * not loaded, so an empty answer from fetchProductDetails makes every later getPurchases call
     * query again.
     */
    @NonNull
    public final List<ProductInfo> purchases = new ArrayList<>();

    @NonNull
    public final com.cynovio.android.iap.mobill.MobillApi mobillClient;

    public BaseIapClient(@NonNull Context context, @NonNull com.cynovio.android.iap.mobill.MobillApi iapClient) {
        // Keeps the application context rather than the one passed in, so a client that outlives
        // an Activity does not keep that Activity alive.
        this.context = context.getApplicationContext();
        this.mobillClient = iapClient;
    }

    /**
     * Checks the four required strings in the order product id, payment sequence, access token,
     * user key, and the first null or empty one picks the IapErrors constant thrown. For example,
     * a reservation missing both payment sequence and user key fails with MISSING_PAYMENT_SEQ.
     */
    @NonNull
    public static Reservation buildPurchase(@NonNull com.cynovio.android.iap.mobill.MobillReservation reservation, @NonNull String productType) throws IapException {
        String productId = reservation.getProductId();
        String paymentSeq = reservation.getPaymentSeq();
        String userKey = reservation.getUserKey();
        String accessToken = reservation.getAccessToken();

        if (StringUtils.isNullOrEmpty(productId)) {
            throw IapErrors.MISSING_PRODUCT_ID;
        }

        if (StringUtils.isNullOrEmpty(paymentSeq)) {
            throw IapErrors.MISSING_PAYMENT_SEQ;
        }

        if (StringUtils.isNullOrEmpty(accessToken)) {
            throw IapErrors.MISSING_ACCESS_TOKEN;
        }

        if (StringUtils.isNullOrEmpty(userKey)) {
            throw IapErrors.MISSING_USER_KEY;
        }

        // The user key becomes the user id, and the register time in milliseconds becomes the
        // sequence. The extras are passed on without any check.
        return Reservation.builder()
                .setProductType(productType)
                .setProductId(productId)
                .setPaymentSeq(paymentSeq)
                .setUserId(userKey)
                .setAccessToken(accessToken)
                .setSequence(reservation.getRegisterTimeMillis())
                .setExtras(reservation.getExtraParams())
                .build();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<ProductInfo> getPurchases(
            @NonNull final com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request) throws IapException {

        Preconditions.checkBackgroundThread();

        // Serve the cached list when present, otherwise query it
        synchronized (purchases) {
            // The copy keeps callers from changing the cache. queryPurchases takes the same lock
            // again while it is held here, which Java allows because monitors are reentrant.
            return purchases.isEmpty() ? queryPurchases(request) : new ArrayList<>(purchases);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public ProductInfo findPurchase(
            @NonNull final com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request, @NonNull final String productId) throws IapException {

        Preconditions.checkBackgroundThread();

        // Reads through the cache, so the match comes from the last queried list unless the cache
        // is empty and a query runs.
        List<ProductInfo> products = getPurchasesFiltered(request, new Predicate<ProductInfo>() {
            @Override
            public boolean test(ProductInfo product) {
                return productId.equals(product.getProductId());
            }
        });

        if (products.isEmpty()) {
            throw IapErrors.productNotFound(productId);
        }

        // When several entries share the id, the first in the order fetchProductDetails returned
        // them wins.
        return products.get(0);
    }

    @NonNull
    @Override
    @WorkerThread
    public IapPurchase getProductDetail(@NonNull com.cynovio.android.iap.mobill.OrderRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        try {
            return PurchaseMapper.toPurchase(mobillClient.queryPurchaseStatusSync(request));
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> queryProducts(@NonNull final com.cynovio.android.iap.mobill.UserPurchaseStatusRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        // This local list shadows the purchases field, so these results never touch the product
        // cache.
        List<IapPurchase> purchases = new ArrayList<>();

        try {
            for (com.cynovio.android.iap.mobill.MobillPurchase purchase : mobillClient.fetchConsumablePurchases(request)) {
                purchases.add(PurchaseMapper.toPurchase(purchase));
            }

            return purchases;
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public Reservation purchase(@NonNull final com.cynovio.android.iap.mobill.PurchaseRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        final com.cynovio.android.iap.mobill.MobillReservation reservation;

        try {
            reservation = mobillClient.fetchPurchaseStatus(request);
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }

        // The product type comes from the request, not the reservation. buildPurchase can still
        // throw when the answer lacks a required field.
        return buildPurchase(reservation, request.getProductType());
    }

    @WorkerThread
    @Override
    public void consume(@NonNull final com.cynovio.android.iap.mobill.PurchaseStatusRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        try {
            mobillClient.changePurchaseStatus(request);
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public String getAppKey() {
        return mobillClient.getAppKey();
    }

    @WorkerThread
    @Override
    public void logPayment(@NonNull com.cynovio.android.iap.mobill.PaymentLog paymentLog) throws IapException {
        Preconditions.checkBackgroundThread();

        try {
            mobillClient.consumePurchase(paymentLog);
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> queryActivePurchases(@NonNull final com.cynovio.android.iap.mobill.UserPurchasesRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        // Local list, again shadowing the cache field.
        List<IapPurchase> purchases = new ArrayList<>();

        try {
            for (com.cynovio.android.iap.mobill.MobillPurchase purchase : mobillClient.fetchActivePurchases(request)) {
                purchases.add(PurchaseMapper.toPurchase(purchase));
            }

            return purchases;
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<SubscriptionStatus> queryPurchaseHistory(
            @NonNull final com.cynovio.android.iap.mobill.SubscriptionsRequest request) throws IapException {

        Preconditions.checkBackgroundThread();

        List<SubscriptionStatus> subscriptionStatusList = new ArrayList<>();

        try {
            List<com.cynovio.android.iap.mobill.MobillSubscriptionStatus> result = mobillClient.fetchSubscriptionStatus(request);

            // Statuses are mapped in the order returned, and an empty result gives an empty list.
            for (com.cynovio.android.iap.mobill.MobillSubscriptionStatus status : result) {
                subscriptionStatusList.add(SubscriptionStatusMapper.toSubscriptionStatus(status));
            }

            return subscriptionStatusList;
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<ProductInfo> getPurchasesFiltered(
            @NonNull final com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request,
            @NonNull final Predicate<ProductInfo> filter) throws IapException {

        Preconditions.checkBackgroundThread();

        List<ProductInfo> filtered = new ArrayList<>();

        // getPurchases may serve the cache, so this never forces a refresh. queryPurchasesFiltered
        // is the variant that always queries.
        for (ProductInfo product : getPurchases(request)) {
            if (filter.test(product)) {
                filtered.add(product);
            }
        }

        return filtered;
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return iap.core.GoogleIapBuildConfig.VERSION_NAME;
    }

    @NonNull
    @Override
    public String getPackageName() {
        return StoreUtils.getCountryCode(context);
    }

    @NonNull
    @Override
    @WorkerThread
    public IapPurchase getProduct(@NonNull final com.cynovio.android.iap.mobill.PurchaseDataRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        try {
            return PurchaseMapper.toPurchase(mobillClient.reservePurchase(request));
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public List<ProductInfo> queryPurchases(@NonNull final com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request) throws IapException {
        Preconditions.checkBackgroundThread();

        List<ProductInfo> purchases = new ArrayList<>();

        // Refresh the cached list with the queried products
        synchronized (this.purchases) {
            try {
                // Results are collected in a local list first, and the cache is replaced only
                // after fetchProductDetails and every ProductInfo construction succeed. A
                // MobillException therefore leaves the previous cache as it was.
                for (com.cynovio.android.iap.mobill.ProductDetails product : mobillClient.fetchProductDetails(request)) {
                    purchases.add(new ProductInfo(product));
                }

                this.purchases.clear();
                this.purchases.addAll(purchases);
            } catch (MobillException e) {
                throw IapErrors.fromMobillException(e);
            }

            // Returns the local list, not the cache, so the caller may change it freely. Other
            // threads reading the cache wait on the lock for the whole fetchProductDetails call.
            return purchases;
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public List<ProductInfo> queryPurchasesFiltered(
            @NonNull final com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request,
            @NonNull final Predicate<ProductInfo> filter) throws IapException {

        Preconditions.checkBackgroundThread();

        List<ProductInfo> filtered = new ArrayList<>();

        // Always queries, so the cache is refreshed with the full unfiltered list, not only the
        // entries that pass the filter.
        for (ProductInfo product : queryPurchases(request)) {
            if (filter.test(product)) {
                filtered.add(product);
            }
        }

        return filtered;
    }
}
