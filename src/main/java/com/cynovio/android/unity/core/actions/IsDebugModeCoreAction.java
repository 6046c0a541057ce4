package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import cynovio.core.CynoVioSdk;

import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

public class IsDebugModeCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.IsDebugModeAction";

    /**
     * This is the same name as the payload field that SetDebugModeCoreAction reads.
     */
    private static final String DEBUG_MODE_KEY = "debugMode";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/isDebugMode");

    @Override
    @NonNull
    public NativeMessage action(@NonNull CynoVioUnityRequest cynovioUnityMessage) {
        return NativeMessage.newBuilder(this)
                .put(DEBUG_MODE_KEY, CynoVioSdk.isDebugMode())
                .build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
