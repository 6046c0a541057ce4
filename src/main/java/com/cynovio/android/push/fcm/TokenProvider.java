package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * Token을 발급하는 Provider입니다.
 */
public interface TokenProvider {
    /**
     * Token을 가져옵니다.
     *
     * @param executor 스레드풀
     * @param callback Token 발급 결과를 받을 콜백함수
     */
    void fetchToken(@NonNull Executor executor, @NonNull TokenCallback callback);

    /**
     * Token발급의 결과를 받습니다.
     */
    interface TokenCallback {
        /**
         * 결과를 받습니다.
         *
         * @param result 토큰 값, 예외값, 성공여부를 포함하는 객체
         */
        void onResult(@NonNull TokenResult result);
    }

    /**
     * 토큰 값, 예외값, 성공여부를 포함하는 객체입니다.
     */
    class TokenResult {
        /**
         * Null when no token was obtained.
         */
        public final @Nullable
        String token;
        /**
         * Null when the provider reported no error.
         */
        public final @Nullable
        Exception exception;

        public TokenResult(@Nullable String token, @Nullable Exception exception) {
            this.token = token;
            this.exception = exception;
        }

        /**
         * 예외를 반환합니다.
         *
         * @return 예외객체
         */
        public @Nullable
        Exception getException() {
            return exception;
        }

        /**
         * 토큰 값을 반환합니다.
         *
         * @return 토큰 값
         */
        public @Nullable
        String getToken() {
            return token;
        }

        /**
         * 성공여부를 반환합니다.
         *
         * @return 성공여부
         */
        public boolean isSuccessful() {
            // Success needs both a token and no exception. A token that comes with an exception
            // counts as a failure.
            return token != null && exception == null;
        }
    }
}
