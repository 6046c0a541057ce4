/*
 * Defines the fixed ApiError results the payment flow reports, plus factories for ad-hoc errors
 * and failures, all produced through the nested ResultBuilder. Each constant is built once, when
 * the class initializes, by chaining newBuilder, setCode and setMessage and passing the builder to
 * the static build. Every success constant uses code 0, appDisabled uses 8 and invalidPackageName
 * uses 9. The static helpers of ResultBuilder only forward to its instance methods, so both call
 * styles yield the same ApiError.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

/**
 * 결제 작업 결과 정의
 */
public class MobillResults {

    /**
     * 결제 예약 성공
     */
    public static final ApiError purchaseReservation = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Purchase reservation was successful."));

    /**
     * 상품 조회 성공
     */
    public static final ApiError productDetailsQuery = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Product details query was successful."));

    /**
     * 결제 검증 성공
     */
    public static final ApiError purchaseVerification = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Purchase verification was successful."));

    /**
     * 미소비상태 결제 목록 조회 성공
     */
    public static final ApiError consumablePurchasesQuery = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Consumable purchases query was successful."));

    /**
     * 활성상태 결제 목록 조회 성공
     */
    public static final ApiError activatedPurchasesQuery = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Activated purchases query was successful."));

    /**
     * 결제 소비 성공
     */
    public static final ApiError purchaseConsumption = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Purchase consumption was successful."));

    /**
     * 결제 상태 변경 성공
     */
    public static final ApiError purchaseStatusChange = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Purchase status change was successful."));

    /**
     * 결제 상태 조회 성공
     */
    public static final ApiError purchaseStatusQuery = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Purchase status query was successful."));

    /**
     * 결제 복원 성공
     */
    public static final ApiError reservationRestore = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Reservation restore was successful."));

    /**
     * 앱 비활성화됨
     */
    public static final ApiError appDisabled = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(8).setMessage("This app is disabled."));

    /**
     * 패키지명 오류
     */
    public static final ApiError invalidPackageName = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(9).setMessage("The package name is invalid."));

    /**
     * 구독상태 조회 성공
     */
    public static final ApiError subscriptionsStatusQuery = ResultBuilder.build(ResultBuilder.newBuilder()
            .setCode(0).setMessage("Subscriptions status query was successful."));

    /**
     * 오류 생성
     *
     * @param message   오류 메시지
     * @param throwable 오류
     * @return {@link ApiError}
     */
    public static ApiError createError(@Nullable String message, @Nullable Throwable throwable) {
        // Errors use code 9, the same code invalidPackageName carries, with the caller's message
        // and cause; either may be null and is passed through unchanged.
        return ResultBuilder.build(ResultBuilder.newBuilder()
                .setCode(9)
                .setMessage(message)
                .setThrowable(throwable));
    }

    /**
     * 실패 생성
     *
     * @param message   실패 메시지
     * @param throwable 실패
     * @return {@link ApiError}
     */
    public static ApiError createFailure(@Nullable String message, @Nullable Throwable throwable) {
        // Failures use code 1, which sets them apart from the success constants (0) and from
        // errors made by createError (9).
        return ResultBuilder.build(ResultBuilder.newBuilder()
                .setCode(1)
                .setMessage(message)
                .setThrowable(throwable));
    }

    /**
     * {@link ApiError} 생성 빌더
     */
    public static class ResultBuilder {
        /**
         * Stays 0 unless setCode is called, so a builder built without it yields an ApiError with
         * the success code.
         */
        public int code;

        /**
         * Null unless setMessage is called; build hands it to ApiError as is.
         */
        @Nullable
        public String message;

        /**
         * Null unless setThrowable is called; build hands it to ApiError as is.
         */
        @Nullable
        public Throwable throwable;

        /**
         * Same result as calling build() on the builder; the constants above go through this form.
         */
        public static ApiError build(ResultBuilder builder) {
            return builder.build();
        }

        /**
         * Goes through builder(), so both entry points return a fresh builder with code 0 and a
         * null message and throwable.
         */
        public static ResultBuilder newBuilder() {
            return ResultBuilder.builder();
        }

        /**
         * Forwards to the instance setter and returns that same builder, so static and chained
         * calls can be mixed.
         */
        public static ResultBuilder setCode(ResultBuilder builder, int code) {
            return builder.setCode(code);
        }

        public static ResultBuilder setMessage(ResultBuilder builder, String message) {
            return builder.setMessage(message);
        }

        public static ResultBuilder setThrowable(ResultBuilder builder, Throwable throwable) {
            return builder.setThrowable(throwable);
        }

        public static ResultBuilder builder() {
            return new ResultBuilder();
        }

        /**
         * Each setter changes this builder and returns it, which lets the constants chain calls in
         * one expression; a reused builder keeps values from earlier calls.
         */
        public final ResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public final ResultBuilder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        public final ResultBuilder setThrowable(@Nullable Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        /**
         * Creates a new ApiError on every call from the current fields, so one builder can produce
         * several results.
         */
        public final ApiError build() {
            return new ApiError(code, message, throwable);
        }
    }

}
