package iap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import filter.ItemFilter;

import i.g1_2;
import i.i1_2;

import java.util.List;

public interface IapClient {

    @g1_2
    public void addUpdateListener(@NonNull UpdateListener listener);

    public boolean isSupported(@NonNull String feature);

    @i1_2
    @NonNull
    public List<Purchase> queryProducts(@NonNull com.cynovio.android.iap.mobill.s_2 request) throws IapException;

    @i1_2
    @NonNull
    public List<Purchase> queryActivePurchases(@NonNull com.cynovio.android.iap.mobill.r_2 request) throws IapException;

    @i1_2
    @NonNull
    public Reservation purchase(@NonNull com.cynovio.android.iap.mobill.v_2 request) throws IapException;

    @i1_2
    public void consume(@NonNull com.cynovio.android.iap.mobill.a_2 request) throws IapException;

    @i1_2
    @NonNull
    public Purchase getProductDetail(@NonNull com.cynovio.android.iap.mobill.x_2 request) throws IapException;

    @g1_2
    public void dispose();

    @NonNull
    public String getAppKey();

    @NonNull
    public cd.e_2 getServiceZone();

    @NonNull
    public String getStoreCode();

    @NonNull
    public String getPackageName();

    @NonNull
    public String getSdkVersion();

    @NonNull
    public Context getContext();

    @i1_2
    public void logPayment(@NonNull com.cynovio.android.iap.mobill.p_2 paymentLog) throws IapException;

    @i1_2
    @NonNull
    public List<SubscriptionStatus> queryPurchaseHistory(@NonNull com.cynovio.android.iap.mobill.u_2 request) throws IapException;

    @NonNull
    public String[] getFeatures();

    /**
     * In BaseIapClient this may return a cached list and only queries when that cache is empty.
     */
    @i1_2
    @NonNull
    List<ProductDetail> getPurchases(@NonNull com.cynovio.android.iap.mobill.t_2 request) throws IapException;

    /**
     * In BaseIapClient a productSeq with no match raises IapException instead of returning null.
     */
    @i1_2
    @NonNull
    ProductDetail findPurchase(@NonNull com.cynovio.android.iap.mobill.t_2 request, @NonNull String productSeq) throws IapException;

    @i1_2
    @NonNull
    List<ProductDetail> getPurchasesFiltered(@NonNull com.cynovio.android.iap.mobill.t_2 request, @NonNull ItemFilter<ProductDetail> filter) throws IapException;

    @i1_2
    @NonNull
    Purchase getProduct(@NonNull com.cynovio.android.iap.mobill.w_2 request) throws IapException;

    /**
     * In BaseIapClient this always queries and replaces the cached list that getPurchases reads.
     */
    @i1_2
    @NonNull
    List<ProductDetail> queryPurchases(@NonNull com.cynovio.android.iap.mobill.t_2 request) throws IapException;

    /**
     * Same as getPurchasesFiltered, but filters a fresh query instead of a possibly cached list.
     */
    @i1_2
    @NonNull
    List<ProductDetail> queryPurchasesFiltered(@NonNull com.cynovio.android.iap.mobill.t_2 request, @NonNull ItemFilter<ProductDetail> filter) throws IapException;

    interface UpdateListener {
        public void onPurchaseUpdate(@NonNull IapResult result);
    }
}
