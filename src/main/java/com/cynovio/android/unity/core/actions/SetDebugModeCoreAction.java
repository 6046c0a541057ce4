package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import cynovio.core.CynoVioSdk;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONObject;

public class SetDebugModeCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.SetDebugModeAction";

    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/setDebugMode");

    @Override
    @NonNull
    public NativeMessage action(@NonNull CynoVioUnityRequest cynovioUnityMessage) {
        JSONObject payload = cynovioUnityMessage.getPayload();

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optBoolean falls back to false when debugMode is absent or cannot be read as a boolean.
        // So a payload of {} turns debug mode off instead of failing, while {"debugMode": true}
        // turns it on.
        CynoVioSdk.setDebugMode(payload.optBoolean("debugMode"));

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
