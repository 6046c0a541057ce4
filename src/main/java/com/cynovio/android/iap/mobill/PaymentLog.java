package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

/**
 * 결제 로그
 */
public final class PaymentLog {

    @NonNull
    public final String category;

    @Nullable
    public final String status;

    @NonNull
    public final String marketId;

    @NonNull
    public final String message;

    @NonNull
    public final String paymentSeq;

    @NonNull
    public final String stepCode;

    @Nullable
    public final String payload;

    @Nullable
    public final String receipt;

    public final long occurredTimeMillis;

    @Nullable
    public final Map<String, String> extras;

    /**
     * 새 {@link Builder} 생성
     *
     * @return 새 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public String getCategory() {
        return category;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public long getOccurredTimeMillis() {
        return occurredTimeMillis;
    }

    @Nullable
    public String getPayload() {
        return payload;
    }

    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    @Nullable
    public String getReceipt() {
        return receipt;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @NonNull
    public String getStepCode() {
        return stepCode;
    }

    @NonNull
    public String getMarketId() {
        return marketId;
    }

    /**
     * Constructor.
     *
     * @param marketId            마켓 ID
     * @param category            작업 카테고리
     * @param status              작업 상태
     * @param paymentSeq          결제 시퀀스
     * @param stepCode            스텝 코드
     * @param message             메시지
     * @param payload             결제 페이로드
     * @param receipt             결제 영수증
     * @param occurredTimeMillis  로그 발생 시간(밀리초)
     * @param extras              부가 데이터
     */
    public PaymentLog(
            @NonNull String marketId,
            @NonNull String category,
            @Nullable String status,
            @NonNull String paymentSeq,
            @NonNull String stepCode,
            @NonNull String message,
            @Nullable String payload,
            @Nullable String receipt,
            long occurredTimeMillis,
            @Nullable Map<String, String> extras) {
        this.marketId = marketId;
        this.category = category;
        this.status = status;
        this.paymentSeq = paymentSeq;
        this.stepCode = stepCode;
        this.message = message;
        this.payload = payload;
        this.receipt = receipt;
        this.occurredTimeMillis = occurredTimeMillis;
        this.extras = extras;
    }

    /**
     * {@link PaymentLog} 빌더
     */
    public static class Builder {
        @Nullable
        public String marketId;

        @Nullable
        public String category;

        @Nullable
        public String status;

        @Nullable
        public String paymentSeq;

        @Nullable
        public String stepCode;

        @Nullable
        public String message;

        @Nullable
        public String payload;

        @Nullable
        public String receipt;

        /**
         * Boxed so an unset time can be seen as null by build.
         */
        public Long occurredTimeMillis;

        @Nullable
        public Map<String, String> extras;

        public PaymentLog build() {
            // All required text fields must be non-empty; the message says null but empty also
            // fails.
            Preconditions.checkNotEmpty(marketId, "Store code cannot be null.");
            Preconditions.checkNotEmpty(category, "Category cannot be null.");
            Preconditions.checkNotEmpty(paymentSeq, "Payment sequence cannot be null.");
            Preconditions.checkNotEmpty(stepCode, "Step code cannot be null.");
            Preconditions.checkNotEmpty(message, "Message cannot be null.");
            // The boxed field stays null until setOccurredTimeMillis is called, so building
            // without a time fails here.
            Preconditions.checkNotNull(occurredTimeMillis, "Occurred time cannot be null");

            return new PaymentLog(marketId, category, status, paymentSeq, stepCode,
                    message, payload, receipt, occurredTimeMillis, extras);
        }

        /**
         * 작업 카테고리 설정
         *
         * @param category 작업 카테고리
         * @return {@link Builder}
         */
        public Builder setCategory(@NonNull String category) {
            this.category = category;
            return this;
        }

        /**
         * 부가데이터 설정
         *
         * @param extras 부가데이터
         * @return {@link Builder}
         */
        public Builder setExtras(@NonNull Map<String, String> extras) {
            // Stored by reference, so later changes to the caller's map are visible in the built
            // log.
            this.extras = extras;
            return this;
        }

        /**
         * 메시지 설정
         *
         * @param message 메시지
         * @return {@link Builder}
         */
        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * 로그 발생 시간(밀리초) 설정
         *
         * @param occurredTimeMillis 로그 발생 시간(밀리초)
         * @return {@link Builder}
         */
        public Builder setOccurredTimeMillis(long occurredTimeMillis) {
            this.occurredTimeMillis = occurredTimeMillis;
            return this;
        }

        /**
         * 결제 페이로드 설정
         *
         * @param payload 결제 페이로드
         * @return {@link Builder}
         */
        public Builder setPayload(@Nullable String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * 결제 시퀀스 설정
         *
         * @param paymentSeq 결제 시퀀스
         * @return {@link Builder}
         */
        public Builder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * 영수증 설정
         *
         * @param receipt 영수증
         * @return {@link Builder}
         */
        public Builder setReceipt(@Nullable String receipt) {
            this.receipt = receipt;
            return this;
        }

        /**
         * 작업 상태 설정
         *
         * @param status 작업 상태
         * @return {@link Builder}
         */
        public Builder setStatus(@Nullable String status) {
            this.status = status;
            return this;
        }

        /**
         * 스텝 코드 설정
         *
         * @param stepCode 스텝 코드
         * @return {@link Builder}
         */
        public Builder setStepCode(@NonNull String stepCode) {
            this.stepCode = stepCode;
            return this;
        }

        /**
         * 마켓 ID 설정
         *
         * @param marketId 마켓 ID
         * @return {@link Builder}
         */
        public Builder setMarketId(@NonNull String marketId) {
            this.marketId = marketId;
            return this;
        }
    }
}
