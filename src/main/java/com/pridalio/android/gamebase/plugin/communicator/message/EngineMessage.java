package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * Gson target for a message that the game engine sends: the scheme names the API, the handle
 * matches the reply to the call, jsonData and extraData are the API's own payload.
 */
public class EngineMessage {
    public String scheme;
    /**
     * Stays 0 when the JSON has no handle, because Gson leaves absent fields at their defaults.
     */
    public int handle;
    public String jsonData;
    public String extraData;
}
