package com.pridalio.android.gamebase.observer;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An observer event as the game's Observer receives it: its type and its data (code, message).
 */
public class ObserverMessage extends ValueObject {
    @NonNull public final String type;
    @NonNull public final Map<String, Object> data = new HashMap<>();

    public ObserverMessage(@NonNull ObserverData observerData) {
        type = observerData.type;
        // Observers read the keys "code" and "message"; code is boxed to Integer, and message may
        // be stored as a null value.
        data.put("code", observerData.code);
        data.put("message", observerData.message);
    }
}
