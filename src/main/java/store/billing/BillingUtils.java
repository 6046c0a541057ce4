package store.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;

import java.util.List;

import app.util2.StringUtils;

import billing.util.StoreUtils;

import iap.IapErrors;
import iap.IapProduct;
import iap.IapPurchase;
import iap.ProductInfo;
import iap.IapProduct;
import iap.IapPurchase;
import iap.ProductInfo;
import iap.core.IapProfile;

import org.json.JSONException;

public class BillingUtils {

    @NonNull
    public static String toBillingType(@NonNull String productType) {

        switch (productType) {

            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return BillingClient.SkuType.SUBS;

            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return BillingClient.SkuType.INAPP;

            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");

        }

    }

    @NonNull
    public static IapProduct toProductDetails(@NonNull ProductInfo product, @NonNull SkuDetails details) {
        return new IapProduct.Builder(product)
                .setProductId(details.getSku())
                .setProductTitle(details.getTitle())
                .setProductDescription(details.getDescription())
                .setPrice(StoreUtils.microsToUnits(details.getPriceAmountMicros()))
                .setPriceAmountMicros(details.getPriceAmountMicros())
                .setPriceCurrencyCode(details.getPriceCurrencyCode())
                .setLocalizedPrice(details.getPrice())
                .setSubscriptionPeriod(details.getSubscriptionPeriod())
                .setFreeTrialPeriod(details.getFreeTrialPeriod())
                .build();
    }

    /**
     * 보류 상태의 구매 정보인지 확인한다.
     *
     * @param purchase 구매 정보
     * @return 보류 상태의 구매 정보이면 true, 아니면 false
     */
    public static boolean isPending(@NonNull Purchase purchase) {

        return purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;

    }

    public static boolean isPromo(@NonNull IapPurchase purchase) {

        // Case-insensitive, so "promo" and "PROMO" also match; a null category gives false.
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());

    }

    /**
     * purchase.getOrderId() 값이 비어 있고 구매 완료 상태인 구매 정보인지 확인한다.
     *
     * @param purchase 구매 정보
     * @return 조건을 만족하면 true, 아니면 false
     */
    public static boolean isValidPurchase(@NonNull Purchase purchase) {

        // Both conditions are required. A purchased item whose c() is non-empty still returns
        // false.
        return StringUtils.isNullOrEmpty(purchase.getOrderId()) && isPurchased(purchase);

    }

    public static boolean isPurchased(@NonNull Purchase purchase) {

        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;

    }

    /**
     * Google obfuscatedProfileId를 분석하여 IAP 사용자 ID를 구한다.
     *
     * @param purchase Google in-app purchase data
     * @return IAP 사용자 ID
     * @throws IapException obfuscatedProfileId 값이 없거나 유효하지 않은 경우
     */
    @NonNull
    public static String getUserId(@NonNull Purchase purchase) throws IapException {

        // obfuscatedProfileId 문자열을 디코딩하여 IAP profile 정보를 구한다.
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        // Each missing level gets its own missingField message, so the caller can tell which one
        // was absent.
        if (identifiers == null) {
            throw IapErrors.missingField("AccountIdentifiers is null");
        }
        String encoded = identifiers.getObfuscatedProfileId();
        if (encoded == null) {
            throw IapErrors.missingField("ObfuscatedProfileId is null");
        }
        IapProfile profile;
        try {
            profile = IapProfile.fromEncoded(encoded);
        } catch (JSONException | IllegalArgumentException e) {
            throw IapErrors.wrap(e);
        }
        return profile.getPaymentSequence();

    }

    /**
     * Google in-app purchase product ID를 확인한다.
     * <p>
     * 이 함수에서는 단일 상품 ID만 사용할 수 있다.
     *
     * @param purchase Google in-app purchase data
     * @return product ID
     * @throws IapException product ID가 없거나 복수개인 경우
     */
    @NonNull
    public static String getProductId(@NonNull Purchase purchase) throws IapException {

        List<String> productIds = purchase.getSkus();
        // Exactly one product ID is accepted. A multi-product purchase is rejected rather than
        // reduced to its first ID.
        if (productIds.isEmpty()) {
            throw IapErrors.invalidPurchase("The list of product IDs in the purchase object is empty.");
        }
        if (productIds.size() > 1) {
            throw IapErrors.invalidPurchase("The purchase object must have only one product ID.");
        }
        return productIds.get(0);

    }

}
