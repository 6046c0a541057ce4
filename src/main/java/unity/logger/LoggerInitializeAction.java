/*
 * Handles a bridge request that initializes the global Logger2 for one project. It reads
 * projectKey, serviceZone and enableCrashReporter from the payload, rejects an empty project key
 * and builds a LoggerConfig from the three values.
 */
package unity.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import core.Logger2;
import core.LoggerConfig;

import cynovio.core.ServiceZone;

import org.json.JSONObject;

/**
 * It initializes the required {@link Logger2} instance for log writing.<br>
 * 로그 기록을 위해 필요한 {@link Logger2} 인스턴스를 초기화한다.
 */
public class LoggerInitializeAction extends UnityAction {

    public static final String TAG = "CynoVioUnityLogger.InitializeAction";
    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/initialize");

    /**
     * Builds the config from the app key, zone and crash reporter switch and hands it to
     * Logger2.initialize, the global logger that the exception action also writes through.
     */
    public final void initializeLogger(@NonNull String projectKey, @NonNull ServiceZone serviceZone,
                                  boolean enabledCrashReporter) {
        final LoggerConfig loggerConfig = LoggerConfig.builder()
                .appKey(projectKey)
                .zone(serviceZone)
                .setEnableCrashReporter(enabledCrashReporter)
                .build();
        core.Logger2.initialize(loggerConfig);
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

        // Only projectKey is validated: a missing serviceZone reads as an empty string and takes
        // the REAL fallback below, and a missing or unparsable enableCrashReporter reads as false.
        String projectKey = payload.optString("projectKey");
        String serviceZone = payload.optString("serviceZone");
        boolean enableCrashReporter = payload.optBoolean("enableCrashReporter");
        if (TextUtils.isEmpty(projectKey)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Project key does not exist.")
                    .build();
        }

        // REAL is the fallback zone for a string that does not resolve.
        initializeLogger(projectKey, ServiceZone.fromStringOrDefault(serviceZone, ServiceZone.REAL),
                enableCrashReporter);

        return NativeMessage.newBuilder(this)
                .build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }
}
