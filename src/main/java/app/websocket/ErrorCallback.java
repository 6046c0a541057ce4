/*
 * Reports a GamebaseException raised for a given WebSocketClient.
 */
package app.websocket;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface ErrorCallback {

    void onError(WebSocketClient client, GamebaseException exception);
}
