package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구독상태
 */
public class MobillSubscriptionStatus {

    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_MARKET_ID = "marketId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PAYMENT_SEQ = "paymentSeq";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_PRODUCT_SEQ = "productSeq";
    public static final String KEY_PRODUCT_TYPE = "productType";
    public static final String KEY_PAYMENT_ID = "paymentId";
    public static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_PRICE = "price";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_SPECIAL_PURCHASE_TYPE = "specialPurchaseType";
    public static final String KEY_PURCHASE_TIME_MILLIS = "purchaseTimeMillis";
    public static final String KEY_EXPIRY_TIME_MILLIS = "expiryTimeMillis";
    public static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String KEY_REFERENCE_STATUS = "referenceStatus";

    /**
     * 정의된 키
     */
    public static final List<String> KNOWN_KEYS = Arrays.asList(
            KEY_CHANNEL, KEY_MARKET_ID, KEY_USER_ID, KEY_PAYMENT_SEQ,
            KEY_PRODUCT_ID, KEY_PRODUCT_SEQ, KEY_PRODUCT_TYPE, KEY_PAYMENT_ID,
            KEY_ORIGINAL_PAYMENT_ID, KEY_ACCESS_TOKEN, KEY_PRICE, KEY_CURRENCY,
            KEY_SPECIAL_PURCHASE_TYPE, KEY_PURCHASE_TIME_MILLIS, KEY_EXPIRY_TIME_MILLIS,
            KEY_DEVELOPER_PAYLOAD, KEY_REFERENCE_STATUS);

    @NonNull
    public final String rawJson;

    @NonNull
    public final JSONObject json;

    /**
     * Constructor.
     *
     * @param rawJson JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public MobillSubscriptionStatus(@NonNull String rawJson) throws JSONException {
        this(new JSONObject(rawJson));
    }

    /**
     * Constructor.
     *
     * @param json {@link JSONObject}
     */
    public MobillSubscriptionStatus(@NonNull JSONObject json) {
        // rawJson is taken once at construction, so later changes to json do not reach equals,
        // hashCode or toString.
        this.rawJson = json.toString();
        this.json = json;
    }

    /**
     * 액세스 토큰 가져오기
     *
     * @return 액세스 토큰
     */
    @Nullable
    public String getAccessToken() {
        // isNull is true for both a missing key and JSON null, so both give null rather than the
        // text "null".
        return !json.isNull(KEY_ACCESS_TOKEN)
                ? json.optString(KEY_ACCESS_TOKEN, null) : null;
    }

    /**
     * 개발자 페이로드 가져오기
     *
     * @return 개발자 페이로드
     */
    @Nullable
    public String getDeveloperPayload() {
        return !json.isNull(KEY_DEVELOPER_PAYLOAD) ?
                json.optString(KEY_DEVELOPER_PAYLOAD, null) : null;
    }

    /**
     * 구독 만료 시간(밀리초) 가져오기
     *
     * @return 구독 만료 시간(밀리초)
     */
    public long getExpiryTimeMillis() {
        // Missing, null or non-numeric values all give 0, so 0 cannot be told apart from an absent
        // expiry.
        return !json.isNull(KEY_EXPIRY_TIME_MILLIS)
                ? json.optLong(KEY_EXPIRY_TIME_MILLIS, 0) : 0;
    }

    /**
     * 정의된 키에 없는 추가 필드 가져오기
     *
     * @return 추가 필드 목록, 없으면 null
     * @throws JSONException JSON 구문 분석 오류
     */
    @Nullable
    public Map<String, String> getExtraFields() throws JSONException {
        // Unknown keys are collected in the JSON object's iteration order into a HashMap, which
        // keeps no order.
        Iterator<String> keys = json.keys();
        Map<String, String> map = null;
        while (keys.hasNext()) {
            String key = keys.next();
            if (!KNOWN_KEYS.contains(key)) {
                // The map is created lazily, so null rather than an empty map means no extra
                // fields.
                if (map == null) {
                    map = new HashMap<>();
                }
                // getString throws JSONException when a value is JSON null; numbers and booleans
                // are turned into text.
                map.put(key, json.getString(key));
            }
        }
        return map;
    }

    /**
     * 최초 결제 ID 가져오기
     *
     * @return 최초 결제 ID
     */
    @Nullable
    public String getOriginalPaymentId() {
        return !json.isNull(KEY_ORIGINAL_PAYMENT_ID)
                ? json.optString(KEY_ORIGINAL_PAYMENT_ID, null) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MobillSubscriptionStatus that = (MobillSubscriptionStatus) o;
        // Equality compares the stored JSON text, so the same fields in a different key order are
        // not equal.
        return TextUtils.equals(rawJson, that.rawJson);
    }

    /**
     * 결제 ID 가져오기
     *
     * @return 결제 ID
     */
    @Nullable
    public String getPaymentId() {
        return !json.isNull(KEY_PAYMENT_ID)
                ? json.optString(KEY_PAYMENT_ID, null) : null;
    }

    /**
     * 결제 시퀀스 가져오기
     *
     * @return 결제 시퀀스
     */
    @Nullable
    public String getPaymentSeq() {
        return !json.isNull(KEY_PAYMENT_SEQ)
                ? json.optString(KEY_PAYMENT_SEQ, null) : null;
    }

    /**
     * 상품 가격 가져오기
     *
     * @return 가격
     */
    public float getPrice() {
        // Missing or null price gives 0.0; the double is narrowed to float and may lose precision.
        return !json.isNull(KEY_PRICE)
                ? (float) json.optDouble(KEY_PRICE, 0.f) : 0.f;
    }

    @Override
    public int hashCode() {
        // Hashes the same rawJson that equals compares, keeping the two consistent.
        return rawJson.hashCode();
    }

    /**
     * 상품 금액 화폐 단위 가져오기
     *
     * @return 상품 금액 화폐 단위
     */
    @Nullable
    public String getCurrency() {
        return !json.isNull(KEY_CURRENCY)
                ? json.optString(KEY_CURRENCY, null) : null;
    }

    /**
     * 상품 ID 가져오기
     *
     * @return 상품 ID
     */
    @Nullable
    public String getProductId() {
        return !json.isNull(KEY_PRODUCT_ID)
                ? json.optString(KEY_PRODUCT_ID, null) : null;
    }

    /**
     * 상품 시퀀스 가져오기
     *
     * @return 상품 시퀀스
     */
    @Nullable
    public String getProductSeq() {
        return !json.isNull(KEY_PRODUCT_SEQ)
                ? json.optString(KEY_PRODUCT_SEQ, null) : null;
    }

    /**
     * 상품 유형 가져오기
     *
     * @return 상품 유형
     */
    @Nullable
    public String getProductType() {
        return !json.isNull(KEY_PRODUCT_TYPE)
                ? json.optString(KEY_PRODUCT_TYPE, null) : null;
    }

    /**
     * 결제 시간(밀리초) 가져오기
     *
     * @return 결제 시간(밀리초)
     */
    public long getPurchaseTimeMillis() {
        // Missing, null or non-numeric values give 0, so 0 also stands for an unknown purchase
        // time.
        return !json.isNull(KEY_PURCHASE_TIME_MILLIS)
                ? json.optLong(KEY_PURCHASE_TIME_MILLIS, 0) : 0;
    }

    /**
     * 특수결제 구분 가져오기
     *
     * @return 특수결제 구분
     */
    @Nullable
    public String getSpecialPurchaseType() {
        return !json.isNull(KEY_SPECIAL_PURCHASE_TYPE)
                ? json.optString(KEY_SPECIAL_PURCHASE_TYPE, null) : null;
    }

    /**
     * 마켓 ID 가져오기
     *
     * @return 마켓 ID
     */
    @Nullable
    public String getMarketId() {
        return !json.isNull(KEY_MARKET_ID)
                ? json.optString(KEY_MARKET_ID, null) : null;
    }

    /**
     * 구독 상태 가져오기
     *
     * @return 구독 상태
     */
    @Nullable
    public String getReferenceStatus() {
        return !json.isNull(KEY_REFERENCE_STATUS)
                ? json.optString(KEY_REFERENCE_STATUS, null) : null;
    }

    /**
     * 사용자 ID 가져오기
     *
     * @return 사용자 ID
     */
    @Nullable
    public String getUserId() {
        return !json.isNull(KEY_USER_ID)
                ? json.optString(KEY_USER_ID, null) : null;
    }

    /**
     * 예쁜(들여쓰기된) JSON 값을 문자열로 가져오기
     *
     * @param indentSpaces 들여쓰기 간격
     * @return 예쁜(들여쓰기된) JSON 문자열
     */
    @Nullable
    public String toPrettyString(int indentSpaces) {
        try {
            // toString(int) declares JSONException; on failure the trace is printed and null is
            // returned.
            return json.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillSubscriptionStatus: " + rawJson;
    }
}
