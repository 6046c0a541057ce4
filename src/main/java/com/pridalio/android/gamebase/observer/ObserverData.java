package com.pridalio.android.gamebase.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * An event for observers: its type ("launching", "network", ...), a code and a message.
 */
public class ObserverData extends ValueObject {
    /**
     * type is required by the Builder's constructor; code stays 0 and message stays null unless
     * their setters are called.
     */
    public final String type;
    public final int code;
    @Nullable
    public final String message;

    /**
     * Copies the builder's fields, so later setter calls on the same builder do not change an
     * event already built.
     */
    private ObserverData(Builder builder) {
        type = builder.type;
        code = builder.code;
        message = builder.message;
    }

    public static class Builder {
        private final String type;
        private int code;
        private String message;

        public Builder(@NonNull String type) {
            this.type = type;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        public ObserverData build() {
            return new ObserverData(this);
        }
    }
}
