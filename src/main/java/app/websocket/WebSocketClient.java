/*
 * Abstracts one WebSocket connection: its connected state, text sending, URL and id, and session
 * updates with an access token and member number. Its listener receives open, message, failure and
 * close events.
 */
package app.websocket;

public interface WebSocketClient {

    boolean isConnected();

    void disconnect();

    void setListener(WebSocketClient.WebSocketListener listener);

    String getUrl();

    void updateSession(String accessToken, long memberNo);

    void send(String data);

    String getId();

    interface WebSocketListener {

        void onOpened(WebSocketClient client);

        void onMessage(WebSocketClient client, String message);

        void onFailure(WebSocketClient client, Exception exception);

        void onClosed(WebSocketClient client, int code, String reason);
    }
}
