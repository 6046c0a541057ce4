package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A server push as the game's ServerPushEvent receives it: its type and its data.
 */
public class ServerPushEventMessage extends ValueObject {
    @NonNull public final String type;
    /**
     * The push's payload as a string, or null when the push has none.
     */
    @Nullable public final String data;

    public ServerPushEventMessage(@NonNull String type, @Nullable String data) {
        this.type = type;
        this.data = data;
    }
}
