/*
 * Receives server push data and hands it to registered ServerPushListeners at once. It also passes
 * the data to a handler from the factory, which may be held back until the app is in the
 * foreground. Handlers report through mainThreadDispatcher, which reposts to the main thread.
 * There a JSON event keyed "serverPush" plus the capitalized type, carrying "extras" and "popup",
 * goes to the Gamebase event handlers, and a ServerPushEventMessage then goes to each registered
 * ServerPushEvent. ForegroundState, exposed through getForegroundState, queues new handlers in
 * pendingHandlers while in the background and drains them in arrival order on return to the
 * foreground.
 */
package com.pridalio.android.gamebase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler.ServerPushCallback;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;

import pushlistener.ServerPushListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ServerPushEventManager {

    /**
     * Receive the raw ServerPushData on every push, whether the app is in the foreground or the
     * background.
     */
    public CopyOnWriteArraySet<ServerPushListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * The boolean results of add and remove on this set are what detect duplicates and missing
     * events.
     */
    public Set<ServerPushEvent> serverPushEvents = new CopyOnWriteArraySet<>();

    public ServerPushEventHandlerFactory handlerFactory = new ServerPushEventHandlerFactory();
    /**
     * Starts out as foreground, so pushes that arrive before any lifecycle callback are handled at
     * once.
     */
    public ForegroundState foregroundState = new ForegroundState();
    /**
     * A plain list, filled by onServerPush while in the background and emptied by
     * flushPendingHandlers.
     */
    public List<ServerPushEventHandler> pendingHandlers = new ArrayList<>();

    public static class InstanceHolder {
        public static final ServerPushEventManager instance = new ServerPushEventManager();

        public static ServerPushEventManager getInstance() {
            return instance;
        }
    }

    public ServerPushEventManager() {
    }

    public static ServerPushEventManager getInstance() {
        return ServerPushEventManager.InstanceHolder.getInstance();
    }

    /**
     * Adds server push event callback.
     *
     * @param serverPushEvent the {@link ServerPushEvent} to receive server push event.
     */
    public void addServerPushEvent(ServerPushEvent serverPushEvent) {
        if (serverPushEvent == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }
        // A second add of an equal event is rejected with a warning, so each event gets one
        // message per push.
        if (!serverPushEvents.add(serverPushEvent)) {
            Logger.w("GamebaseServerPushEventManager", "Adding ServerPushEvent failed. Gamebase already have a same event.");
            return;
        }
    }

    /**
     * Removes server push event callback.
     *
     * @param serverPushEvent the {@link ServerPushEvent} to remove.
     */
    public void removeServerPushEvent(ServerPushEvent serverPushEvent) {
        if (serverPushEvent == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }
        if (!serverPushEvents.remove(serverPushEvent)) {
            Logger.w("GamebaseServerPushEventManager", "Removing ServerPushEvent failed. Gamebase does not have the event(" + serverPushEvent + ").");
            return;
        }
    }

    /**
     * Removes all server push event callbacks.
     */
    public void clearServerPushEvents() {
        serverPushEvents.clear();
    }

    /**
     * Posting to the main looper makes the dispatch run on the main thread, whichever thread the
     * handler finishes on.
     */
    private void dispatchOnMainThread(final ServerPushData serverPushData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatchToGamebase(serverPushData);
            }
        });
    }

    private void dispatchToGamebase(final ServerPushData serverPushData) {
        String key = "serverPush" + StringUtil.capitalize(serverPushData.type);
        JSONObject json = new JSONObject();

        String data = serverPushData.data;
        if (data != null) {
            try {
                // A failed put is ignored, so the event still goes out without that field; with
                // neither field the payload is "{}".
                json.put("extras", data);
            } catch (Exception exc) {
                // ignore
            }
        }

        Map<String, Object> popupMap = serverPushData.popupMap;
        if (popupMap != null) {
            try {
                json.put("popup", JsonUtil.toJSONObject(popupMap));
            } catch (Exception exc) {
                // ignore
            }

        }

        // Notify server push event to Gamebase.EventHandler
        GamebaseEventMessage gamebaseEventMessage = new GamebaseEventMessage(key, json.toString());
        // The Gamebase event handlers are notified before the ServerPushEvents.
        GamebaseEventHandlerManager.notifyAllHandlers(gamebaseEventMessage);

        // Notify server push event to Gamebase.ServerPush.addEvent
        ServerPushEventMessage serverPushEventMessage = new ServerPushEventMessage(serverPushData.type, serverPushData.data);
        notifyEvents(serverPushEventMessage);
    }

    public void notifyEvents(ServerPushEventMessage serverPushEventMessage) {
        // An exception from one event is caught and logged, so the remaining events still get the
        // message.
        for (ServerPushEvent event : serverPushEvents) {
            try {
                event.onReceive(serverPushEventMessage);
            } catch (Exception exc) {
                exc.printStackTrace();
                Logger.w("GamebaseServerPushEventManager", "The ServerPushEvent is null. Please check the event callee.");
            }
        }
    }

    /**
     * Adds {@link ServerPushListener} to notify whenever a server-push notification is received.
     *
     * @param listener the server-push listener to notify
     */
    public void addListener(ServerPushListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes registered {@link ServerPushListener}.
     *
     * @param listener the server-push listener to be removed.
     */
    public void removeListener(ServerPushListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Removes all registered {@link ServerPushListener}s
     */
    public void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Listeners are notified synchronously on the caller's thread before the handler runs or is
     * queued. In the background the handler waits for the next onEnterForeground.
     */
    public void onServerPush(@NonNull final ServerPushData data) {
        final ServerPushEventHandler handler = handlerFactory.createHandler(data);
        notifyListeners(data);
        if (foregroundState.isForeground()) {
            handler.handle(mainThreadDispatcher);
        }
        else {
            Logger.d("GamebaseServerPushEventManager", "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");
            pendingHandlers.add(handler);
        }
    }

    /**
     * Every handler, whether run at once or deferred, reports through this callback.
     */
    public ServerPushCallback mainThreadDispatcher = new ServerPushCallback() {
        @Override
        public void onResult(ServerPushData serverPushData) {
            dispatchOnMainThread(serverPushData);
        }
    };

    public final void notifyListeners(@NonNull ServerPushData data) {
        for (ServerPushListener listener : listeners) {
            listener.onServerPush(data);
        }
    }

    /**
     * Each handler is removed before it runs. A handler that throws is therefore dropped rather
     * than retried, and the handlers after it stay queued.
     */
    public final void flushPendingHandlers() {
        Iterator<ServerPushEventHandler> iter = pendingHandlers.iterator();

        while (iter.hasNext()) {
            ServerPushEventHandler handler = iter.next();
            iter.remove();
            handler.handle(mainThreadDispatcher);
        }
    }

    /**
     * The lifecycle callbacks write the flag, and onServerPush reads it to decide whether to run a
     * handler now or queue it.
     */
    public class ForegroundState implements ActivityLifecycleTracker.LifecycleListener {
        public boolean foreground = true;

        public boolean isForeground() {
            return foreground;
        }

        @Override
        public void onEnterForeground() {
            foreground = true;
            flushPendingHandlers();
        }

        @Override
        public void onEnterBackground() {
            foreground = false;
        }
    }

    public ActivityLifecycleTracker.LifecycleListener getForegroundState() {
        return foregroundState;
    }

}
