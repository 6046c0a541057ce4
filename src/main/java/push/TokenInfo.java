/*
 * Immutable push token with an optional sender id, built through its Builder, which takes the
 * token up front and the sender id through a chained setter.
 */
package push;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class TokenInfo {

    @NonNull
    public final String token;
    @Nullable
    public final String senderId;

    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getSenderId() {
        return senderId;
    }

    public TokenInfo(@NonNull Builder builder) {
        token = builder.token;
        senderId = builder.senderId;
    }

    public static class Builder {

        @NonNull
        public String token;

        @Nullable
        public String senderId;

        /**
         * The token is required at construction; the sender id stays null unless setSenderId is
         * called.
         */
        public Builder(@NonNull final String token) {
            this.token = token;
        }

        @NonNull
        public Builder setSenderId(@Nullable String senderId) {
            this.senderId = senderId;
            return this;
        }

        @NonNull
        public TokenInfo build() {
            return new TokenInfo(this);
        }
    }
}
