/*
 * Base type for push handlers: each keeps the event it was created for and reports through the
 * callback from handle.
 */
package com.pridalio.android.gamebase.serverpush;

public abstract class ServerPushEventHandler {
    public interface ServerPushCallback {
        void onResult(ServerPushData data);
    }

    public ServerPushData pushData;

    public ServerPushEventHandler(ServerPushData data) {
        this.pushData = data;
    }

    public abstract void handle(ServerPushCallback callback);
}
