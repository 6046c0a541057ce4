package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.JsonWrapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 상세 정보.
 */
public class ProductDetails {
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_SEQ = "productSeq";
    public static final String PRODUCT_TYPE = "productType";
    public static final String PRODUCT_NAME = "productName";
    public static final String USING_STATUS = "usingStatus";
    /**
     * These are the base fields that getExtraFields removes. A new base field must be added here
     * too, or it will also show up as an extra.
     */
    public static final String[] KEYS = {PRODUCT_ID, PRODUCT_SEQ, PRODUCT_TYPE, PRODUCT_NAME, USING_STATUS};

    @NonNull
    public final String jsonString;

    @NonNull
    public final JSONObject jsonObject;

    /**
     * 상품 상세 정보 생성자.
     *
     * @param purchaseData JSON 형식 상품 상세 정보.
     * @throws JSONException 파싱에 실패한 경우.
     */
    public ProductDetails(@NonNull String purchaseData) throws JSONException {
        this(new JSONObject(purchaseData));
    }

    public ProductDetails(@NonNull JSONObject jsonObject) {
        // The text is captured once, and equals and hashCode use it. Later edits to jsonObject do
        // not change equality.
        this.jsonString = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * 상품 정보의 기본 필드 외의 나머지 정보를 반환한다.
     *
     * @return 확장 필드. 없는 경우 null.
     */
    @Nullable
    public Map<String, Object> getExtraFields() {
        Map<String, Object> extraFields;
        try {
            // If the conversion fails, null is returned, which is the same as having no extra
            // fields.
            extraFields = JsonWrapper.toMapFromJson(jsonObject);
        } catch (JSONException e) {
            return null;
        }

        for (String key : KEYS) {
            extraFields.remove(key);
        }

        // Returns null rather than an empty map when only base fields are present.
        if (extraFields.isEmpty()) {
            return null;
        }

        return extraFields;
    }

    /**
     * 상품 ID를 반환한다.
     *
     * @return 상품 ID.
     */
    @Nullable
    public String getProductId() {
        // isNull is true for both a missing key and a JSON null, so both give null rather than the
        // text "null".
        if (!jsonObject.isNull(PRODUCT_ID)) {
            return jsonObject.optString(PRODUCT_ID, null);
        }

        return null;
    }

    /**
     * 상품 순번을 반환한다.
     *
     * @return 상품 순번
     */
    @Nullable
    public String getProductSeq() {
        if (!jsonObject.isNull(PRODUCT_SEQ)) {
            // optString converts non-string values. A numeric productSeq of 12 is returned as
            // "12".
            return jsonObject.optString(PRODUCT_SEQ, null);
        }

        return null;
    }

    /**
     * 상품 이름을 반환한다.
     *
     * @return 상품 이름.
     */
    @Nullable
    public String getProductName() {
        if (!jsonObject.isNull(PRODUCT_NAME)) {
            return jsonObject.optString(PRODUCT_NAME, null);
        }

        return null;
    }

    /**
     * 상품 유형을 반환한다.
     *
     * @return 상품 유형.
     */
    @Nullable
    public String getProductType() {
        if (!jsonObject.isNull(PRODUCT_TYPE)) {
            return jsonObject.optString(PRODUCT_TYPE, null);
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProductDetails that = (ProductDetails)o;

        // Compares the serialized text, so objects with the same fields but different text, such
        // as a different key order, are not equal.
        return TextUtils.equals(jsonString, that.jsonString);
    }

    @Override
    public int hashCode() {
        return jsonString.hashCode();
    }

    /**
     * 사용중인 상태인지를 확인한다.
     *
     * @return 사용 중인 상태인 경우 {@code true} 아닌 경우 {@code false}.
     */
    public boolean isInUse() {
        @Nullable String status = null;

        if (!jsonObject.isNull(USING_STATUS)) {
            status = jsonObject.optString(USING_STATUS, null);
        }

        // Case-insensitive, so "use" and "Use" both count as in use. A missing field, a null or
        // any other value gives false.
        return null != status && status.equalsIgnoreCase("USE");
    }

    /**
     * 상품 정보의 JSON 형식 문자열을 반환한다.
     *
     * @param indentSpaces 들여쓰기 공백 크기.
     * @return JSON 형식 문자열.
     */
    @Nullable
    public String toJsonString(int indentSpaces) {
        try {
            // Returns null if serialization fails, after printing the stack trace.
            return jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillProductDetails: " + jsonString;
    }
}
