package com.pridalio.android.ralbedor;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import common.SnsLoginParams;

import app.util2.Preconditions;

/**
 * Payco 로그인 시 필요한 데이터
 * <pre>
 * // 예제 코드
 * PaycoSDK.config(securityToken)
 * .callback(new PaycoSignInCallback() {
 *
 *     public void success(int requestCode, final String accessToken) {
 *         PaycoLoginParams loginParam = new PaycoLoginParams.Builder()
 *         .snsCode(ThirdPartyCode.PAYCO)
 *         .clientID(getString(R.string.payco_client_id))
 *         .token(accessToken)
 *         .build();
 *
 *         RalbeDor.loginWithPayco (RalbeDorPaycoLoginActivity.this, loginParam, new RalbeDorDataCallback&lt;AuthToken&gt;() {
 *             &#64;Override
 *             public void onCallback(AuthToken authToken, RalbeDorException e) {
 *                 // do login callback job
 *             }
 *         });
 *     }
 *
 *     public void onFailure(int requestCode, String errorCode, String errorMessage) {
 *         Toast.makeText(RalbeDorPaycoLoginActivity.this, errorCode + " : " + errorMessage, Toast.LENGTH_LONG).show();
 *     }
 * }).build().setContext(this).execute();
 * </pre>
 */
public class PaycoLoginParams implements SnsLoginParams {
    /**
     * Final public fields; once built, the values cannot be changed, including through the
     * getters.
     */
    @NonNull
    public final String snsCode;
    @NonNull
    public final String clientID;
    @NonNull
    public final String token;

    /**
     * No checks are done here; nulls are rejected only through Builder.build().
     */
    public PaycoLoginParams(@NonNull String snsCode,
                            @NonNull String clientID,
                            @NonNull String token) {
        this.snsCode = snsCode;
        this.clientID = clientID;
        this.token = token;
    }

    /**
     * 입력된 clientID 설정값을 반환합니다.
     *
     * @return {@link String} clientId 값
     */
    @NonNull
    public String getClientID() {
        return clientID;
    }

    /**
     * 입력된 SNS 의 코드를 반환합니다. {@link ThirdPartyCode} 를 참고 해 주세요.
     *
     * @return {@link String} snsCode 값
     */
    @Override
    @NonNull
    public String getSnsCode() {
        return snsCode;
    }

    /**
     * 입력된 token 설정값을 반환합니다.
     *
     * @return {@link String} token 값
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * PaycoLoginParams 클래스의 인스턴스를 생성합니다.
     */
    public static class Builder {

        /**
         * Public and nullable until build(); setting these directly skips the setters but not the
         * null checks.
         */
        public @Nullable String snsCode;
        public @Nullable String clientID;
        public @Nullable String token;

        /**
         * 입력된 SNS 관련 설정 값을 가지는 {@link PaycoLoginParams} 클래스 인스턴스를 반환합니다.
         */
        public PaycoLoginParams build() {
            // Only null is rejected; empty client IDs or tokens reach the login call as they are.
            Preconditions.checkNotNull(snsCode, "Sns code cannot be null.");
            Preconditions.checkNotNull(clientID, "Sns client ID cannot be null.");
            Preconditions.checkNotNull(token, "Sns token cannot be null.");

            return new PaycoLoginParams (snsCode, clientID, token);
        }

        /**
         * clientID 설정값을 적용합니다.
         *
         * @param value client ID {@link String}
         * @return Builder
         */
        public Builder clientID(@NonNull String value) {
            clientID = value;
            return this;
        }

        /**
         * PAYCO sns 의 코드 값을 적용 합니다.
         *
         * @param value sns code (예. payco...) {@link String}
         * @return Builder
         * @see ThirdPartyCode
         */
        public Builder snsCode(@NonNull String value) {
            snsCode = value;
            return this;
        }

        /**
         * token 값을 적용 합니다.
         *
         * @param value token {@link String}
         * @return Builder
         */
        public Builder token(@NonNull String value) {
            token = value;
            return this;
        }
    }
}
