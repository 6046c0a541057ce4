package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import cynovio.core.CynoVioSdk;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONObject;

public class SetUserIdCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.SetUserIdAction";

    private static final String USER_ID_KEY = "userId";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/setUserId");

    @Override
    @NonNull
    public NativeMessage action(@NonNull CynoVioUnityRequest cynovioUnityMessage) {
        JSONObject payload = cynovioUnityMessage.getPayload();
        // Logging happens before the null check, so a missing payload appears in the log as
        // "payload: null".
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, USER_ID_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("SetUserId must have userId parameter")
                    .build();
        }

        // optString turns a non-string value into text, so {"userId": 42} sets the user ID to
        // "42".
        CynoVioSdk.setUserId(payload.optString(USER_ID_KEY));

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
