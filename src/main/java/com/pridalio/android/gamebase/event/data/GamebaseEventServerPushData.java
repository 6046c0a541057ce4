/*
 * Carries a server push event's extras and popup map; from builds it from JSON and returns null
 * instead of throwing when the input is null or parsing fails.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

import java.util.Map;

public class GamebaseEventServerPushData extends ValueObject {
    @Nullable public String extras;
    @Nullable public Map<String, Object> popup;

    public static GamebaseEventServerPushData from(@Nullable String jsonData) {
        if (jsonData == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(jsonData, GamebaseEventServerPushData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
