/*
 * Handles a kickout server push. It registers the push's stamp with the caller's callback in a
 * static map. Then, for a logged-in user, it stops the heartbeat, logs out and disconnects the
 * WebSocket, each only when the matching flag in the push data is set. Finally it either resolves
 * the callback at once or starts KickoutAlertActivity. That activity's destroy calls the static
 * callback, which removes the stamp and hands the push data to the waiting callback.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KickoutEventHandler extends ServerPushEventHandler {

    public interface Callback {
        public void onResult(String stamp);
    }

    /**
     * This map is shared by all handler instances and keyed by push stamp. An entry lives from
     * handle() until resolveCallback removes it.
     */
    public static Map<String, ServerPushCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * The callback is static and overwritten by each new handler, so the activity reaches the
     * resolveCallback of the most recently constructed handler.
     */
    public static Callback callback;

    public String userId;
    public Context context;
    public String currentStamp;

    public static Callback getCallback() {
        return callback;
    }

    public KickoutEventHandler(ServerPushData pushData) {
        super(pushData);

        this.userId = Gamebase.getUserID();
        this.context = GamebaseSystemInfo.getInstance().getApplicationContext();

        callback = stamp -> resolveCallback(stamp);
    }

    @Override public void handle(@NonNull ServerPushCallback callback) {
        // The duplicate check, the currentStamp update and the registration run under one lock on
        // this handler. If a stamp is already pending, the new callback is never registered and
        // handling stops.
        synchronized (this) {
            String stamp = pushData.stamp;

            if (pendingCallbacks.containsKey(stamp)) {
                Logger.d("KickoutEventHandler", "KickoutMessage is already arrived and is on the process." +
                    "This event is ignored until all processes will be finished.");
                return;
            }

            this.currentStamp = stamp;
            pendingCallbacks.put(stamp, callback);
        }

        // Without a user id captured at construction, none of the later steps run.
        if (userId == null) {
            return;
        }

        stopHeartbeatIfNeeded();

        logoutIfNeeded();

        disconnectWebSocket();

        // With the popup disabled, the callback is resolved right away instead of waiting for the
        // activity to be destroyed.
        if (!isPopupEnabled()) {
            Logger.d("KickoutEventHandler", "You set the enableKickoutPopup to false. " +
                "Therefore, The Kickout Popup would be not shown.");
            resolveCallback(currentStamp);
            return;
        }

        showKickoutActivity();
    }

    public final void disconnectWebSocket() {
        if (pushData.isDisconnect) {
            GamebaseWebSocket.getSharedInstance().disconnect();
        }
    }

    /**
     * remove returns null for an unknown or already resolved stamp, so each registered callback is
     * invoked at most once.
     */
    public final void resolveCallback(String stamp) {
        ServerPushCallback handlerCallback = pendingCallbacks.remove(stamp);
        if (handlerCallback != null) {
            Logger.d("KickoutEventHandler", "Resolving kickout callback.");
            handlerCallback.onResult(pushData);
        }
    }

    /**
     * Get the text which the game set with the local language code.
     * <p>
     * If the text with the local language code of the game is not found, we will find the text with the default language.
     * <p>
     * If the text with the default language is not found, we will return null.
     *
     * @param key title or message
     * @return Localized Text
     */
    @Nullable
    public final String getLocalizedText(String key) {
        String languageCode = Gamebase.getDisplayLanguageCode();
        Map<String, Object> popupMap = pushData.popupMap;
        String defaultLanguage;
        Map<String, Object> messages = null;
        Map<String, String> texts = null;

        // With no popup map the result is an empty string, not null as in the missing-text case
        // below.
        if (popupMap == null) {
            return "";
        }

        defaultLanguage = (String)popupMap.get("defaultLanguage");

        try {
            messages = (Map<String, Object>)pushData.popupMap.get("messages");
        } catch (Exception ignored) {

        }
        // A missing messages map makes get throw, and the exception is swallowed. texts stays
        // null, the default-language lookup fails the same way, and null is returned. For example,
        // with display language "fr" and defaultLanguage "en", a map holding only "en" yields the
        // "en" text.
        try {
            texts = (Map<String, String>)messages.get(languageCode);
        } catch (Exception ignored) {

        }

        if (texts == null) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have the text with displayLanguage(" + languageCode + ").");
            Logger.i("KickoutEventHandler", "Instead of the displayLanguage(" + languageCode + "), server push default language(" + defaultLanguage + ") will be set.");
            try {
                texts = (Map<String, String>)messages.get(defaultLanguage);
            } catch (Exception ignored) {

            }

            if (texts == null) {
                return null;
            }
        }

        return texts.get(key);
    }

    public final boolean isPopupEnabled() {
        return pushData.isPopup;
    }

    public final void logoutIfNeeded() {

        if (pushData.isLogout) {
            if (context == null) {
                Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
                return;
            }

            Gamebase.logout(null, null);
        }
    }

    public final void showKickoutActivity() {
        if (context == null) {
            Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
            resolveCallback(currentStamp);
            return;
        }

        String title;
        String message;
        String buttonText;

        // Any exception in these lookups replaces all three values with built-in defaults. A null
        // from getLocalizedText does not trigger this fallback and is passed on as it is.
        try {
            title = getLocalizedText("title");
            message = getLocalizedText("message");
            buttonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have a matched text. Set default text.");
            title = "";
            message = "YOU KICKED OUT.";
            buttonText = "OK";
        }

        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, KickoutAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alertTitle", title);
        intent.putExtra("alertMessage", message);
        intent.putExtra("alertButtonText", buttonText);
        intent.putExtra("stamp", currentStamp);

        context.startActivity(intent);
    }

    public final void stopHeartbeatIfNeeded() {
        if (pushData.isStopHeartbeat) {
            GamebaseCore.HeartbeatHelper.stopHeartbeat();
        }
    }
}
