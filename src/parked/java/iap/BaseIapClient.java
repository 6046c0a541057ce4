package iap;

import android.content.Context;

import androidx.annotation.NonNull;

import billing.util.StoreUtils;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.mobill.MobillException;

import filter.ItemFilter;

import i.i1_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each call to mobillClient, maps the results into local types and rethrows
 * MobillException as IapException. Keeps a cache of product details, guarded by locking on that
 * list.
 */
public abstract class BaseIapClient implements IapClient {

    @NonNull
    public final Context context;

    @NonNull
    public final List<ProductDetail> purchases = new ArrayList<>();

    @NonNull
    public final com.cynovio.android.iap.mobill.c_2 mobillClient;

    public BaseIapClient(@NonNull Context context, @NonNull com.cynovio.android.iap.mobill.c_2 iapClient) {
        // Only the application context is kept, so the client does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.mobillClient = iapClient;
    }

    @NonNull
    public static Reservation buildPurchase(@NonNull com.cynovio.android.iap.mobill.j_2 reservation, @NonNull String productType) throws IapException {
        String productId = reservation.e();
        String paymentSeq = reservation.d();
        String userKey = reservation.h();
        String accessToken = reservation.a();

        // Checked in this order: productId, paymentSeq, accessToken, userKey; only the first
        // rejected field is reported. sequence and extras pass through unchecked.
        if (jf.h_2.b(productId)) {
            throw IapErrors.MISSING_PRODUCT_ID;
        }

        if (jf.h_2.b(paymentSeq)) {
            throw IapErrors.MISSING_PAYMENT_SEQ;
        }

        if (jf.h_2.b(accessToken)) {
            throw IapErrors.MISSING_ACCESS_TOKEN;
        }

        if (jf.h_2.b(userKey)) {
            throw IapErrors.MISSING_USER_KEY;
        }

        return Reservation.builder()
                .productType(productType)
                .productId(productId)
                .paymentSeq(paymentSeq)
                .userId(userKey)
                .accessToken(accessToken)
                .sequence(reservation.f())
                .extras(reservation.b())
                .build();
    }

    @NonNull
    @Override
    @i1_2
    public List<ProductDetail> getPurchases(
            @NonNull final com.cynovio.android.iap.mobill.t_2 request) throws IapException {

        jf.k_2.c();

        // Serve the cached list when present, otherwise query it
        synchronized (purchases) {
            // An empty cache counts as never queried, so an empty result is fetched again on every
            // call. A copy is returned so callers cannot change the cache. queryPurchases takes
            // the same lock again, which Java allows on the same thread.
            return purchases.isEmpty() ? queryPurchases(request) : new ArrayList<>(purchases);
        }
    }

    @NonNull
    @Override
    @i1_2
    public ProductDetail findPurchase(
            @NonNull final com.cynovio.android.iap.mobill.t_2 request, @NonNull final String productSeq) throws IapException {

        jf.k_2.c();

        // Goes through getPurchases, so it may match against the cached list rather than a fresh
        // query.
        List<ProductDetail> products = getPurchasesFiltered(request, new ItemFilter<ProductDetail>() {
            @Override
            public boolean test(ProductDetail product) {
                return productSeq.equals(product.getProductSeq());
            }
        });

        // A missing product is an exception, never null; with several matches, the first is
        // returned.
        if (products.isEmpty()) {
            throw IapErrors.productNotFound(productSeq);
        }

        return products.get(0);
    }

    @NonNull
    @Override
    @i1_2
    public Purchase getProductDetail(@NonNull com.cynovio.android.iap.mobill.x_2 request) throws IapException {
        jf.k_2.c();

        try {
            return PurchaseMapper.toPurchase(mobillClient.t(request));
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @i1_2
    public List<Purchase> queryProducts(@NonNull final com.cynovio.android.iap.mobill.s_2 request) throws IapException {
        jf.k_2.c();

        // This local list shadows the cache field of the same name; the cache is not touched here.
        List<Purchase> purchases = new ArrayList<>();

        try {
            for (com.cynovio.android.iap.mobill.h_2 purchase : mobillClient.a(request)) {
                purchases.add(PurchaseMapper.toPurchase(purchase));
            }

            return purchases;
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @i1_2
    public Reservation purchase(@NonNull final com.cynovio.android.iap.mobill.v_2 request) throws IapException {
        jf.k_2.c();

        final com.cynovio.android.iap.mobill.j_2 reservation;

        try {
            reservation = mobillClient.b(request);
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }

        // The reservation must carry every field buildPurchase checks, or the purchase fails with
        // IapException.
        return buildPurchase(reservation, request.h());
    }

    @i1_2
    @Override
    public void consume(@NonNull final com.cynovio.android.iap.mobill.a_2 request) throws IapException {
        jf.k_2.c();

        try {
            mobillClient.c(request);
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public String getAppKey() {
        return mobillClient.d();
    }

    @i1_2
    @Override
    public void logPayment(@NonNull com.cynovio.android.iap.mobill.p_2 paymentLog) throws IapException {
        jf.k_2.c();

        try {
            mobillClient.f(paymentLog);
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @i1_2
    public List<Purchase> queryActivePurchases(@NonNull final com.cynovio.android.iap.mobill.r_2 request) throws IapException {
        jf.k_2.c();

        List<Purchase> purchases = new ArrayList<>();

        try {
            for (com.cynovio.android.iap.mobill.h_2 purchase : mobillClient.g(request)) {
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
        return mobillClient.h();
    }

    @NonNull
    @Override
    @i1_2
    public List<SubscriptionStatus> queryPurchaseHistory(
            @NonNull final com.cynovio.android.iap.mobill.u_2 request) throws IapException {

        jf.k_2.c();

        List<SubscriptionStatus> subscriptionStatusList = new ArrayList<>();

        try {
            List<com.cynovio.android.iap.mobill.o_2> result = mobillClient.i(request);

            for (com.cynovio.android.iap.mobill.o_2 status : result) {
                subscriptionStatusList.add(SubscriptionStatusMapper.toSubscriptionStatus(status));
            }

            return subscriptionStatusList;
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public cd.e_2 getServiceZone() {
        return mobillClient.k();
    }

    @NonNull
    @Override
    @i1_2
    public List<ProductDetail> getPurchasesFiltered(
            @NonNull final com.cynovio.android.iap.mobill.t_2 request,
            @NonNull final ItemFilter<ProductDetail> filter) throws IapException {

        jf.k_2.c();

        List<ProductDetail> filtered = new ArrayList<>();

        // Filters the possibly cached list; queryPurchasesFiltered forces a fresh query instead.
        for (ProductDetail product : getPurchases(request)) {
            if (filter.test(product)) {
                filtered.add(product);
            }
        }

        return filtered;
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return mobillClient.q();
    }

    @NonNull
    @Override
    public String getPackageName() {
        return StoreUtils.getCountryCode(context);
    }

    @NonNull
    @Override
    @i1_2
    public Purchase getProduct(@NonNull final com.cynovio.android.iap.mobill.w_2 request) throws IapException {
        jf.k_2.c();

        try {
            return PurchaseMapper.toPurchase(mobillClient.n(request));
        } catch (MobillException e) {
            throw IapErrors.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @i1_2
    public List<ProductDetail> queryPurchases(@NonNull final com.cynovio.android.iap.mobill.t_2 request) throws IapException {
        jf.k_2.c();

        List<ProductDetail> purchases = new ArrayList<>();

        // Refresh the cached list with the queried products
        synchronized (this.purchases) {
            // The lock is held during mobillClient.o, so concurrent readers wait. The cache is
            // replaced only after every product converts; on MobillException it keeps its old
            // contents.
            try {
                for (com.cynovio.android.iap.mobill.g_2 product : mobillClient.o(request)) {
                    purchases.add(BlockOps.toProductDetail(product));
                }

                this.purchases.clear();
                this.purchases.addAll(purchases);
            } catch (MobillException e) {
                throw IapErrors.fromMobillException(e);
            }

            // The local list is returned, not the cache, so callers cannot change what is stored.
            return purchases;
        }
    }

    @NonNull
    @Override
    @i1_2
    public List<ProductDetail> queryPurchasesFiltered(
            @NonNull final com.cynovio.android.iap.mobill.t_2 request,
            @NonNull final ItemFilter<ProductDetail> filter) throws IapException {

        jf.k_2.c();

        List<ProductDetail> filtered = new ArrayList<>();

        for (ProductDetail product : queryPurchases(request)) {
            if (filter.test(product)) {
                filtered.add(product);
            }
        }

        return filtered;
    }
}
