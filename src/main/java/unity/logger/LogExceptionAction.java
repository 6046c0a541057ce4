/*
 * Handles a bridge request that records a crash or exception log through the global Logger2. It
 * requires a payload containing logLevel, logType, message and dmpData, rejects an empty dump and
 * converts optional user fields to a map. It then builds an ExceptionEvent carrying the request's
 * transaction ID. Unlike the instance actions, no per-project logger lookup happens here.
 */
package unity.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import app.util2.JsonWrapper;

import core.LogLevel;
import core.Logger2;

import event.ExceptionEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These are the actions to write crash within application.<br>
 * 애플리케이션 내에서 충돌 로그를 기록하기 위한 액션.
 */
public class LogExceptionAction extends UnityAction {

    public static final String TAG = "a";
    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/exception");

    public static final String KEY_LOG_LEVEL = "logLevel";

    public static final String KEY_LOG_TYPE = "logType";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DMP_DATA = "dmpData";
    public static final String KEY_USER_FIELDS = "userFields";

    /**
     * Every event gets the fixed source "unity-cs" and the category "none"; userFields may be
     * null.
     */
    public static void logException(@NonNull String logType, @NonNull LogLevel logLevel, @NonNull String message,
                             @NonNull String dumpData, @NonNull String transactionId,
                             @Nullable Map<String, Object> userFields) {
        ExceptionEvent exceptionEvent = new ExceptionEvent.Builder()
                .type(logType)
                .level(logLevel)
                .message(message)
                .source("unity-cs")
                .category("none")
                .dmpData(dumpData)
                .userFields(userFields)
                .transactionId(transactionId)
                .build();
        Logger2.log(exceptionEvent);
    }

    @NonNull
    public final String toIndentedJson(@NonNull JSONObject payload, int spaceCount) {
        try {
            return payload.toString(spaceCount);
        } catch (JSONException e) {
            return payload.toString();
        }
    }

    @NonNull
    @Override
    public final NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();

        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            // Replies in this action are built from the action itself rather than from the
            // request, as the instance actions do.
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }
        // On a missing key the reply includes the whole payload indented by four spaces, so the
        // caller can see which fields arrived.
        if (!ValidatePayload.hasParameters(payload, KEY_LOG_LEVEL, KEY_LOG_TYPE, KEY_MESSAGE, KEY_DMP_DATA)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Exception doesn't receive all parameters.\n%s",
                            toIndentedJson(payload, 4)))
                    .build();
        }

        String dumpData = payload.optString(KEY_DMP_DATA);
        // An empty dmpData string is rejected here, so no event is ever logged without dump data.
        if (TextUtils.isEmpty(dumpData)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("DumpData cannot be null or empty.")
                    .build();
        } else {
            // A failed userFields conversion is logged and leaves the map null; the exception is
            // still recorded, without user fields.
            Map<String, Object> userFields = null;
            JSONObject userFieldsJson = payload.optJSONObject(KEY_USER_FIELDS);
            if (userFieldsJson != null) {
                try {
                    userFields = new JsonWrapper(userFieldsJson).asMap();
                } catch (JSONException e) {
                    UnityLog.e(TAG, e.getMessage(), e);
                }
            }
            // The level string is used as received, without the upper-casing done for instance
            // logs, and the default exception level is passed as the fallback.
            logException(payload.optString(KEY_LOG_TYPE),
                    LogLevel.fromStringOrDefault(payload.optString(KEY_LOG_LEVEL), LogLevel.DEFAULT_EXCEPTION_LEVEL),
                    payload.optString(KEY_MESSAGE), dumpData, getTransactionId(), userFields);
        }

        // Success means the event was passed to Logger2.log.
        return NativeMessage.newBuilder(this)
                .build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }

}
