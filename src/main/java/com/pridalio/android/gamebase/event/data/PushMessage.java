/*
 * Holds a push message's id, title, body and extras. from parses JSON into it and returns null for
 * null input or any exception, so callers must check the result for null.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class PushMessage extends ValueObject {
    @NonNull
    public String id;

    @Nullable
    public String title;

    @Nullable
    public String body;

    @NonNull
    public String extras;

    public static PushMessage from(@Nullable String json) {
        if (json == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, PushMessage.class);
        } catch (Exception e) {
            return null;
        }
    }
}
