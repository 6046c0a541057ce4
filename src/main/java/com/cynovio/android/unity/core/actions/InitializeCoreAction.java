package com.cynovio.android.unity.core.actions;

import android.app.Activity;

import androidx.annotation.NonNull;

import cynovio.core.CynoVioSdk;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import lifecycle.ActivityLifecycle;

public class InitializeCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.InitializeAction";

    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/initialize");

    @NonNull
    private final Activity mActivity;

    /**
     * Keeps the activity that is later passed to ActivityLifecycle.register.
     */
    public InitializeCoreAction(@NonNull Activity activity) {
        mActivity = activity;
    }

    @NonNull
    @Override
    public NativeMessage action(@NonNull CynoVioUnityRequest cynovioUnityMessage) {
        Activity unityActivity = getUnityActivity();

        // This returns before the SDK is touched, so a later request can still run the
        // initialization.
        if (unityActivity == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        // Initialization and registration share this check, so a repeated request does neither a
        // second time. The SDK receives the application context, not the activity itself.
        if (!CynoVioSdk.isInitialized()) {
            CynoVioSdk.initialize(unityActivity.getApplicationContext());
            ActivityLifecycle.register(mActivity);
        }

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
