/*
 * Declares the in-app purchase operations the app works with: querying products, active purchases,
 * product details and subscription statuses, making a purchase, changing purchase state, logging
 * payments, and reading settings such as app key, store code and service zone. Methods marked
 * @WorkerThread are meant for background threads and report failures as IapException. The
 * @UiThread methods register update listeners and dispose of the client.
 */
package iap;

import cynovio.core.ServiceZone;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import java.util.function.Predicate;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.util.List;

public interface IapClient {

    @UiThread
    public void addUpdateListener(@NonNull UpdateListener listener);

    public boolean isSupported(@NonNull String feature);

    @WorkerThread
    @NonNull
    public List<IapPurchase> queryProducts(@NonNull com.cynovio.android.iap.mobill.UserPurchaseStatusRequest request) throws IapException;

    @WorkerThread
    @NonNull
    public List<IapPurchase> queryActivePurchases(@NonNull com.cynovio.android.iap.mobill.UserPurchasesRequest request) throws IapException;

    @WorkerThread
    @NonNull
    public Reservation purchase(@NonNull com.cynovio.android.iap.mobill.PurchaseRequest request) throws IapException;

    @WorkerThread
    public void consume(@NonNull com.cynovio.android.iap.mobill.PurchaseStatusRequest request) throws IapException;

    @WorkerThread
    @NonNull
    public IapPurchase getProductDetail(@NonNull com.cynovio.android.iap.mobill.OrderRequest request) throws IapException;

    @UiThread
    public void dispose();

    @NonNull
    public String getAppKey();

    @NonNull
    public ServiceZone getServiceZone();

    @NonNull
    public String getStoreCode();

    @NonNull
    public String getPackageName();

    @NonNull
    public String getSdkVersion();

    @NonNull
    public Context getContext();

    @WorkerThread
    public void logPayment(@NonNull com.cynovio.android.iap.mobill.PaymentLog paymentLog) throws IapException;

    @WorkerThread
    @NonNull
    public List<SubscriptionStatus> queryPurchaseHistory(@NonNull com.cynovio.android.iap.mobill.SubscriptionsRequest request) throws IapException;

    @NonNull
    public String[] getFeatures();

    /**
     * BaseIapClient answers from its cached list when that list is not empty and calls
     * queryPurchases only otherwise, so results can be older than the last change at the store.
     */
    @WorkerThread
    @NonNull
    List<ProductInfo> getPurchases(@NonNull com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request) throws IapException;

    /**
     * In BaseIapClient a product id with no match raises IapException instead of returning null.
     */
    @WorkerThread
    @NonNull
    ProductInfo findPurchase(@NonNull com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request, @NonNull String productId) throws IapException;

    /**
     * Filters what getPurchases returns, so the same caching applies, and the predicate sees the
     * entries in list order.
     */
    @WorkerThread
    @NonNull
    List<ProductInfo> getPurchasesFiltered(@NonNull com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request, @NonNull Predicate<ProductInfo> filter) throws IapException;

    @WorkerThread
    @NonNull
    IapPurchase getProduct(@NonNull com.cynovio.android.iap.mobill.PurchaseDataRequest request) throws IapException;

    @WorkerThread
    @NonNull
    List<ProductInfo> queryPurchases(@NonNull com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request) throws IapException;

    /**
     * In BaseIapClient this always runs queryPurchases, which replaces the cache with the full
     * unfiltered list before filtering.
     */
    @WorkerThread
    @NonNull
    List<ProductInfo> queryPurchasesFiltered(@NonNull com.cynovio.android.iap.mobill.ActivatedPurchasesRequest request, @NonNull Predicate<ProductInfo> filter) throws IapException;

    /**
     * Callback handed an IapResult by the implementation. BaseIapClient itself neither stores nor
     * calls it.
     */
    interface UpdateListener {
        public void onPurchaseUpdate(@NonNull IapResult result);
    }
}
