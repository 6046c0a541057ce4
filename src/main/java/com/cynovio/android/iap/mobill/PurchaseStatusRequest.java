package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import app.util2.Preconditions;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 구매 상태 변경 요청 정보.
 */
public class PurchaseStatusRequest {
    /**
     * 구매 상태.
     */
    @NonNull
    public final String purchaseStatus;

    /**
     * 액세스 토큰.
     */
    @NonNull
    public final String accessToken;

    /**
     * 추가 헤더 정보.
     */
    @Nullable
    public final Map<String, String> headers;

    /**
     * 구매 상태 변경 요청 생성자.
     *
     * @param purchaseStatus 구매 상태.
     * @param accessToken    액세스 토큰.
     * @param headers        추가 헤더 정보.
     */
    public PurchaseStatusRequest(@NonNull String purchaseStatus, @NonNull String accessToken,
                                 @Nullable Map<String, String> headers) {
        // The headers map is kept by reference, not copied.
        this.purchaseStatus = purchaseStatus;
        this.accessToken = accessToken;
        this.headers = headers;
    }

    /**
     * {@link PurchaseStatusRequest} 빌더 생성.
     *
     * @return {@link PurchaseStatusRequest} 빌더.
     */
    public static PurchaseStatusRequestBuilder newBuilder() {
        return new PurchaseStatusRequestBuilder();
    }

    /**
     * 액세스 토큰을 반환한다.
     *
     * @return 액세스 토큰.
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 추가 헤더 정보를 반환한다.
     *
     * @return 추가 헤더 정보가 담긴 맵.
     */
    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 구매 상태를 반환한다.
     *
     * @return 구매 상태.
     */
    @NonNull
    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    /**
     * Only string constants. With SOURCE retention the annotation is not kept at runtime, and
     * nothing here limits purchaseStatus to these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultReason {
        /**
         * 사용자 취소시 전달값.
         */
        String USER_CLOSE = "USER_CLOSE";

        /**
         * 구매 및 검증 완료시 전달값.
         */
        String VERIFY_COMPLETED = "VERIFY_COMPLETED";

        /**
         * 아이템 조회 실패시 전달값.
         */
        String ITEM_FETCH_FAIL = "ITEM_FETCH_FAIL";
    }

    /**
     * {@link PurchaseStatusRequest} 빌더.
     */
    public static class PurchaseStatusRequestBuilder {
        /**
         * Builder fields are public and may be null. Only build() checks them.
         */
        @Nullable
        public String purchaseStatus;

        @Nullable
        public String accessToken;

        @Nullable
        public Map<String, String> headers;

        /**
         * {@link PurchaseStatusRequest} 빌더 생성자.
         */
        public PurchaseStatusRequestBuilder() {
        }

        /**
         * {@link PurchaseStatusRequest} 빌더를 이용하여 {@link PurchaseStatusRequest}를 생성한다.
         *
         * @return {@link PurchaseStatusRequest}.
         */
        public PurchaseStatusRequest build() {
            // The status and the token must be non-empty. Headers may stay null.
            Preconditions.checkNotEmpty(purchaseStatus, "Purchase status cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            // The constructor checks nothing, so calling it directly skips these checks.
            return new PurchaseStatusRequest(purchaseStatus, accessToken, headers);
        }

        /**
         * 액세스 토큰을 설정한다.
         *
         * @param accessToken 액세스 토큰.
         * @return {@link PurchaseStatusRequestBuilder}.
         */
        public PurchaseStatusRequestBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * 추가로 설정할 요청 헤더를 설정한다.
         *
         * @param headers 요청 헤더.
         * @return {@link PurchaseStatusRequestBuilder}.
         */
        public PurchaseStatusRequestBuilder setHeaders(@Nullable Map<String, String> headers) {
            // Passing null clears any headers set earlier.
            this.headers = headers;
            return this;
        }

        /**
         * 구매 상태를 설정한다.
         *
         * @param purchaseStatus 구매 상태.
         * @return {@link PurchaseStatusRequestBuilder}.
         */
        public PurchaseStatusRequestBuilder setPurchaseStatus(@NonNull String purchaseStatus) {
            // A later call replaces the earlier value. Nothing is checked until build().
            this.purchaseStatus = purchaseStatus;
            return this;
        }
    }
}
