package com.pridalio.android.gamebase.plugin.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps each scheme to the plugin delegate that handles it. A scheme that no plugin registered gets
 * a delegate that answers NOT_SUPPORTED (async) or "" (sync).
 */
public class DelegateManager {
    private static final String prefix = GamebasePluginUtil.makePrefix(DelegateManager.class.getSimpleName());
    private static final String domain = GamebasePluginUtil.makeDomain(DelegateManager.class.getSimpleName());

    /**
     * A ConcurrentHashMap, so registration and lookup may run on different threads; it rejects
     * null keys and values.
     */
    private static final Map<String, AsyncDelegate> asyncDelegates = new ConcurrentHashMap<>();

    public interface AsyncDelegate {
        void onAsyncDelegate(String jsonData, GamebaseListener listener);
    }

    public interface SyncDelegate {
        String onSyncDelegate(String jsonData, GamebaseListener listener);
    }

    private static final AsyncDelegate notSupportedAsyncDelegate = (jsonData, listener) -> {
        // Parses the message only to answer with its own scheme and handle, so the engine can
        // match the error to the pending call.
        EngineMessage message = new Gson().fromJson(jsonData, EngineMessage.class);
        Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("Not supported scheme : %s", message.scheme)));
        listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle,
                GamebaseError.NOT_SUPPORTED, domain, new Exception("Not supported scheme(" + message.scheme + ")")));
    };

    private static final SyncDelegate notSupportedSyncDelegate = (jsonData, listener) -> {
        EngineMessage message = new Gson().fromJson(jsonData, EngineMessage.class);
        Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("Not supported scheme : %s", message.scheme)));
        // The sync caller gets an empty string, not an error reply, and the listener is never
        // called.
        return "";
    };

    /** A later registration for the same scheme replaces the earlier one. */
    public static void addAsyncDelegate(String scheme, AsyncDelegate delegate) {
        // scheme and delegate must not be null, because ConcurrentHashMap.put throws
        // NullPointerException on either.
        asyncDelegates.put(scheme, delegate);
    }

    public static AsyncDelegate getAsyncDelegate(String scheme) {
        // Checked here because ConcurrentHashMap.get throws NullPointerException on a null key.
        AsyncDelegate delegate = (scheme == null) ? null : asyncDelegates.get(scheme);
        return (delegate != null) ? delegate : notSupportedAsyncDelegate;
    }

    /** No plugin registers a sync delegate, so every sync scheme gets the not-supported one. */
    public static SyncDelegate getSyncDelegate(String scheme) {
        return notSupportedSyncDelegate;
    }
}
