package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import app.util2.Preconditions;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 결제 확인 요청 정보.
 */
public class PaymentRequest {
    /**
     * 결제 시퀀스 번호.
     */
    @NonNull
    public final String paymentSequence;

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
     * 결제 확인 요청 생성자.
     *
     * @param paymentSequence 결제 시퀀스 번호.
     * @param accessToken     액세스 토큰.
     * @param headers         추가 헤더 정보.
     */
    public PaymentRequest(@NonNull String paymentSequence, @NonNull String accessToken,
                          @Nullable Map<String, String> headers) {
        // The headers map is kept by reference, not copied. Changes the caller makes afterwards
        // show through getHeaders.
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
        this.headers = headers;
    }

    /**
     * {@link PaymentRequest} 빌더를 생성한다.
     *
     * @return 빌더.
     */
    public static PaymentRequestBuilder newBuilder() {
        return new PaymentRequestBuilder();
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
     * 결제 시퀀스를 반환한다.
     *
     * @return 결제 시퀀스.
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * {@link PaymentRequest} 빌더.
     */
    public static class PaymentRequestBuilder {
        /**
         * Builder fields are public and may be null. Only build() turns them into the non-null
         * values the request promises.
         */
        @Nullable
        public String paymentSequence;

        @Nullable
        public String accessToken;

        @Nullable
        public Map<String, String> headers;

        /**
         * {@link PaymentRequest} 빌더 생성자.
         */
        public PaymentRequestBuilder() {
        }

        /**
         * {@link PaymentRequest} 빌더를 이용하여 {@link PaymentRequest}를 생성한다.
         *
         * @return {@link PaymentRequest}.
         */
        public PaymentRequest build() {
            // The sequence and the token must be non-empty. Headers may stay null.
            Preconditions.checkNotEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            // The constructor checks nothing, so calling it directly skips these checks.
            return new PaymentRequest(paymentSequence, accessToken, headers);
        }

        /**
         * 액세스 토큰을 설정한다.
         *
         * @param accessToken 액세스 토큰.
         * @return {@link PaymentRequestBuilder}.
         */
        public PaymentRequestBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * 추가로 설정할 요청 헤더를 설정한다.
         *
         * @param headers 요청 헤더.
         * @return {@link PaymentRequestBuilder}.
         */
        public PaymentRequestBuilder setHeaders(@Nullable Map<String, String> headers) {
            // Passing null clears any headers set earlier.
            this.headers = headers;
            return this;
        }

        /**
         * 결제 시퀀스를 설정한다.
         *
         * @param paymentSequence 결제 시퀀스.
         * @return {@link PaymentRequestBuilder}.
         */
        public PaymentRequestBuilder setPaymentSequence(@NonNull String paymentSequence) {
            // A later call replaces the earlier value. Nothing is checked until build().
            this.paymentSequence = paymentSequence;
            return this;
        }
    }
}
