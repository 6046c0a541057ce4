package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

/**
 * 사용자의 구독 상태 조회
 */
public class SubscriptionsRequest {

    public final boolean includeExpiredSubscriptions;

    @NonNull
    public final String userId;

    @Nullable
    public final Map<String, String> extras;

    /**
     * 빌더 생성
     *
     * @return 새 빌더
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    /**
     * Constructor
     *
     * @param userId                     사용자 ID
     * @param includeExpiredSubscription 만료된 구독 포함 여부
     * @param extras                     추가 필드
     */
    public SubscriptionsRequest(
            @NonNull String userId,
            boolean includeExpiredSubscription,
            @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscription;
        this.extras = extras;
    }

    /**
     * {@link SubscriptionsRequest} 빌더
     */
    public static class Builder {
        @Nullable
        public String userId;

        /**
         * Boxed so an unset flag stays null and build can reject it.
         */
        @Nullable
        public Boolean includeExpiredSubscriptions;

        @Nullable
        public Map<String, String> extras;

        public SubscriptionsRequest build() {
            // An empty user ID fails as well as a null one.
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");
            // Must be checked before the constructor call, which unboxes the value and would throw
            // on null.
            Preconditions.checkNotNull(includeExpiredSubscriptions, "IncludeExpiredSubscriptions cannot be null");

            return new SubscriptionsRequest(userId, includeExpiredSubscriptions, extras);
        }

        /**
         * 사용자 추가 필드 지정
         *
         * @param extras 추가 필드
         * @return {@link Builder}
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 만료된 구독 포함여부 지정
         *
         * @param includeExpiredSubscriptions 만료된 구독 포함 여부
         * @return {@link Builder}
         */
        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        /**
         * 사용자 ID 지정
         *
         * @param userId 사용자 ID
         * @return {@link Builder}
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }

}
