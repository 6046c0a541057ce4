/*
 * Base class for purchase payloads that share a product type and a user id, stored in JSON under
 * the keys productType and userId. Subclasses add their own fields by calling super.toJsonObject
 * and chaining more puts onto it. The two string helpers turn that object into indented or
 * single-line JSON text, and return null when building it throws.
 */
package billing.payload;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자별 결제 항목 정보를 나타내는 추상 클래스 입니다.
 */
public abstract class PurchasePayload {

    public static final String KEY_PRODUCT_TYPE = "productType";
    public static final String KEY_USER_ID = "userId";

    @NonNull public final String productType;
    @NonNull public final String userId;

    public PurchasePayload(@NonNull String productType, @NonNull String userId) {
        this.productType = productType;
        this.userId = userId;
    }

    public PurchasePayload(@NonNull JSONObject json) throws JSONException {
        // getString throws JSONException if either key is missing, so no payload is created
        // without both values.
        this(json.getString(KEY_PRODUCT_TYPE), json.getString(KEY_USER_ID));
    }

    /**
     * 결제 항목의 구분값을 반환합니다.
     *
     * @return 결제 항목의 구분값
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * 사용자 아이디를 반환합니다.
     *
     * @return 사용자 아이디
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    @CallSuper
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_USER_ID, userId);
    }

    @Nullable
    public String toPrettyJsonString() {
        try {
            // Indents nested values by two spaces per level.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public String toJsonStringCompact() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
