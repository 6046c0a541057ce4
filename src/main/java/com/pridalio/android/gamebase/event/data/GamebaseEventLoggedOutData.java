/*
 * Carries a logged-out event's message and extras, which from parses out of JSON, returning null
 * for null input or any parsing error instead of throwing.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class GamebaseEventLoggedOutData extends ValueObject {
    @Nullable public String message;
    @Nullable public String extras;

    public static GamebaseEventLoggedOutData from(@Nullable String jsonData) {
        if (jsonData == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(jsonData, GamebaseEventLoggedOutData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
