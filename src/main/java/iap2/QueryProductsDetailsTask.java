package iap2;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;

import analytics.EventData;
import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import store.billing.BillingUtils;

import iap.IapProduct;
import iap.IapLogger;
import iap.ProductInfo;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task to query detailed information on products.
 */
public class QueryProductsDetailsTask extends BaseGoogleIapTask<Pair<List<IapProduct>, List<ProductInfo>>> {
    /**
     * Tag used for this task's log lines.
     */
    public static final String TAG = "QueryProductsDetailsTask";

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config IAP configuration
     * @param user   The user to be logged in
     */
    public QueryProductsDetailsTask(@NonNull GoogleIapClient config, @Nullable IapAccount user) {
        super(config, "QUERY_PRODUCTS", user);
    }

    /**
     * Reports an event of product details query.
     *
     * @param productDetailsList List of {@link IapProduct} instances
     * @param invalidProductList List of invalid {@link ProductInfo} instances
     */
    public final void reportProductDetails(@NonNull List<IapProduct> productDetailsList,
            @NonNull List<ProductInfo> invalidProductList) {
        IapLogger.debug(TAG, "Product details query was successful.\n" +
                "productDetailsList: " + productDetailsList + "\n" +
                "invalidProductList: " + invalidProductList);

        EventData eventData = EventData.newBuilder()
                .setProducts(productDetailsList)
                .setInvalidProducts(invalidProductList)
                .build();
        logSuccess("QUERY_PRODUCTS_DETAILS", "Products details query was successful(" +
                productDetailsList.size() + " products).", eventData);
    }

    @NonNull
    @Override
    @WorkerThread
    public Pair<List<IapProduct>, List<ProductInfo>> call() throws IapException {
        IapLogger.debug(TAG, "Execute the products details query task.");

        // Query product list
        List<ProductInfo> productInfoList = queryProducts();

        // Product details by product id
        Map<String, SkuDetails> googleProductDetailsMap = new HashMap<>();

        // Product details list of the valid products
        List<IapProduct> productDetailsList = new ArrayList<>();

        // List of invalid product information
        List<ProductInfo> invalidProductList = new ArrayList<>();

        // Obtain product details for each supported product type
        for (String productType : getSupportedTypes()) {
            // Every product id is queried under each supported type; ids absent for a type simply
            // return no details.
            String billingProductType = BillingUtils.toBillingType(productType);
            List<String> productIds = new ArrayList<>();
            for (ProductInfo productInfo : productInfoList) {
                productIds.add(productInfo.getProductId());
            }
            List<SkuDetails> productDetails = queryProductDetailsList(billingProductType, productIds);
            for (SkuDetails skuDetails : productDetails) {
                // Keyed by the details' product id; a later type overwrites an earlier entry with
                // the same id.
                googleProductDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
        }

        for (ProductInfo productInfo : productInfoList) {
            // Find product details for the product
            SkuDetails skuDetails = googleProductDetailsMap.get(productInfo.getProductId());

            // A product is valid only with store details, a supported type and a valid flag;
            // otherwise it is reported as invalid, never dropped.
            if (skuDetails != null && isProductSupported(productInfo.getProductType()) && productInfo.isValid()) {
                productDetailsList.add(buildPurchaseRequest(productInfo, skuDetails));
            } else {
                // Otherwise add the product to the invalid product list
                invalidProductList.add(productInfo);
            }
        }

        // Reported even when both lists are empty.
        reportProductDetails(productDetailsList, invalidProductList);

        return new Pair<>(productDetailsList, invalidProductList);
    }

    @VisibleForTesting
    public QueryProductsDetailsTask(@NonNull GoogleIapClient config, @Nullable IapAccount user,
            @NonNull EventLogger eventLogger) {
        super(config, "QUERY_PRODUCTS", user, eventLogger);
    }
}
