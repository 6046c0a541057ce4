package iap;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.Preconditions;

/**
 * {@code Iap} 구독 상태 검증에 필요한 데이터와 {@code SKU}에 대한 정보를 보유한다.
 */
public class SubscriptionStatus {

    /**
     * 구독 이력의 상태를 정의하는 인터페이스이다.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
        /**
         * 유효하다.
         */
        int ACTIVE = 0;
        /**
         * 해지되었다.
         */
        int CANCELED = 3;
        /**
         * 결제가 보류되었다.
         */
        int ON_HOLD = 5;
        /**
         * 결제가 지연되었다.
         */
        int IN_GRACE = 6;
        /**
         * 정지되었다.
         */
        int PAUSED = 10;
        /**
         * 취소되었다.
         */
        int REVOKED = 12;
        /**
         * 만료되었다.
         */
        int EXPIRED = 13;
        /**
         * 알 수 없음.
         */
        int UNKNOWN = 9999;
    }

    /**
     * These keys name the fields in toJson output, so renaming a value changes the serialized
     * form.
     */
    public static final String STORE_CODE = "storeCode";
    public static final String PAYMENT_SEQUENCE = "paymentSequence";
    public static final String PAYMENT_ID = "paymentId";
    public static final String ORIGINAL_PAYMENT_ID = "originalPaymentId";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_SEQ = "productSeq";
    public static final String PRODUCT_TYPE = "productType";
    public static final String USER_ID = "userId";
    public static final String PRICE = "price";
    public static final String PRICE_CURRENCY_CODE = "priceCurrencyCode";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String PURCHASE_TYPE = "purchaseType";
    public static final String PURCHASE_TIME = "purchaseTime";
    public static final String EXPIRY_TIME = "expiryTime";
    public static final String DEVELOPER_PAYLOAD = "developerPayload";
    public static final String STATUS_CODE = "statusCode";
    public static final String STATUS_DESCRIPTION = "statusDescription";

    /**
     * The non-empty String fields here are enforced by the constructor's checks; the other
     * reference fields may be null.
     */
    @NonNull
    public final String storeCode;
    @Nullable
    public final String paymentId;
    @NonNull
    public final String paymentSequence;
    @Nullable
    public final String originalPaymentId;
    @NonNull
    public final String productId;
    @NonNull
    public final String productSeq;
    @NonNull
    public final String productType;
    @NonNull
    public final String userId;
    @NonNull
    public final Float price;
    @NonNull
    public final String priceCurrencyCode;
    @NonNull
    public final String accessToken;
    @Nullable
    public final String purchaseType;
    @Nullable
    public final Long purchaseTime;
    @Nullable
    public final Long expiryTime;
    @Nullable
    public final String developerPayload;
    /**
     * The constructor never checks statusCode, so a builder that never called setStatusCode yields
     * 0, which equals StatusCode.ACTIVE.
     */
    public final int statusCode;
    @NonNull
    public final String statusDescription;

    /**
     * Extras are held for getExtra only and are not written by toJson.
     */
    @Nullable
    public final Map<String, String> extras;

    /**
     * {@link SubscriptionStatus} 를 생성하는 빌더이다.
     */
    public static class Builder {
        /**
         * Every builder field starts null (or 0 for statusCode) until its setter is called;
         * build() rejects the required ones that are still unset.
         */
        @Nullable
        public Float price;
        @Nullable
        public Long purchaseTime;
        @Nullable
        public Long expiryTime;
        @Nullable
        public Map<String, String> extras;
        @Nullable
        public String storeCode;
        @Nullable
        public String paymentId;
        @Nullable
        public String paymentSequence;
        @Nullable
        public String originalPaymentId;
        @Nullable
        public String productId;
        @Nullable
        public String productSeq;
        @Nullable
        public String productType;
        @Nullable
        public String userId;
        @Nullable
        public String priceCurrencyCode;
        @Nullable
        public String accessToken;
        @Nullable
        public String purchaseType;
        @Nullable
        public String developerPayload;
        @Nullable
        public String statusDescription;
        public int statusCode;

        /**
         * Setters overwrite any earlier value and return this so calls can be chained in any
         * order.
         */
        public Builder() {
        }

        /**
         * 파라미터 값으로 {@link SubscriptionStatus} 로 생성한다.
         *
         * @return {@link SubscriptionStatus}
         */
        @NonNull
        public SubscriptionStatus build() {
            // Throws from the constructor's precondition checks when a required value is missing
            // or empty.
            return new SubscriptionStatus(this);
        }

        /**
         * 액세스 토큰을 설정한다.
         *
         * @param accessToken 액세스 토큰
         * @return {@link Builder}
         */
        @NonNull
        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * 개발자가 기재한 정보를 설정한다.
         *
         * @param developerPayload 개발자가 기재한 정보
         * @return {@link Builder}
         */
        @NonNull
        public Builder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * 만료 시간을 설정한다.
         *
         * @param expiryTime 만료 시간. ({@code Epoch 밀리 초})
         * @return {@link Builder}
         */
        @NonNull
        public Builder setExpiryTime(long expiryTime) {
            // Boxes the primitive, so once set the value can no longer go back to null through
            // this builder.
            this.expiryTime = expiryTime;
            return this;
        }

        /**
         * 추가 필드를 설정한다.
         *
         * @param extras 추가 필드를 담은 {@link Map}
         * @return {@link Builder}
         */
        @NonNull
        public Builder setExtras(@Nullable Map<String, String> extras) {
            // The map is stored by reference, so later changes to it by the caller are visible
            // through getExtra.
            this.extras = extras;
            return this;
        }

        /**
         * 원 결제 ID 를 설정한다.
         *
         * @param originalPaymentId 원 결제 ID
         * @return {@link Builder}
         */
        @NonNull
        public Builder setOriginalPaymentId(@Nullable String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        /**
         * 결제 ID 를 설정한다.
         *
         * @param paymentId 결제 ID
         * @return {@link Builder}
         */
        @NonNull
        public Builder setPaymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * 결제 시퀀스를 설정한다.
         *
         * @param paymentSeq 결제 시퀀스.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setPaymentSequence(@NonNull String paymentSeq) {
            this.paymentSequence = paymentSeq;
            return this;
        }

        /**
         * 상품의 {@code ID}를 설정한다.
         *
         * @param productId 상품의 {@code ID}
         * @return {@link Builder}
         */
        @NonNull
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 상품의 시퀀스를 설정한다.
         *
         * @param productSeq 상품 시퀀스
         * @return {@link Builder}
         */
        @NonNull
        public Builder setProductSeq(@NonNull String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        /**
         * 상품의 타입을 설정한다.
         *
         * @param productType 상품의 타입
         * @return {@link Builder}
         */
        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 구매 시간을 설정한다.
         *
         * @param purchaseTime 구매 시간. ({@code Epoch 밀리 초})
         * @return {@link Builder}
         */
        @NonNull
        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        /**
         * 구매 유형을 설정한다.
         *
         * @param purchaseType 구매 유형
         * @return {@link Builder}
         */
        @NonNull
        public Builder setPurchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * 가격을 설정한다.
         *
         * @param price 가격
         * @return {@link Builder}
         */
        @NonNull
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * 가격의 통화 코드를 설정한다.
         *
         * @param currencyCode 통화 코드
         * @return {@link Builder}
         */
        @NonNull
        public Builder setPriceCurrencyCode(@NonNull String currencyCode) {
            this.priceCurrencyCode = currencyCode;
            return this;
        }

        /**
         * 구독 상태 코드를 설정한다.
         *
         * @param statusCode 구독 상태 코드
         * @return {@link Builder}
         */
        @NonNull
        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * 구독 상태 설명을 설정한다.
         *
         * @param statusDescription 구독 상태 설명
         * @return {@link Builder}
         */
        @NonNull
        public Builder setStatusDescription(@Nullable String statusDescription) {
            this.statusDescription = statusDescription;
            return this;
        }

        /**
         * 스토어 코드를 설정한다.
         *
         * @param storeCode 스토어 코드
         * @return {@link Builder}
         */
        @NonNull
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * 사용자의 {@code ID}를 설정한다.
         *
         * @param userId 사용자의 {@code ID}
         * @return {@link Builder}
         */
        @NonNull
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }

    /**
     * Validates before any assignment, so a failed check leaves no partially built instance.
     */
    public SubscriptionStatus(@NonNull Builder builder) {
        // Required text fields must be non-empty; paymentId, originalPaymentId, purchaseType,
        // developerPayload and extras are not checked.
        Preconditions.checkNotEmpty(builder.storeCode, "Store code cannot be null.");
        Preconditions.checkNotEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productId, "Product ID cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productSeq, "Product sequence cannot be null.");
        Preconditions.checkNotEmpty(builder.productType, "Product type cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.userId, "User ID cannot be null or empty.");
        // Price is only null-checked; any float, including 0 or negative, passes.
        Preconditions.checkNotNull(builder.price, "Price cannot be null.");
        Preconditions.checkNotEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Preconditions.checkNotEmpty(builder.accessToken, "Access token cannot be null.");
        // statusDescription is required even though statusCode is not, so a caller must always
        // supply a description.
        Preconditions.checkNotEmpty(builder.statusDescription, "Subscription status description cannot be null.");

        storeCode = builder.storeCode;
        paymentId = builder.paymentId;
        originalPaymentId = builder.originalPaymentId;
        paymentSequence = builder.paymentSequence;
        productId = builder.productId;
        productSeq = builder.productSeq;
        productType = builder.productType;
        userId = builder.userId;
        price = builder.price;
        priceCurrencyCode = builder.priceCurrencyCode;
        accessToken = builder.accessToken;
        purchaseType = builder.purchaseType;
        purchaseTime = builder.purchaseTime;
        expiryTime = builder.expiryTime;
        developerPayload = builder.developerPayload;
        statusCode = builder.statusCode;
        statusDescription = builder.statusDescription;
        extras = builder.extras;
    }

    /**
     * {@link SubscriptionStatus} 를 생성하는 {@link Builder}를 반환한다.
     *
     * @return {@link Builder}
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 액세스 토큰을 반환한다.
     *
     * @return 액세스토큰
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 개발자가 기재한 정보를 반환한다.
     *
     * @return 개발자가 기재한 정보
     */
    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 구독 만료 시간을 반환한다.
     *
     * @return 구독 만료 시간. ({@code Epoch 밀리초})
     */
    public long getExpiryTime() {
        // An unset expiry time reads as 0L, so callers cannot tell "unset" from the epoch itself.
        return (expiryTime != null) ? expiryTime : 0L;
    }

    /**
     * 추가 필드에서 주어진 이름에 해당하는 값을 반환한다.
     *
     * @param name 가져오려고 하는 추가 필드의 값의 이름
     * @return {@code name} 에 해당하는 값 또는 {@code null}
     */
    @Nullable
    public String getExtra(@NonNull String name) {
        // Returns null both when there are no extras and when the name is absent.
        return (extras != null && extras.containsKey(name)) ? extras.get(name) : null;
    }

    /**
     * 원 결제 ID 를 반환한다.
     *
     * @return 원 결제 ID
     */
    @Nullable
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    /**
     * 결제 ID 를 반환한다.
     *
     * @return 결제 ID
     */
    @Nullable
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * 결제 시퀀스를 반환한다.
     *
     * @return 결제 시퀀스
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 해당 앱의 구독 관리 페이지의 {@code URL} 을 반환한다.
     *
     * @return {@code URL}
     */
    @NonNull
    public String getManagementUrl(@NonNull Context context) {
        // The URL is built from productId and the running app's package name.
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + context.getPackageName();
    }

    /**
     * 가격을 반환한다.
     *
     * @return 가격
     */
    public float getPrice() {
        // Unboxing is safe here because the constructor rejects a null price.
        return price;
    }

    /**
     * 가격의 통화 코드를 반환한다.
     *
     * @return 가격의 통화 코드
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 구매한 상품의 {@code ID}를 반환한다.
     *
     * @return 상품의 내부 {@code ID}
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * 상품의 시퀀스를 반환한다.
     *
     * @return 상품의 시퀀스
     */
    @NonNull
    public String getProductSeq() {
        return productSeq;
    }

    /**
     * 구매한 상품의 타입을 반환한다.
     *
     * @return 상품의 타입
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * 구매 시간을 반환한다.
     *
     * @return 구매 시간. ({@code Epoch 밀리 초})
     */
    public long getPurchaseTime() {
        // An unset purchase time reads as 0L, the same as getExpiryTime.
        return (purchaseTime != null) ? purchaseTime : 0L;
    }

    /**
     * 구매 유형을 반환한다.
     *
     * @return 구매 유형
     */
    @Nullable
    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * 구독 상태 코드를 반환한다.
     *
     * @return 구독 상태 코드
     * @see StatusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 구독 상태 설명을 반환한다.
     *
     * @return 구독 상태 설명
     */
    @NonNull
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * 스토어 코드를 반환한다.
     *
     * @return 스토어 코드
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * 사용자의 ID를 반환한다.
     *
     * @return 사용자의 ID
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Json 형식의 문자열을 반환한다.
     *
     * @return {@link String}
     */
    @Nullable
    public String toJsonString() {
        // On a JSONException the stack trace is printed and null is returned instead of throwing.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {@link JSONObject} 형태로 반환한다.
     *
     * @return {@link JSONObject}
     * @throws JSONException Exception if an error occurs during {@link JSONObject} creation
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so unset optional fields are left out of the object rather
        // than written as JSON null. The statusCode is always written, since it is a primitive.
        return new JSONObject()
                .putOpt(SubscriptionStatus.STORE_CODE, storeCode)
                .putOpt(SubscriptionStatus.PAYMENT_ID, paymentId)
                .putOpt(SubscriptionStatus.PAYMENT_SEQUENCE, paymentSequence)
                .putOpt(SubscriptionStatus.ORIGINAL_PAYMENT_ID, originalPaymentId)
                .putOpt(SubscriptionStatus.PRODUCT_ID, productId)
                .putOpt(SubscriptionStatus.PRODUCT_SEQ, productSeq)
                .putOpt(SubscriptionStatus.PRODUCT_TYPE, productType)
                .putOpt(SubscriptionStatus.USER_ID, userId)
                .putOpt(SubscriptionStatus.PRICE, price)
                .putOpt(SubscriptionStatus.PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(SubscriptionStatus.ACCESS_TOKEN, accessToken)
                .putOpt(SubscriptionStatus.PURCHASE_TYPE, purchaseType)
                .putOpt(SubscriptionStatus.PURCHASE_TIME, purchaseTime)
                .putOpt(SubscriptionStatus.EXPIRY_TIME, expiryTime)
                .putOpt(SubscriptionStatus.DEVELOPER_PAYLOAD, developerPayload)
                .putOpt(SubscriptionStatus.STATUS_CODE, statusCode)
                .putOpt(SubscriptionStatus.STATUS_DESCRIPTION, statusDescription);
    }

    /**
     * Json 형식의 문자열을 pretty print 된 문자열로 반환한다.
     *
     * @return {@link String}
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            // Indents nested values by 2 spaces; returns null on a JSONException just like
            // toJsonString.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // If JSON conversion fails, the text ends in "null".
        return "IapSubscriptionStatus: " + toPrettyJsonString();
    }
}
