/*
 * Receives log requests from Unity and writes them as NORMAL-type events through the shared
 * logger. action checks that a payload with level and message exists. It can also convert an
 * optional userFields object into a map. It then passes everything to the static log helper, which
 * builds the LogEvent and hands it to Logger2. Validation failures return an invalid-parameter
 * message. A userFields object that fails to convert is only logged, and the event is still sent
 * without fields.
 */
package unity.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import app.util2.JsonWrapper;

import core.LogEvent;
import core.LogLevel;
import core.Logger2;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAction extends UnityAction {
    public static final String TAG = "CynoVioUnityLogger.LogAction";

    public static final String LEVEL_KEY = "level";
    public static final String MESSAGE_KEY = "message";

    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/log");

    /**
     * Callable without a request; a null userFields map leaves the event's user fields as the
     * builder produced them.
     */
    public static void log(@NonNull LogLevel level, @NonNull String message, @Nullable Map<String, Object> userFields) {
        LogEvent event = LogEvent.newBuilder()
                .setLevel(level)
                .setType("NORMAL")
                .setMessage(message)
                .build();

        if (userFields != null) {
            event.setUserFields(userFields);
        }
        Logger2.log(event);
    }

    @NonNull
    @Override
    public NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, LEVEL_KEY, MESSAGE_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Log must have %s, %s parameters", LEVEL_KEY, MESSAGE_KEY))
                    .build();
        }

        String level = payload.optString(LEVEL_KEY);
        String message = payload.optString(MESSAGE_KEY);
        Map<String, Object> userFields = null;

        JSONObject userFieldsJson = payload.optJSONObject("userFields");
        // userFields is optional: an absent or non-object value is skipped, and a conversion
        // failure is logged so the log call still goes ahead with null fields.
        if (userFieldsJson != null) {
            try {
                JsonWrapper userFieldWrapper = new JsonWrapper(userFieldsJson);
                userFields = userFieldWrapper.asMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        // The level is upper-cased with Locale.ROOT, so "warn" becomes "WARN" regardless of the
        // device locale before fromString maps it.
        log(LogLevel.fromString(level.toUpperCase(Locale.ROOT)), message, userFields);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }
}
