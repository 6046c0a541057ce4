package iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.ProductDetails;

import app.util2.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the purchase server registers it: id, sequence, type, name and whether it is in use. */
public class ProductInfo {
    @NonNull
    public final String productId;
    @Nullable
    public final String productSeq;
    @Nullable
    public final String productType;
    @Nullable
    public final String productName;
    public final boolean activated;

    public ProductInfo(@NonNull String productId, @Nullable String productSeq, @Nullable String productType,
                       @Nullable String productName, boolean activated) {
        this.productId = productId;
        this.productSeq = productSeq;
        this.productType = productType;
        this.productName = productName;
        this.activated = activated;
    }

    /**
     * Built from the server's ProductDetails, with isInUse becoming activated.
     */
    public ProductInfo(@NonNull ProductDetails details) {
        this(details.getProductId(), details.getProductSeq(), details.getProductType(),
                details.getProductName(), details.isInUse());
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @Nullable
    public String getProductSeq() {
        return productSeq;
    }

    @Nullable
    public String getProductType() {
        return productType;
    }

    @Nullable
    public String getProductName() {
        return productName;
    }

    public boolean isActivated() {
        return activated;
    }

    /** Valid when it carries the id, sequence and type that a purchase needs, and is in use. */
    public boolean isValid() {
        // An empty string counts as missing, the same as null. The name is not required, so a
        // product without one can still be valid.
        return activated && !StringUtils.isNullOrEmpty(productId)
                && !StringUtils.isNullOrEmpty(productSeq) && !StringUtils.isNullOrEmpty(productType);
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("productId", productId)
                .putOpt("productSeq", productSeq)
                .putOpt("productType", productType)
                .putOpt("productName", productName)
                .put("activated", activated);
    }

    /**
     * Uses the runtime class's simple name, so a subclass prints as, e.g., "IapProduct: {...}". If
     * toJson() throws, this falls back to the id alone.
     */
    @Override
    public String toString() {
        try {
            return getClass().getSimpleName() + ": " + toJson();
        } catch (JSONException e) {
            return getClass().getSimpleName() + ": " + productId;
        }
    }
}
