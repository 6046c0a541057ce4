/*
 * Picks a handler for a push event by its type string: kickout types get KickoutEventHandler, and
 * every other type gets a handler that only logs and returns the event.
 */
package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

public class ServerPushEventHandlerFactory {
    public ServerPushEventHandler createHandler(@NonNull ServerPushData pushData) {
        String type = pushData.type;

        // Matching ignores case, so APPKICKOUT also selects the kickout handler.
        if (type.equalsIgnoreCase("appKickout") ||
                type.equalsIgnoreCase("appKickoutMessageReceived") ||
                type.equalsIgnoreCase("transferKickout")) {
            return new KickoutEventHandler(pushData);
        }

        return new ServerPushEventHandler(pushData) {
            @Override
            public void handle(ServerPushCallback callback) {
                Logger.w("ServerPushEventHandlerFactory", "The ServerPushType(" + type + ") is not defined internally. Therefore, there is nothing to do.");

                // A null callback is allowed; the event is then only logged.
                if (callback != null) {
                    callback.onResult(pushData);
                }
            }
        };
    }
}
