/*
 * Carries an observer event's code, message and extras; from parses them from JSON through
 * ValueObject.fromJson and returns null for null input or any exception while parsing.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class GamebaseEventObserverData extends ValueObject {
    public int code;
    @Nullable public String message;
    @Nullable public String extras;

    public static GamebaseEventObserverData from(@Nullable String jsonData) {
        if (jsonData == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(jsonData, GamebaseEventObserverData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
