/*
 * Handles a bridge request that creates and registers a per-project logger. It rejects a missing
 * payload or one lacking projectKey, serviceZone or setting, and it fails when no host Activity is
 * available. Otherwise it turns the setting string into a LoggerSettings, resolves the zone and
 * registers the logger in LoggerRegistry, where later log requests for the same project key find
 * it. The reply reports success, or an error code with a message.
 */
package unity.logger;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import app.logger.unity.LogWriterFactory;
import app.logger.unity.LoggerRegistry;

import logger.settings.LoggerSettings;

import cynovio.core.ServiceZone;

import org.json.JSONObject;

/**
 * It initializes the required logger instance for log writing.<br>
 * 로그 기록을 위해 필요한 로거 인스턴스를 초기화한다.
 */
public class InstanceInitializeAction extends UnityAction {

    public static final String TAG = "b";
    /**
     * The path carries {projectKey}, but this action reads the key from the payload instead.
     */
    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/initialize");

    public static final String KEY_PROJECT_KEY = "projectKey";
    public static final String KEY_SERVICE_ZONE = "serviceZone";
    public static final String KEY_SETTING = "setting";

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

        // All three keys are required; any missing key ends the request with INVALID_PARAMETER
        // before any logger state is touched.
        if (!ValidatePayload.hasParameters(payload, KEY_PROJECT_KEY)
                || !ValidatePayload.hasParameters(payload, KEY_SERVICE_ZONE)
                || !ValidatePayload.hasParameters(payload, KEY_SETTING)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Initialize must have %s, %s, %s parameters",
                            KEY_PROJECT_KEY, KEY_SETTING, KEY_SERVICE_ZONE))
                    .build();
        }
        // The Activity is passed to registerLogger, so without it nothing is registered and
        // PLUGIN_INTERNAL_ERROR is returned.
        Activity unityActivity = getUnityActivity();
        if (unityActivity == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }
        String projectKey = payload.optString(KEY_PROJECT_KEY);
        LoggerSettings settings = LogWriterFactory.createWriter(payload.optString(KEY_SETTING));
        // REAL is passed as the fallback zone for a string that does not resolve, including an
        // empty one.
        ServiceZone serviceZone = ServiceZone.fromStringOrDefault(payload.optString(KEY_SERVICE_ZONE),
                ServiceZone.REAL);
        // A false result becomes a PLUGIN_INTERNAL_ERROR reply; a reply built without
        // setSuccess(false) is the success case.
        boolean result = LoggerRegistry.getInstance().registerLogger(unityActivity, projectKey, settings, serviceZone);

        if (result) {
            return NativeMessage.newBuilder(request).build();
        } else {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("Fail to create instance logger")
                    .build();
        }
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }
}
