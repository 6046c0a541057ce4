/*
 * Pairs an event category with an optional data string; both fields are final and set only by the
 * constructor, which does not check category for null.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class GamebaseEventMessage extends ValueObject {
    @NonNull public final String category;
    @Nullable public final String data;

    public GamebaseEventMessage(@NonNull String category, @Nullable String data) {
        this.category = category;
        this.data = data;
    }
}
