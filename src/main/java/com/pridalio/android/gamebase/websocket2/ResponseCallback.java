/*
 * Receives the result of a socket request: the parsed response on success, or an exception when
 * the request fails.
 */
package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

import androidx.annotation.Nullable;

import app.websocket.WebSocketClient;

public interface ResponseCallback {
    public void onResponse(@NonNull WebSocketClient webSocket, @Nullable WebSocketResponse response, @Nullable GamebaseException exception);
}
