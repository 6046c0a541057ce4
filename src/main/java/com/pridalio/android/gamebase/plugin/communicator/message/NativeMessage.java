package com.pridalio.android.gamebase.plugin.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A reply to the game engine, serialized with Gson. The error is carried as its JSON string
 * (GamebaseException.toJsonString), or null on success.
 */
public class NativeMessage {
    public String scheme;
    public int handle;
    public String gamebaseError;
    public String jsonData;
    public String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        // The error travels as a JSON string inside the JSON reply, so the engine side parses it a
        // second time; null means success.
        this.gamebaseError = (error == null) ? null : error.toJsonString();
        this.jsonData = jsonData;
        this.extraData = extraData;
    }
}
