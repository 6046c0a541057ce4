/*
 * Handles a bridge request that writes one non-crash log entry through a logger registered earlier
 * for the project key in the request path. After checking that type, level and message are present
 * and that the logger exists, it builds a LogEvent from those fields. Optional user fields are
 * flattened by toMap, and the event is handed to the InstanceLogger.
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
import com.cynovio.android.unity.logger.LoggerPluginResultCode;

import app.logger.unity.LoggerRegistry;

import core.InstanceLogger;
import core.LogEvent;
import core.LogLevel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * It is the action used when writing all log types except the crash log (exception).<br>
 * 충돌 로그(예외상황)를 제외한 모든 로그 형식을 작성할 때 사용되는 액션.
 */
public class InstanceLogAction extends UnityAction {

    public static final String TAG = "d";
    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/log");

    public static final String KEY_TYPE = "type";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_USER_FIELDS = "userFields";

    /**
     * Flattens a JSON object into a map of strings: empty keys are skipped, and every value goes
     * through optString, so numbers and nested objects become text; for example,
     * {"score":3,"tags":{"a":1}} becomes score→"3" and tags→"{"a":1}". A null payload returns
     * null, which the caller treats as no user fields.
     */
    public final Map<String, Object> toMap(@Nullable JSONObject payload) {
        Map<String, Object> map = new HashMap<>();
        if (payload == null) {
            return null;
        }
        Iterator<String> keys = payload.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = payload.optString(key);
            if (value == null) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    @NonNull
    @Override
    public NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);
        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, KEY_TYPE)
                || !ValidatePayload.hasParameters(payload, KEY_LEVEL)
                || !ValidatePayload.hasParameters(payload, KEY_MESSAGE)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Log must have %s, %s, %s parameters",
                            KEY_TYPE, KEY_LEVEL, KEY_MESSAGE))
                    .build();
        }

        // The project key comes from the request path, unlike the initialize action, which reads
        // it from the payload; it must match a key registered there.
        String projectKey = request.getPathVariable("projectKey");
        InstanceLogger instanceLogger = LoggerRegistry.getInstance().getLogger(projectKey);

        // When no logger is registered for this key, the caller gets NOT_INITIALIZE instead of the
        // entry being dropped silently.
        if (instanceLogger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        String level = payload.optString(KEY_LEVEL);
        String message = payload.optString(KEY_MESSAGE);
        String type = payload.optString(KEY_TYPE);
        // optJSONObject yields null when userFields is missing or not an object, so toMap returns
        // null and the builder gets no user fields.
        Map<String, Object> userFields = toMap(payload.optJSONObject(KEY_USER_FIELDS));

        UnityLog.d(TAG, String.format("LogType:%s,Level:%s,Message:%s,UserFields:%s",
                type, level, message, userFields));
        // The level is upper-cased with Locale.ROOT so that, for example, "warn" becomes "WARN" on
        // any device locale; a string that still does not resolve gets the default log level,
        // which is passed as the fallback.
        LogEvent.Builder logBuilder = LogEvent.builder()
                .type(type)
                .level(LogLevel.fromStringOrDefault(level.toUpperCase(Locale.ROOT), LogLevel.DEFAULT_LOG_LEVEL))
                .message(message);
        if (userFields != null) {
            logBuilder.userFields(userFields);
        }
        instanceLogger.log(logBuilder.build());

        // Success is returned right after the event is passed to the logger.
        return NativeMessage.newBuilder(request)
                .build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }
}
