/*
 * Immutable values for a token-based social login: an sns code, a client ID and a token, all
 * marked non-null. Builder gathers them through chained setters, and build() checks each one
 * before calling the constructor. The public constructor performs no checks, so build() is the
 * checked path.
 */
package com.pridalio.android.ralbedor;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import common.SnsLoginParams;

import app.util2.Preconditions;

public class GoogleTokenLoginParams implements SnsLoginParams {

    @NonNull
    public final String snsCode;

    /**
     * The Builder's fields stay public and nullable until build() checks them.
     */
    public static class Builder {
        @Nullable
        public String snsCode;

        @Nullable
        public String clientID;

        @Nullable
        public String token;

        public Builder snsCode(@NonNull String snsCode) {
            this.snsCode = snsCode;

            return this;
        }

        public Builder clientID(@NonNull String clientID) {
            this.clientID = clientID;

            return this;
        }

        public Builder token(@NonNull String token) {
            this.token = token;

            return this;
        }

        /**
         * Each value is checked with Preconditions.checkNotNull, with its own message, in the
         * order sns code, client ID, token, before the object is built.
         */
        public GoogleTokenLoginParams build() {
            Preconditions.checkNotNull(snsCode, "Sns code cannot be null.");
            Preconditions.checkNotNull(clientID, "Sns client ID cannot be null.");
            Preconditions.checkNotNull(token, "Sns token cannot be null.");

            return new GoogleTokenLoginParams(snsCode, clientID, token);
        }
    }

    @NonNull
    public final String clientID;
    @NonNull
    public final String token;

    @NonNull
    public String getClientID() {
        return clientID;
    }

    @Override
    @NonNull
    public String getSnsCode() {
        return snsCode;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * Stores the arguments as given, without null checks.
     */
    public GoogleTokenLoginParams(@NonNull String snsCode, @NonNull String clientID, @NonNull String token) {
        this.snsCode = snsCode;
        this.clientID = clientID;
        this.token = token;
    }
}
