package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

import app.websocket.WebSocketClient;

/**
 * WebSocket을 생성할 때 사용될 콜백이다.
 */
public interface WebSocketCallback {
    /**
     * WebSocket이 생성되었을 때 호출된다.
     * @param webSocket 생성된 WebSocket
     */
    void onCreated(WebSocketClient webSocket);

    /**
     * WebSocket 생성 오류가 발생했을 때 호출된다. 인자로 발생한 오류와 재시도할 수 있는 최대 횟수를 제공한다.
     * @param e 발생한 오류
     * @param maxRetry 재시도할 수 있는 최대 횟수
     */
    void onError(@NonNull GamebaseException e, int maxRetry);
}
