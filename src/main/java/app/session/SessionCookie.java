package app.session;

import androidx.annotation.NonNull;

import app.util2.Preconditions;

import core.LogEvent;
import core.LogLevel;

/**
 * 세션 ID를 담은 세션 로그 이벤트입니다.
 */
public class SessionCookie extends LogEvent {
    /**
     * 세션 쿠키 인스턴스를 생성합니다.
     *
     * @param builder 빌더
     */
    public SessionCookie(@NonNull Builder builder) {
        // Tag, level and message are fixed, so every session cookie differs only in the SessionID
        // entry.
        super(LogEvent.builder()
                .setTag("SESSION")
                .setLevel(LogLevel.DEFAULT)
                .setMessage("SESSION")
                .build());

        // 세션 ID를 설정합니다.
        put("SessionID", builder.id);
    }

    /**
     * 빌더(Builder)
     *
     * @see SessionCookie
     */
    public static final class Builder {
        /* ----------------------------------------------------------------------------------------
         * 변수
         * --------------------------------------------------------------------------------------*/
        /** 세션 ID */
        public String id;

        /* ----------------------------------------------------------------------------------------
         * 메소드
         * --------------------------------------------------------------------------------------*/
        /**
         * 세션 ID를 설정합니다.
         *
         * @param sessionId 세션 ID
         *
         * @return 빌더
         */
        public @NonNull Builder setId(@NonNull String sessionId) {
            id = sessionId;
            return this;
        }

        /**
         * 세션 쿠키 이벤트를 생성합니다.
         *
         * @return 세션 쿠키 이벤트
         */
        public @NonNull SessionCookie build() {
            // Only build() checks for a null ID; calling the constructor directly skips this
            // check.
            Preconditions.checkNotNull(id, "Session id cannot be null.");
            return new SessionCookie(this);
        }
    }
}
