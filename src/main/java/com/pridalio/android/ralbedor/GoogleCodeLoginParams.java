/*
 * Immutable values for a code-based social login: a required sns code, a required auth code and an
 * optional redirect URI. Builder gathers them through chained setters, and build() checks only the
 * two required values before calling the constructor. The public constructor performs no checks,
 * so build() is the checked path.
 */
package com.pridalio.android.ralbedor;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import common.SnsLoginParams;

import app.util2.Preconditions;

public class GoogleCodeLoginParams implements SnsLoginParams {

    @NonNull
    public final String snsCode;

    @NonNull
    public final String authCode;

    @Nullable
    public final String redirectUri;

    /**
     * The Builder's fields stay public and nullable until build() checks them.
     */
    public static class Builder {
        @Nullable
        public String snsCode;

        @Nullable
        public String authCode;

        @Nullable
        public String redirectUri;

        public Builder authCode(@NonNull String authCode) {
            this.authCode = authCode;

            return this;
        }

        /**
         * Accepts null; leaving this value unset also gives a null redirectUri.
         */
        public Builder redirectUri(@Nullable String redirectUri) {
            this.redirectUri = redirectUri;

            return this;
        }

        public Builder snsCode(@NonNull String snsCode) {
            this.snsCode = snsCode;

            return this;
        }

        /**
         * The sns code is checked first, then the auth code. redirectUri is passed through
         * unchecked and may be null.
         */
        public GoogleCodeLoginParams build() {
            Preconditions.checkNotNull(snsCode, "Sns code cannot be null.");
            Preconditions.checkNotNull(authCode, "Sns Oauth code cannot be null.");

            return new GoogleCodeLoginParams(snsCode, authCode, redirectUri);
        }
    }

    @NonNull
    public String getAuthCode() {
        return authCode;
    }

    @Nullable
    public String getRedirectUri() {
        return redirectUri;
    }

    @NonNull
    @Override
    public String getSnsCode() {
        return snsCode;
    }

    /**
     * Stores the arguments as given, without null checks.
     */
    public GoogleCodeLoginParams(@NonNull String snsCode, @NonNull String authCode, @Nullable String redirectUri) {
        this.snsCode = snsCode;
        this.authCode = authCode;
        this.redirectUri = redirectUri;
    }
}
