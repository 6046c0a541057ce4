/*
 * Describes a push action: its action type, the related PushMessage and optional user text. from
 * parses it from JSON and returns null on null input or any parsing exception.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class PushAction extends ValueObject {
    @Nullable
    public String userText;

    @NonNull
    public String actionType;

    @NonNull
    public PushMessage message;

    public static PushAction from(@Nullable String json) {
        if (json == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, PushAction.class);
        } catch (Exception e) {
            return null;
        }
    }
}
