/*
 * Parses one websocket reply from JSON text into final fields: the header's success flag, result
 * code and message, optional traceError, authPolicy, transactionId and serverPush blocks, and the
 * top-level result, popup, transfer, solvaLixWeb and errorExtras. Each optional piece is read in
 * its own try block, so a missing or malformed one leaves only that field null, false or empty.
 * createException turns a reply into a GamebaseException chain. The authPolicy helpers supply
 * defaults for flags the server leaves out. All fields are final and set only in the constructor.
 */
package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.result.ErrorJson;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketResponse {

    public static final String KEY_THROW_POINT = "throwPoint";
    public static final String KEY_RESULT_CODE = "resultCode";
    public static final String KEY_RESULT_MESSAGE = "resultMessage";
    public static final String KEY_TRACE_ERROR = "traceError";
    public static final String KEY_AUTH_POLICY = "authPolicy";
    public static final String KEY_RESULT = "result";
    public static final String KEY_POPUP = "popup";

    public static final String KEY_RESET_AUTH_TOKEN = "resetAuthToken";
    public static final String KEY_RESET_LAST_LOGGED_IN_PROVIDER = "resetLastLoggedInProvider";

    public static final String KEY_TRACKING_TIME = "trackingTime";

    /**
     * Defaults that isResetAuthToken and isResetLastLoggedInProvider return when authPolicy lacks
     * the flag.
     */
    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;

    /**
     * Raw reply text; toString returns it, and createException parses it again for its report.
     */
    public final String json;

    public final boolean successful;

    public final int resultCode;
    public final String resultMessage;
    public final Map<String, Object> traceError;
    public final Map<String, Object> authPolicy;

    public final String transactionId;

    /**
     * True only when the serverPush block and all seven of its fields parsed.
     */
    public final boolean serverPushPresent;
    public final String serverPushType;
    public final String version;
    public final String stamp;
    public final boolean disconnect;

    public final boolean stopHeartbeat;

    public final boolean popupFlag;

    public final boolean logout;

    public final String result;
    public final Map<String, Object> popup;
    public final Map<String, Object> transfer;
    public final String solvaLixWeb;

    /**
     * Never null after construction: a missing or non-object errorExtras becomes an empty object.
     */
    public final JSONObject errorExtras;

    /**
     * Header, isSuccessful, resultCode and resultMessage are required; a missing or mistyped one
     * makes the constructor throw JSONException, and no response is created. Every other field is
     * optional and parsed separately.
     */
    public WebSocketResponse(@NonNull String json) throws JSONException {
        JSONObject wsResInfoObj = new JSONObject(json);

        JSONObject headerObj = wsResInfoObj.getJSONObject("header");

        this.successful = headerObj.getBoolean("isSuccessful");
        this.resultCode = headerObj.getInt(KEY_RESULT_CODE);
        this.resultMessage = headerObj.getString(KEY_RESULT_MESSAGE);

        // Each optional field is built in a local and copied into its final field in finally, so
        // the field is assigned exactly once whether parsing succeeds or fails.
        Map<String, Object> traceError = null;
        try {
            // Catching Exception covers a missing key, a non-object value and any failure in
            // JsonUtil.toMap, and each of these leaves traceError null.
            JSONObject traceErrorObj = headerObj.getJSONObject(KEY_TRACE_ERROR);
            traceError = JsonUtil.toMap(traceErrorObj);
        } catch (Exception e) {
            traceError = null;
        } finally {
            this.traceError = traceError;
        }

        Map<String, Object> authPolicy = null;
        try {
            JSONObject authPolicyObj = headerObj.getJSONObject(KEY_AUTH_POLICY);
            authPolicy = JsonUtil.toMap(authPolicyObj);
        } catch (Exception e) {
            authPolicy = null;
        } finally {
            this.authPolicy = authPolicy;
        }
        this.json = json;

        String transactionId = null;
        try {
            // Only JSONException is caught here; a missing transactionId leaves the field null.
            transactionId = headerObj.getString("transactionId");
        } catch (JSONException e) {
            transactionId = null;
        } finally {
            this.transactionId = transactionId;
        }

        String serverPushType = null;
        String version = null;
        String stamp = null;
        boolean disconnect = false;
        boolean stopHeartbeat = false;
        boolean popupFlag = false;
        boolean logoutFlag = false;
        boolean serverPushPresent = false;

        try {
            JSONObject serverPushObj = headerObj.getJSONObject("serverPush");

            serverPushType = serverPushObj.getString("type");

            version = serverPushObj.getString("version");
            stamp = serverPushObj.getString("stamp");
            disconnect = serverPushObj.getBoolean("disconnect");
            stopHeartbeat = serverPushObj.getBoolean("stopHeartbeat");
            popupFlag = serverPushObj.getBoolean("popup");
            logoutFlag = serverPushObj.getBoolean("logout");
            // Set as the last step of the try, so a failure on any earlier read leaves it false,
            // for example a missing stamp after type and version succeeded.
            serverPushPresent = true;
            // 값들을 파싱 하는 도중 에러가 발생되면 model객체를 일부만 셋팅하지 않고 해당 값을 모두 reset 하기 위해서 finally 사용
        } catch (JSONException e) {
            serverPushType = null;
            version = null;
            stamp = null;
            disconnect = false;
            stopHeartbeat = false;
            popupFlag = false;
            logoutFlag = false;
        } finally {
            this.serverPushType = serverPushType;
            this.version = version;
            this.stamp = stamp;
            this.disconnect = disconnect;
            this.stopHeartbeat = stopHeartbeat;
            this.popupFlag = popupFlag;
            this.logout = logoutFlag;

            this.serverPushPresent = serverPushPresent;
        }

        String result = null;
        try {
            result = wsResInfoObj.getString(KEY_RESULT);
        } catch (Exception e) {
            result = null;
        } finally {
            this.result = result;
        }

        Map<String, Object> popup = null;
        try {
            JSONObject map = wsResInfoObj.getJSONObject(KEY_POPUP);
            popup = JsonUtil.toMap(map);
        } catch (Exception e) {
            popup = null;
        } finally {
            this.popup = popup;
        }

        Map<String, Object> transfer = null;
        try {
            JSONObject map = wsResInfoObj.getJSONObject("transfer");
            transfer = JsonUtil.toMap(map);
        } catch (Exception e) {
            transfer = null;
        } finally {
            this.transfer = transfer;
        }

        String solvaLixWeb = null;
        try {
            solvaLixWeb = wsResInfoObj.getString("solvaLixWeb");
        } catch (Exception e) {
            solvaLixWeb = null;
        } finally {
            this.solvaLixWeb = solvaLixWeb;
        }

        JSONObject errorExtras = null;
        try {
            errorExtras = wsResInfoObj.getJSONObject("errorExtras");
            if (errorExtras == null) {
                errorExtras = new JSONObject();
            }
        } catch (Exception e) {
            errorExtras = new JSONObject();
        } finally {
            this.errorExtras = errorExtras;
        }
    }

    /**
     * Same as createException with no cause.
     */
    public GamebaseException createError(@NonNull String gamebaseClientErrorCode,
                                         @Nullable String message) {
        return this.createException(gamebaseClientErrorCode, message, null);
    }

    /**
     * Builds a server exception from traceError's productId, resultCode, resultMessage and the
     * cause, then wraps it with GamebaseError.newError under the given client code. The result
     * carries extras for transactionId, trackingTime and each object in errorExtras.
     */
    public GamebaseException createException(@NonNull String gamebaseClientErrorCode,
                                             @Nullable String message, @Nullable Throwable cause) {
        String traceErrorProductId;
        try {
            // Throws NullPointerException when traceError is null and ClassCastException when
            // productId isn't a String; both go to the catch, which reports the reply and uses a
            // fixed productId. A missing productId gives null without error.
            Map<String, Object> traceError = this.getTraceError();
            traceErrorProductId = (String) traceError.get("productId");
        } catch (Exception e) {
            JSONObject rawResponse;
            try {
                // Parses the raw json again for the report, falling back to an empty object; the
                // cause, if there is one, is added under its own key.
                rawResponse = new JSONObject(this.toString());
            } catch (JSONException e2) {
                rawResponse = new JSONObject();
            }
            if (cause != null) {
                try {
                    rawResponse.put("WebSocketResponse.newClientError.cause",
                            ErrorJson.toJsonString(cause));
                } catch (Exception ignored) {
                }
            }

            final String fieldName = "traceError";
            final String errorMessage = String.format("'%s' key is not exist in websocket response.", fieldName);

            // Passes the domain WebSocketResponse, the tag TraceErrorNotExist and an
            // IllegalArgumentException whose cause is the failed lookup to reportJsonObject.
            GamebaseInternalReportKt.reportJsonObject(
                    "WebSocketResponse",
                    "TraceErrorNotExist",
                    GamebaseError.newError(
                            "Gamebase Server",
                            8999,
                            new IllegalArgumentException(errorMessage, e)
                    ),
                    rawResponse
            );
            traceErrorProductId = "TraceErrorNotExist";
        }

        int code = this.getResultCode();

        // A null message becomes an empty string before it is passed to newClientErrorCode.
        if (message == null) {
            message = "";
        }

        GamebaseException gamebaseException = new GamebaseException(
                traceErrorProductId,
                code,
                this.getResultMessage(),
                cause
        );

        GamebaseException exception = GamebaseError.newError(
                gamebaseClientErrorCode,
                GamebaseError.newClientErrorCode(code, message),
                gamebaseException
        );

        Map<String, Object> extras = new HashMap<>();

        extras.put("transactionId", this.getTransactionId());

        // Defaults to the current time. JSONObject.get throws when trackingTime is missing, and a
        // value that isn't a Long fails the cast; both keep this default.
        long trackingTime = System.currentTimeMillis();
        try {
            trackingTime = (Long) this.getErrorExtras().get(KEY_TRACKING_TIME);
        } catch (Exception ignored) {
        }

        // Stored as decimal text, so 12345 becomes "12345".
        extras.put(KEY_TRACKING_TIME, "" + trackingTime);

        // Copies only values that are JSON objects, as their JSON text; scalars, including a
        // numeric trackingTime, fail getJSONObject and are skipped, so the string put above stays.
        JSONObject errorExtras = this.getErrorExtras();
        Iterator<String> iterator = errorExtras.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                JSONObject extra = errorExtras.getJSONObject(key);
                extras.put(key, extra.toString());
            } catch (JSONException ignored) {
            }
        }

        exception.putExtras(extras);

        return exception;
    }

    @NonNull
    public final JSONObject getErrorExtras() {
        return errorExtras;
    }

    public String getSolvaLixWeb() {
        return solvaLixWeb;
    }

    public Map<String, Object> getPopup() {
        return popup;
    }

    public String getJson() {
        return this.json;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getStamp() {
        return stamp;
    }

    public String getServerPushType() {
        return serverPushType;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Object> getTraceError() {
        return traceError;
    }

    public Map<String, Object> getAuthPolicy() {
        return authPolicy;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Map<String, Object> getTransfer() {
        return transfer;
    }

    public boolean isDisconnect() {
        return disconnect;
    }

    public boolean isLogout() {
        return logout;
    }

    public boolean isPopup() {
        return popupFlag;
    }

    public boolean isServerPush() {
        return serverPushPresent;
    }

    public boolean isStopHeartbeat() {
        return stopHeartbeat;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Defaults to ENABLED (true) when authPolicy or the key is absent; otherwise returns the
     * stored value, which must be a Boolean for the cast.
     */
    public boolean isResetAuthToken() {
        if (this.getAuthPolicy() != null && this.getAuthPolicy().containsKey(KEY_RESET_AUTH_TOKEN)) {
            return (boolean) this.getAuthPolicy().get(KEY_RESET_AUTH_TOKEN);
        }
        return ENABLED;
    }

    /**
     * Same lookup as isResetAuthToken but defaults to DISABLED (false), so it returns true only
     * when the server sends true.
     */
    public boolean isResetLastLoggedInProvider() {
        if (this.getAuthPolicy() != null && this.getAuthPolicy().containsKey(KEY_RESET_LAST_LOGGED_IN_PROVIDER)) {
            return (boolean) this.getAuthPolicy().get(KEY_RESET_LAST_LOGGED_IN_PROVIDER);
        }
        return DISABLED;
    }

    /**
     * Returns the raw reply text, which createException parses back into a JSONObject.
     */
    @Override
    public String toString() {
        return json;
    }
}
