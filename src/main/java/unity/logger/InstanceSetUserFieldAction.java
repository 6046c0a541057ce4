/*
 * Handles the Unity bridge request that sets a user field on a logger registered under a project
 * key. The action checks its input in order: first that a payload exists, then that it has both
 * key and value, then that a logger exists for the projectKey path variable. It returns a failure
 * message at the first check that fails. Only when all three pass does it forward the pair to that
 * logger and reply with a default success message.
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
import com.cynovio.android.unity.logger.LoggerPluginResultCode;

import app.logger.unity.LoggerRegistry;

import core.InstanceLogger;

import org.json.JSONObject;

public class InstanceSetUserFieldAction extends UnityAction {
    public static final String TAG = "g";
    public static final String KEY_PARAM = "key";
    public static final String VALUE_PARAM = "value";

    /**
     * The {projectKey} segment is the path variable that action reads back to choose the logger.
     */
    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/setUserField");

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

        // Key and value are read afterwards with optString, so non-string values reach the logger
        // in their string form.
        if (!ValidatePayload.hasParameters(payload, KEY_PARAM, VALUE_PARAM)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.SetUserField must have %s, %s parameters", KEY_PARAM, VALUE_PARAM))
                    .build();
        }

        String projectKey = request.getPathVariable("projectKey");
        InstanceLogger logger = LoggerRegistry.getInstance().getLogger(projectKey);
        // A missing logger for this project key gets the logger plugin's not-initialized code
        // rather than the common invalid-parameter code.
        if (logger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        logger.setUserField(payload.optString(KEY_PARAM), payload.optString(VALUE_PARAM));
        return NativeMessage.newBuilder(request).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }
}
