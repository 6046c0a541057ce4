package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

/**
 * 활성 상태의 결제 목록 요청
 */
public class ActivatedPurchasesRequest {

    public final boolean activated;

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

    public boolean isActivated() {
        return activated;
    }

    /**
     * Constructor
     *
     * @param activated 활성상태 여부
     * @param extras    추가 필드
     */
    public ActivatedPurchasesRequest(
            boolean activated,
            @Nullable Map<String, String> extras
    ) {
        this.activated = activated;
        this.extras = extras;
    }

    /**
     * {@link ActivatedPurchasesRequest} 빌더
     */
    public static class Builder {
        /**
         * Boxed with no default so build can insist that the caller chose a value explicitly.
         */
        @Nullable
        public Boolean activated;

        @Nullable
        public Map<String, String> extras;

        public ActivatedPurchasesRequest build() {
            // Without a prior setActivated this throws, since unboxing null below would otherwise
            // fail.
            Preconditions.checkNotNull(activated, "Activated cannot be null.");
            return new ActivatedPurchasesRequest(activated, extras);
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
         * 활성상태 여부 지정
         *
         * @param activated 활성상태 여부
         * @return {@link Builder}
         */
        public Builder setActivated(@NonNull Boolean activated) {
            this.activated = activated;
            return this;
        }

    }

}
