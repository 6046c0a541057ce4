/*
 * Keeps at most one listener per PushListener.Type in a process-wide instance and forwards
 * notification clicks, button actions and received messages to them. Registration and lookup are
 * synchronized on the instance, and each dispatch method looks its listener up once, then posts
 * the call to the main thread. A listener stored under a type must implement the interface its
 * dispatcher casts to, or the cast fails when the posted call runs.
 */
package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.listener.PushListener.Type;
import com.cynovio.android.push.message.CynoVioPushMessage;

import java.util.HashMap;
import java.util.Map;

import callback.ActionListener;
import callback.MessageListener;
import callback.NotificationClickListener;
import app.util2.ThreadUtils;

/**
 * 푸시 리스너 관리자 클래스입니다.
 */
public class PushListenerManager {
    public Map<Type, PushListener> listeners = new HashMap<>();

    /**
     * Holder idiom: the instance is created when Holder is first used, and class loading
     * guarantees that happens once.
     */
    public static class Holder {
        public static final PushListenerManager INSTANCE = new PushListenerManager();
    }

    public PushListenerManager() {
    }

    public static PushListenerManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 푸시 메시지 이벤트 리스너를 설정합니다.
     *
     * @param type     리스너 타입
     * @param listener 콜백함수
     */
    public synchronized void setListener(@NonNull Type type, @Nullable PushListener listener) {
        // Passing null clears the type's entry, so setListener(type, null) unregisters.
        if (listener != null) {
            listeners.put(type, listener);
        } else {
            listeners.remove(type);
        }
    }

    /**
     * 등록된 리스너를 반환합니다.
     *
     * @param type 리스너 타입
     * @return 리스너
     */
    public synchronized @Nullable
    PushListener getListener(@NonNull Type type) {
        return listeners.get(type);
    }

    public void onNotificationClick(@NonNull final CynoVioPushMessage message) {
        // The listener is captured now; if it is replaced before the posted call runs, the earlier
        // one still receives this event.
        final PushListener listener = getListener(Type.CLICK_NOTIFICATION);
        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((NotificationClickListener) listener).onNotificationClick(message);
                }
            });
        }
    }

    public void onAction(@NonNull final PushAction action) {
        final PushListener listener = getListener(Type.RECEIVE_ACTION);
        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((ActionListener) listener).onAction(action);
                }
            });
        }
    }

    public void onMessage(@NonNull final CynoVioPushMessage message, final boolean canceled) {
        final PushListener listener = getListener(Type.RECEIVE_MESSAGE);
        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((MessageListener) listener).onMessage(message, canceled);
                }
            });
        }
    }
}
