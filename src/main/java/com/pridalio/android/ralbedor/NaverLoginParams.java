package com.pridalio.android.ralbedor;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import common.SnsLoginParams;

import app.util2.Preconditions;

/**
 * Naver 로그인 시 필요한 데이터입니다.
 * <br>
 * Application 의 NAVER SDK 의 Client ID를 등록 한 후
 * 로그인 또는 가입을 시도 합니다.<br>
 * <pre class="prettyprint">
 * // 예제 코드
 * Boolean initFlag = mOAuthLoginModule.init (RalbeDorNaverLoginActivity.this, getString(R.string.naver_client_id),
 *         getString(R.string.naver_client_secret), getString(R.string.naver_client_name));
 *
 * if (initFlag) { // 정상적으로 초기화가 되었을 경우 수행
 *
 *     // 네이버아이디로 로그인 성공하여 access token 을 획득한 경우
 *     if (0 == mOAuthLoginModule.getState(RalbeDorNaverLoginActivity.this).compareTo(OAuthLoginState.OK)) {
 *
 *         Handler handler = new Handler();
 *         handler.postDelayed(new Runnable() {
 *           public void run() {
 *               NaverLoginParams loginParam = new NaverLoginParams.Builder()
 *                   .snsCode(ThirdPartyCode.NAVER)
 *                   .clientID(RalbeDorNaverLoginActivity.this.getString(R.string.naver_client_id))
 *                   .token(mOAuthLoginModule.getAccessToken(RalbeDorNaverLoginActivity.this))
 *                   .build();
 *
 *               RalbeDor.loginWithNaver (RalbeDorNaverLoginActivity.this, loginParam, new RalbeDorDataCallback&lt;AuthToken&gt;() {
 *                   &#64;Override
 *                   public void onCallback(AuthToken authToken, RalbeDorException e) {
 *                   }
 *               });
 *        }
 *        }, 0);
 *
 *    }
 * }
 * </pre>
 */
public class NaverLoginParams implements SnsLoginParams {
    @NonNull
    public final String snsCode;
    @NonNull
    public final String clientID;
    @NonNull
    public final String token;

    /**
     * The constructor does not check its arguments; only Builder.build() rejects nulls.
     */
    public NaverLoginParams(@NonNull String snsCode,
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
     * NaverLoginParams 클래스의 인스턴스를 생성합니다.
     */
    public static class Builder {

        /**
         * The fields are public and start as null, so build() checks each one; empty strings still
         * pass.
         */
        public @Nullable
        String snsCode;
        public @Nullable
        String clientID;
        public @Nullable
        String token;

        /**
         * 입력된 SNS 관련 설정 값을 가지는 {@link NaverLoginParams} 클래스 인스턴스를 반환합니다.
         */
        public NaverLoginParams build() {
            // Checked in the order snsCode, clientID, token, so the first missing field decides
            // which error message appears.
            Preconditions.checkNotNull(snsCode, "Sns code cannot be null.");
            Preconditions.checkNotNull(clientID, "Sns client ID cannot be null.");
            Preconditions.checkNotNull(token, "Sns token cannot be null.");

            // snsCode is copied as given; it is not checked against ThirdPartyCode.NAVER here.
            return new NaverLoginParams (snsCode, clientID, token);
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
         * NAVER sns 의 코드 값을 적용 합니다.
         *
         * @param value sns code (예. naver...) {@link String}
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
