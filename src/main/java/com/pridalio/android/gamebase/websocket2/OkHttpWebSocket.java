/*
 * Adapts an OkHttp WebSocket to the WebSocketClient interface. updateSession builds a fresh
 * OkHttpClient with the given connect timeout and 20-second read and write timeouts, then opens
 * the socket with an inner SocketListener. That listener keeps the connected flag current, setting
 * it true on open and false on close or failure. It forwards text messages, closes and failures to
 * the listener given to setListener, and events that arrive while no listener is set are dropped.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.log.Logger;

import app.websocket.WebSocketClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

class OkHttpWebSocket implements WebSocketClient {
    private final String TAG = "OkHttpWebSocket";

    private String url;
    private WebSocket webSocket;
    private boolean connected;
    private WebSocketClient.WebSocketListener listener;
    private long readTimeoutMs = 20000;
    private long writeTimeoutMs = 20000;

    @Override
    public void send(String message) {
        Logger.d(TAG, "send()");
        // Needs updateSession to have run first, because webSocket starts null and calling send on
        // it would throw NullPointerException.
        webSocket.send(message);
    }

    @Override
    public void disconnect() {
        Logger.d(TAG, "disconnect()");
        if (webSocket != null) {
            try {
                // Sends a normal-closure frame with code 1000 and ignores any exception; connected
                // is cleared later by onClosed or onFailure, not here.
                webSocket.close(1000, "Goodbye!");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void updateSession(final String url, long connectionTimeOut) {
        Logger.d(TAG, "connect()");
        this.url = url;

        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(connectionTimeOut, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
            .build();

        Request request = new Request.Builder().url(url).build();
        SocketListener socketListener = new SocketListener();

        webSocket = client.newWebSocket(request, socketListener);
        // Shutting down the executor only stops it accepting new work; the already-started
        // WebSocket call keeps running on it.
        client.dispatcher().executorService().shutdown();
        // Stays false until onOpen runs, so isConnected reports false during the handshake.
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setListener(WebSocketClient.WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getId() {
        // Returns the fixed tag, so every instance reports the same id.
        return TAG;
    }

    // Fully qualified: the simple name would resolve to the inherited WebSocketClient.WebSocketListener.
    private class SocketListener extends okhttp3.WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.d(TAG, "onOpen(): " + webSocket);
            connected = true;
            if (listener != null) {
                // Passes this adapter rather than OkHttp's WebSocket, so listeners only ever see
                // the WebSocketClient.
                listener.onOpened(OkHttpWebSocket.this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.d(TAG, "onMessage()");
            if (listener != null) {
                listener.onMessage(OkHttpWebSocket.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.d(TAG, "onClosing");
            // Answers the peer's close frame with our own 1000 close; onClosed then clears the
            // flag and notifies the listener.
            disconnect();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.d(TAG, "onClosed()");
            connected = false;

            if (listener != null) {
                listener.onClosed(OkHttpWebSocket.this, code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.d(TAG, "onFailure(" + t.getMessage() + "), response: " + response);

            t.printStackTrace();
            connected = false;

            if (listener != null) {
                // Throwables that are not Exceptions are wrapped in a new Exception that carries
                // only the message, so their original type and stack trace are not passed on.
                listener.onFailure(OkHttpWebSocket.this, t instanceof Exception ? (Exception) t : new Exception(t.getMessage()));
            }
        }
    }
}
