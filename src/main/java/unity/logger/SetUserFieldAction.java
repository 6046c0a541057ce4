/*
 * Sets one user field on the global logger from a Unity request. The action rejects a missing
 * payload first, then an empty key, then an empty value. Each rejection returns an
 * invalid-parameter message naming the problem. Only after all three checks pass does it store the
 * pair through Logger2 and reply with a default success message.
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

import org.json.JSONObject;

public class SetUserFieldAction extends UnityAction {
    public static final String TAG = "CynoVioUnityLogger.SetUserFieldAction";
    public static final String KEY_PARAM = "key";
    public static final String VALUE_PARAM = "value";

    public static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/setUserField");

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

        // optString yields an empty string for an absent name, so a missing parameter and an empty
        // one fail the same checks below.
        String key = payload.optString(KEY_PARAM);
        String value = payload.optString(VALUE_PARAM);

        if (TextUtils.isEmpty(key)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"key\" parameter")
                    .build();
        }

        // The key is checked first, so a payload lacking both reports only the key error;
        // {"key":"k","value":""} fails here.
        if (TextUtils.isEmpty(value)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"value\" parameter")
                    .build();
        }

        // The field goes to the static Logger2 rather than to a logger looked up by project key.
        Logger2.setUserField(key, value);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return URI;
    }
}
