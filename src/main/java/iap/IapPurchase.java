package iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.MobillPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase that the purchase server verified (or lists), as the server returned it. */
public class IapPurchase {
    /**
     * Every getter reads this wrapped purchase on each call; nothing is copied at construction.
     */
    @NonNull
    public final MobillPurchase purchase;

    public IapPurchase(@NonNull MobillPurchase purchase) {
        this.purchase = purchase;
    }

    public String getStoreCode() {
        return purchase.getMarketId();
    }

    public String getPaymentId() {
        return purchase.getPaymentId();
    }

    public String getOriginalPaymentId() {
        return purchase.getOriginalPaymentId();
    }

    public String getPaymentSeq() {
        return purchase.getPaymentSeq();
    }

    public String getProductId() {
        return purchase.getProductId();
    }

    public String getProductSeq() {
        return purchase.getProductSeq();
    }

    public String getProductType() {
        return purchase.getProductType();
    }

    public String getUserId() {
        return purchase.getUserId();
    }

    public float getPrice() {
        return purchase.getPrice();
    }

    public String getPriceCurrencyCode() {
        return purchase.getCurrency();
    }

    public String getAccessToken() {
        return purchase.getAccessToken();
    }

    @Nullable
    public String getPurchaseType() {
        return purchase.getSpecialPurchaseType();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTimeMillis();
    }

    public long getExpiryTime() {
        return purchase.getExpiryTimeMillis();
    }

    @Nullable
    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }

    /** The reservation's Gamebase payload, an extra field that the server keeps with the purchase, or null. */
    @Nullable
    public String getGamebasePayload() {
        // Read from the purchase's raw JSON rather than through a typed getter; null when the key
        // is absent. This field is not part of toJson().
        return purchase.root.optString("gamebasePayload", null);
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // Null fields are left out, but price, purchaseTime and expiryTime are always written. A
        // NaN or infinite price makes put throw JSONException.
        return new JSONObject()
                .putOpt("storeCode", getStoreCode())
                .putOpt("paymentId", getPaymentId())
                .putOpt("originalPaymentId", getOriginalPaymentId())
                .putOpt("paymentSeq", getPaymentSeq())
                .putOpt("productId", getProductId())
                .putOpt("productSeq", getProductSeq())
                .putOpt("productType", getProductType())
                .putOpt("userId", getUserId())
                .put("price", getPrice())
                .putOpt("priceCurrencyCode", getPriceCurrencyCode())
                .putOpt("accessToken", getAccessToken())
                .putOpt("purchaseType", getPurchaseType())
                .put("purchaseTime", getPurchaseTime())
                .put("expiryTime", getExpiryTime())
                .putOpt("developerPayload", getDeveloperPayload());
    }

    /**
     * Returns null instead of throwing when toJson() fails, so toString() then shows "IapPurchase:
     * null".
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "IapPurchase: " + toJsonString();
    }
}
