package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

/**
 * 사용자별 결제 목록 요청
 */
public class UserPurchasesRequest {

    public final boolean includeInactive;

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

    public boolean isIncludeInactive() {
        return includeInactive;
    }

    /**
     * Constructor
     *
     * @param userId          사용자 ID
     * @param includeInactive 만료된 결제내역 포함 여부
     * @param extras          추가 필드
     */
    public UserPurchasesRequest(@NonNull String userId,
                         boolean includeInactive,
                         @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.includeInactive = includeInactive;
        this.extras = extras;
    }

    /**
     * {@link UserPurchasesRequest} 빌더
     */
    public static class Builder {
        /**
         * Unlike userId, this is a primitive defaulting to false, so build never fails on it.
         */
        public boolean includeInactive;

        @Nullable
        public String userId;

        @Nullable
        public Map<String, String> extras;

        public UserPurchasesRequest build() {
            // Empty strings fail as well as null, despite the message.
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");
            // extras is passed by reference, so later edits to the map show up in the request.
            return new UserPurchasesRequest(userId, includeInactive, extras);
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
         * 만료된 결제내역 포함여부 지정
         *
         * @param includeInactive 만료된 결제내역 포함 여부
         * @return {@link Builder}
         */
        public Builder setIncludeInactive(boolean includeInactive) {
            this.includeInactive = includeInactive;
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
