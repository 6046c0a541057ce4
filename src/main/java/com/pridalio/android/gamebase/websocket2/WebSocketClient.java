/*
 * Keeps one socket connection to a list of server URLs and matches JSON requests to their
 * responses by transaction id. Connects and sends run in order on a single-thread executor.
 * connectSocket takes the single semaphore permit and holds it until the listener either opens the
 * socket or fails, so later sends queue behind a pending connect. An unknown-host failure moves on
 * to the next URL until the list runs out. Responses go to callbacks stored in pendingRequests,
 * server pushes go to the shared GamebaseWebSocket, and a close or failure fails every pending
 * callback; string parameters are screened against character and keyword lists from a bundled
 * encrypted resource and from launching data.
 */
package com.pridalio.android.gamebase.websocket2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.localization.LoaderFactory;

import app.websocket.ErrorCallback;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.result.UtilityKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.util.EncryptUtilKt;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {
    private static final String TAG = "WebSocketClient";

    public final Context context;

    /**
     * Server URLs tried in order; urlIndex selects the current one.
     */
    public final List<String> urls;

    /**
     * Position in urls of the address being connected. connect resets it to 0, and each
     * unknown-host failure advances it by one.
     */
    public int urlIndex;

    /**
     * Attached to the socket in the constructor; every open, close, failure and message event
     * arrives here.
     */
    public final app.websocket.WebSocketClient.WebSocketListener socketListener = new ConnectionListener();

    public WebSocketCallback eventListener;

    /**
     * Callbacks waiting for a response, keyed by transaction id. Each entry is removed before its
     * callback runs, so a callback fires at most once.
     */
    public final Map<String, ResponseCallback> pendingRequests;

    /**
     * Callback of the connect in flight. Non-null means connectSemaphore's permit is held and must
     * be released when this callback is resolved.
     */
    @Nullable
    public ErrorCallback connectCallback;

    /**
     * Single permit that serializes connects. connectSocket takes it and returns it on each early
     * exit; otherwise onOpened or failPendingConnect returns it once the attempt resolves.
     */
    public final Semaphore connectSemaphore = new Semaphore(1);

    /**
     * Guards calls on the socket and every read and write of connectCallback.
     */
    public final Object lock = new Object();

    /**
     * Set when an unknown-host failure switches to another URL, so the next successful open is
     * reported to eventListener as created.
     */
    public boolean retrying = false;

    public final app.websocket.WebSocketClient socket;

    /**
     * Substrings that make a string parameter invalid. Copy-on-write lets validateParameters
     * iterate while the lists are replaced.
     */
    public final List<String> invalidCharacters = new CopyOnWriteArrayList<>();

    /**
     * Key fragments, matched ignoring case; a string parameter is checked only when its key
     * contains one of them.
     */
    public final List<String> checkingKeywords = new CopyOnWriteArrayList<>();

    /**
     * Set once loading the bundled check lists has finished or failed.
     */
    public boolean initialized = false;

    /**
     * One thread that runs connectSocket and sendInternal in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WebSocketClient(@NonNull Context context, @NonNull List<String>
            urls, @NonNull app.websocket.WebSocketClient socket) {
        pendingRequests = new ConcurrentHashMap<>();

        urlIndex = 0;

        this.context = context;
        this.urls = urls;
        this.socket = socket;

        // Attaches the listener before any connect can be made.
        this.socket.setListener(socketListener);

        // Loads the default check lists on a background thread; until that finishes, validation
        // uses whatever the lists already hold.
        loadParameterCheckListAsync(context);
    }

    /**
     * Resets to the first URL and clears the retry flag on the caller's thread, then queues the
     * actual attempt on the executor. The callback's onError gets null when the socket is, or
     * becomes, connected, and an exception on failure.
     */
    public void connect(@Nullable final ErrorCallback connectCallback) {
        Logger.d(TAG, "connect()");

        urlIndex = 0;
        retrying = false;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                connectSocket(connectCallback);
            }
        });
    }

    /**
     * Runs on the executor. Taking the permit blocks while an earlier attempt is unresolved, so a
     * queued send waits here until the previous connect opens or fails, and then finds the socket
     * connected.
     */
    private void connectSocket(@Nullable ErrorCallback connectCallback
    ) {
        try {
            connectSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Already connected: report success at once and return the permit.
        if (isSocketConnected()) {
            Logger.d(TAG, "[" + socket.getId() + "] The socket is already connected.");
            if (connectCallback != null) {
                connectCallback.onError(socket, null);
            }
            connectSemaphore.release();
            return;
        }

        // No network: fail with error 110 without touching the socket.
        if (isNetworkConnected(context) == false) {
            Logger.d(TAG, "[" + socket.getId() + "] The network is not connected.");
            if (connectCallback != null) {
                connectCallback.onError(
                        socket,
                        GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", 110));
            }
            connectSemaphore.release();
            return;
        }

        // Guards urls.get below; with an empty url list every connect fails here with error 9999.
        if (isUrlIndexInvalid(urlIndex)) {
            final String message = "[" + socket.getId() + "] The url index is invalid. (" + urlIndex + ")";
            Logger.w(TAG, message);

            if (connectCallback != null) {
                connectCallback.onError(socket,
                        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient", 9999, message));
            }
            connectSemaphore.release();
            return;
        }

        Logger.d(TAG, "connect(" + urlIndex + ")");

        // The permit stays held from here on; onOpened or failPendingConnect later resolves
        // connectCallback and releases it.
        synchronized (lock) {
            this.connectCallback = connectCallback;
            socket.updateSession(urls.get(urlIndex), 5000);
        }
    }

    /**
     * Closes the socket at once. When a callback is given, a separate thread waits for the close
     * and reports the outcome.
     */
    public void disconnect(@Nullable final GamebaseCallback disconnectCallback
    ) {
        Logger.d(TAG, "disconnect()");

        if (socket != null) {
            synchronized (lock) {
                socket.disconnect();
            }
        }

        if (disconnectCallback == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits up to two seconds for the socket to close.
                int timeoutMilliseconds = 2000;
                // Polls every 100 ms, so the socket is checked at most 20 times before the wait
                // gives up.
                while (timeoutMilliseconds > 0) {
                    if (isSocketConnected() == false) {
                        break;
                    }

                    int connectWaitMilliseconds = 100;

                    try {
                        Thread.sleep(connectWaitMilliseconds);
                    } catch (InterruptedException e) {
                    }
                    timeoutMilliseconds -= connectWaitMilliseconds;
                }

                // Still open after the wait: fail pending requests through onClosed with code 999,
                // and report the same code to the caller.
                if (isSocketConnected() == true) {
                    socketListener.onClosed(socket, 999, "Can't close invalid websocket!");
                    disconnectCallback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketClient",
                            999, "Can't close invalid websocket!"));
                    return;
                }

                disconnectCallback.onCallback(null);
            }
        }).start();
    }

    /**
     * Reads the connection state under lock so it does not interleave with updateSession, send or
     * disconnect on the socket.
     */
    public boolean isSocketConnected() {
        if (socket == null) {
            return false;
        }

        synchronized (lock) {
            return socket.isConnected();
        }
    }

    public void setEventListener(@NonNull WebSocketCallback eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * Registers the callback under the request's transaction id before sending, so a fast reply
     * still finds it. Parameters and payload are screened by validateParameters. The payload goes
     * out as a JSON string, while parameters and headers are nested objects.
     */
    public void send(@NonNull final WebSocketRequest request, @Nullable final ResponseCallback responseCallback) {
        Logger.d(TAG, "send()");

        final String transactionId = request.getTransactionId();

        if (responseCallback != null) {
            synchronized (pendingRequests) {
                pendingRequests.put(transactionId, responseCallback);
            }
        }

        String apiId = request.getApiId();

        Map<String, Object> headers = request.getHeaders();
        Map<String, Object> params = validateParameters(apiId, request.getParameters());
        Map<String, Object> payload = validateParameters(apiId, request.getPayload());

        // When present, headers is the request's own map, so the transaction id header is also
        // written into the request.
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put("X-TCGB-Transaction-Id", request.getTransactionId());

        JSONObject json = new JSONObject();
        try {
            json.putOpt("productId", request.getProductId());
            json.putOpt("apiId", apiId);
            json.putOpt("version", request.getVersion());
            json.putOpt("appId", request.getAppId());

            json.putOpt("parameters", JsonUtil.toJSONObject(params));
            json.putOpt("headers", JsonUtil.toJSONObject(headers));
            json.putOpt("payload", JsonUtil.toJSONString(payload));

            sendRaw(json.toString(), responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();

            // Removes the registration and reports error 4 directly, since sendRaw was never
            // reached and no response can arrive.
            synchronized (pendingRequests) {
                pendingRequests.remove(transactionId);
            }

            if (responseCallback != null) {
                responseCallback.onResponse(
                        socket,
                        null,
                        GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketClient", 4, e));
            }
        }
    }



    /**
     * Queues the string on the executor. A callback passed here gets connect errors, but a
     * response reaches it only if it is also registered in pendingRequests under the reply's
     * transaction id.
     */
    public void sendRaw(final String json, @Nullable final ResponseCallback responseCallback) {
        Logger.d(TAG, "send(" + json + ")");

        executor.execute(() ->
                WebSocketClient.this.sendInternal(json, responseCallback)
        );
    }
    /**
     * Runs on the executor and queues a connect behind itself. The connect callback sends only
     * when error is null, meaning connected. On failure it removes the callback from
     * pendingRequests by value and passes it the connect error.
     */
    private void sendInternal(String json, @Nullable ResponseCallback responseCallback) {
        connect(new ErrorCallback() {
            @Override
            public void onError(app.websocket.WebSocketClient socket, GamebaseException error) {
                if (error == null) {
                    synchronized (lock) {
                        WebSocketClient.this.socket.send(json);
                    }
                } else {
                    if (responseCallback != null) {
                        synchronized (pendingRequests) {
                            pendingRequests.values().remove(responseCallback);
                        }
                        responseCallback.onResponse(socket, null, error);
                    }
                }
            }
        });
    }

    // Drops a string value that contains an invalid character when its key matches a checking keyword.
    @NonNull
    public Map<String, Object> validateParameters(@NonNull String caller, @Nullable Map<String, Object> parameters) {
        // Builds a new map and leaves the input untouched; null or empty input gives an empty map.
        // Example: with checkingKeywords ["token"] and invalidCharacters ["%"], key "accessToken"
        // with value "a%b" keeps its key but gets null, while key "name" with "a%b" is copied as
        // it is.
        Map<String, Object> validParameters = new HashMap<>();

        if (parameters == null || parameters.isEmpty()) {
            return validParameters;
        }

        final Iterator<String> iterator = parameters.keySet().iterator();
        String key;
        Object item;

        while (iterator.hasNext()) {
            key = iterator.next();
            item = parameters.get(key);

            if (item instanceof String) {
                // The keyword is quoted, so it matches as a literal substring of the key, ignoring
                // case. The first hit nulls the value, reports it unless the app is a test app,
                // and ends the checks for this key.
                checkingKeywordsLoop:
                for (String keyword : checkingKeywords) {
                    for (String pattern : invalidCharacters) {
                        if (((String) item).contains(pattern)
                                && Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(key).find()
                        ) {
                            final String message = "The parameter '" + key + "' has a invalid character '" + pattern + "' : " + item;

                            Logger.e(TAG, "Exception when checking request parameters : " +
                                    message);

                            UtilityKt.runIfNotTestApp(context, () -> {
                                GamebaseInternalReportKt.reportError("WebSocket.request(" + caller + ")", message,
                                        new GamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient",
                                                33, message));
                                return Unit.INSTANCE;
                            });

                            item = null;

                            break checkingKeywordsLoop;
                        }
                    }
                }
            } else if (item instanceof Map) {
                // Nested maps are screened recursively; if that throws, the original nested map is
                // kept.
                try {
                    item = validateParameters(caller, (Map) item);
                } catch (Exception ignored) {
                }
            }

            // Values that are neither strings nor maps are copied unchanged.
            validParameters.put(key, item);
        }

        return validParameters;
    }

    /**
     * Replaces a list only when launching supplies it; a null list keeps the current entries. Each
     * clear and addAll pair runs under that list's monitor, the same one the resource loader uses.
     */
    public void updateParameterCheckList(@NonNull final LaunchingInfo launchingInfo) {
        List<String> tempInvalidCharacters = launchingInfo.getEncryptionInvalidCharacters();
        if (tempInvalidCharacters != null) {
            Logger.v(TAG, "Encryption invalid character list from launching : " + StringUtil.listToString(tempInvalidCharacters));
            synchronized (invalidCharacters) {
                invalidCharacters.clear();
                invalidCharacters.addAll(tempInvalidCharacters);
            }
        } else {
            Logger.v(TAG, "Encryption invalid character list from launching : null");
        }

        List<String> tempCheckingKeywords = launchingInfo.getEncryptionCheckingKeywords();
        if (tempCheckingKeywords != null) {
            Logger.v(TAG, "Encryption checking keyword list from launching : " + StringUtil.listToString(tempCheckingKeywords));
            synchronized (checkingKeywords) {
                checkingKeywords.clear();
                checkingKeywords.addAll(tempCheckingKeywords);
            }
        } else {
            Logger.v(TAG, "Encryption checking keyword list from launching : null");
        }
    }

    /**
     * Turns socket events into connect results, request callbacks and push notifications, using
     * the outer client's state.
     */
    public class ConnectionListener implements app.websocket.WebSocketClient.WebSocketListener {

        @Override
        public void onOpened(app.websocket.WebSocketClient socket) {
            Logger.d(TAG, "[" + socket.getId() + "] onConnected");

            // After an unknown-host retry, this open is a new connection on another URL, and it is
            // reported to eventListener once.
            if (retrying) {
                if (eventListener != null) {
                    eventListener.onCreated(socket);
                }
                retrying = false;
            }

            // Resolves the pending connect as a success and frees the permit; when no connect is
            // pending, nothing is released.
            synchronized (lock) {
                if (connectCallback != null) {
                    connectCallback.onError(socket, null);
                    connectCallback = null;
                    connectSemaphore.release();
                }
            }
        }

        @Override
        public void onClosed(app.websocket.WebSocketClient socket, int code, String reason) {
            Logger.d(TAG, "[" + socket.getId() + "] onDisconnected(" + code + ") reason: " + reason);

            // Every pending request fails with an exception that carries the close code and
            // reason.
            notifyDisconnectedAll(new Exception("code: " + code + ", reason: " + reason));
        }

        @Override
        public void onFailure(app.websocket.WebSocketClient socket, Exception t) {
            if (t != null) {
                Logger.e(WebSocketClient.class.getSimpleName(), "WebSocket Error is occurred." + "(message: " + t.getMessage() + ")");
            }

            // An unknown host moves on to the next url.
            if (isUnknownHostError(t)) {
                // Example with two urls: a failure on index 0 moves to 1 and retries; a failure on
                // index 1 gives 2, which is past the list and ends the attempt.
                urlIndex++;
                retrying = true;

                // List exhausted: report to eventListener with the index reached, then fail the
                // pending connect and every pending request.
                if (isIndexBeyondUrls(urlIndex)) {
                    if (eventListener != null) {
                        eventListener.onError(buildGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t), urlIndex);
                    }

                    failPendingConnect(socket, t);

                    notifyDisconnectedAll(t);
                    return;
                }

                if (isUrlIndexInvalid(urlIndex)) {
                    Logger.d(TAG, "[" + WebSocketClient.this.socket.getId() +
                            "] The url index is invalid. (" + urlIndex + ")");

                    failPendingConnect(socket, t);

                    notifyDisconnectedAll(t);
                    return;
                }

                Logger.d(TAG, "Connection retry (" + urlIndex + ")");

                // Retries on the same socket; connectCallback and the permit stay pending until
                // this attempt opens or fails.
                synchronized (lock) {
                    WebSocketClient.this.socket.updateSession(urls.get(urlIndex), 5000);
                }

                return;
            }

            // Any other failure, including a null exception, ends the connect attempt and fails
            // all pending requests.
            failPendingConnect(socket, t);

            notifyDisconnectedAll(t);
        }

        @Override
        public void onMessage(app.websocket.WebSocketClient socket, String text) {
            Logger.d(TAG, "[" + socket.getId() + "] onMessage(" + text + ")");
            try {
                // Malformed JSON is logged and dropped; it fails no pending callback.
                WebSocketResponse response = new WebSocketResponse(text);

                if (response.isServerPush()) {
                    handlePush(socket, response);
                } else {
                    handleResponse(socket, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up and removes the callback in one locked step, so a response and a disconnect
         * cannot both invoke it. An unknown transaction id, such as a second reply or one already
         * failed, is logged and dropped.
         */
        public final void handleResponse(app.websocket.WebSocketClient socket, WebSocketResponse response) {
            final String transactionId = response.getTransactionId();
            if (transactionId == null) {
                Logger.e(TAG, "The TransactionId is null, but it is not server push.");
                return;
            }

            boolean hasError = false;

            ResponseCallback responseCallback = null;

            synchronized (pendingRequests) {
                if (pendingRequests.containsKey(transactionId)) {
                    // Set to true when a request with a registered callback is found.
                    hasError = true;
                    responseCallback = pendingRequests.remove(transactionId);
                }
            }
            if (hasError == false) {
                Logger.e(TAG, "The TransactionId is " + transactionId + ", but there is no callback method corresponding this transactionId");
                return;
            }

            if (responseCallback != null) {
                responseCallback.onResponse(socket, response, null);
            }
        }

        /**
         * Server pushes have no request to match and go to the shared GamebaseWebSocket instance.
         */
        public final void handlePush(app.websocket.WebSocketClient socket, WebSocketResponse response) {
            GamebaseWebSocket.getSharedInstance().onServerMessage(response);
        }
    }

    /**
     * True for negative indexes as well as those past the end, while isIndexBeyondUrls checks only
     * the upper bound.
     */
    public final boolean isUrlIndexInvalid(int index) {
        return index < 0 || index >= urls.size();
    }

    public final boolean isIndexBeyondUrls(int index) {
        return index >= urls.size();
    }

    @VisibleForTesting
    public boolean isUnknownHostError(Exception t) {
        return (t instanceof UnknownHostException) == true;
    }

    @VisibleForTesting
    public boolean isNetworkConnected(Context context) {
        return NetworkManager.isConnected(context);
    }

    /**
     * Runs the load on a new thread so the constructor does not block on reading and decrypting
     * the file.
     */
    public final void loadParameterCheckListAsync(@NonNull final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadParameterCheckList(context);
            }
        }).start();
    }

    /**
     * Reads the bundled resource, AES-decrypts it with a key hex-decoded from a constant, and
     * parses it as LaunchingInfo. Its lists are appended to the current entries, not substituted
     * for them. Any failure, including a null list, is logged as a warning; initialized is set
     * either way.
     */
    private void loadParameterCheckList(Context context) {
        try {
            final String fileName = "defaultrequestparameterschecklist.txt";

            final String json = LoaderFactory.Companion.create(GamebaseStringSourceType.FILE).load(context, fileName, true);
            final String encodedKey = "6b33363524255e325a65";

            final LaunchingInfo launchingInfo = ValueObject.fromJson(EncryptUtilKt.decryptAes(json, new String(EncryptHelperKt.decodeHex(encodedKey), "UTF-8")), LaunchingInfo.class);

            List<String> defaultInvalidCharacters = launchingInfo.getEncryptionInvalidCharacters();
            Logger.printLogBeforeInitialize(Log.VERBOSE, TAG, "Encryption invalid character list from resource : " + StringUtil.listToString(defaultInvalidCharacters));
            synchronized (invalidCharacters) {
                invalidCharacters.addAll(defaultInvalidCharacters);
            }

            List<String> defaultCheckingKeywords = launchingInfo.getEncryptionCheckingKeywords();
            Logger.printLogBeforeInitialize(Log.VERBOSE, TAG, "Encryption checking keyword list from resource : " + StringUtil.listToString(defaultCheckingKeywords));
            synchronized (checkingKeywords) {
                checkingKeywords.addAll(defaultCheckingKeywords);
            }
        } catch (Exception e) {
            Logger.printLogBeforeInitialize(Log.WARN, TAG, "initializeParameterCheckList failed : " + e.getMessage());
        }

        initialized = true;
    }

    /**
     * Collects the constructor arguments; the socket defaults to OkHttpWebSocket when none is set.
     */
    public static final class WebSocketClientBuilder {
        public Context context;
        public List<String> urls;
        public app.websocket.WebSocketClient socket;

        public WebSocketClientBuilder(Context context) {
            this.context = context;
        }

        public WebSocketClientBuilder setSocket(@NonNull app.websocket.WebSocketClient socket) {
            this.socket = socket;
            return this;
        }

        public WebSocketClientBuilder setUrls(@NonNull List<String> urls) {
            this.urls = urls;
            return this;
        }

        public WebSocketClient build() {

            if (socket == null) {
                socket = new OkHttpWebSocket();
            }

            return new WebSocketClient(context, urls, socket);
        }
    }

    public app.websocket.WebSocketClient getSocket() {
        return socket;
    }

    public String getSocketId(){
        return  socket.getId();
    }

    /**
     * Maps a SocketTimeoutException to code 101 and anything else, including null, to 110, then
     * stamps the current time in milliseconds as trackingTime.
     */
    public final GamebaseException buildGamebaseException(String tag, Exception t) {
        GamebaseException gamebaseException;
        if (t instanceof SocketTimeoutException) {
            gamebaseException = GamebaseError.newError(tag, 101, t);
        } else {
            gamebaseException = GamebaseError.newError(tag, 110, t);
        }

        gamebaseException.putExtra("trackingTime", String.valueOf(System.currentTimeMillis()));

        return gamebaseException;
    }

    /**
     * Resolves the pending connect with an error and frees the permit; does nothing when no
     * connect is pending.
     */
    public final void failPendingConnect(app.websocket.WebSocketClient webSocket, Exception t) {
        GamebaseException gamebaseException = buildGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t);
        synchronized (lock) {
            if (connectCallback != null) {
                connectCallback.onError(webSocket, gamebaseException);
                connectCallback = null;
                connectSemaphore.release();
            }
        }
    }

    /**
     * Walks the map's live key view and removes each key before calling back, so a callback
     * already taken by handleResponse is skipped. Each callback gets its own exception built from
     * t.
     */
    public final void notifyDisconnectedAll(Exception t) {
        int count;
        Set<String> keys = null;

        synchronized (pendingRequests) {
            count = pendingRequests.size();
            keys = pendingRequests.keySet();
        }

        Logger.d(TAG, "notifyDisconnectedAllRequests: " + count);

        for (String key : keys) {
            ResponseCallback value = null;
            synchronized (pendingRequests) {
                if (pendingRequests.containsKey(key)) {
                    value = pendingRequests.remove(key);
                }
            }

            if (value != null) {
                GamebaseException gamebaseException = buildGamebaseException("com.pridalio.android.gamebase.websocket.WebSocketClient", t);
                value.onResponse(socket, null, gamebaseException);
            }
        }
    }
    
    /**
     * True once the resource load has finished, whether it succeeded or not.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
