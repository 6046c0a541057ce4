package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import cynovio.core.CynoVioSdk;

import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

public class GetUserIdCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.GetUserIdAction";

    /**
     * parse throws a RuntimeException for any scheme other than toast, so this constant fails at
     * class initialization if the string is changed to another scheme.
     */
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/getUserId");

    @Override
    @NonNull
    public NativeMessage action(@NonNull CynoVioUnityRequest cynovioUnityMessage) {
        // The request is not read, and no success or result fields are set here, only the userId
        // value.
        return NativeMessage.newBuilder(this)
                .put("userId", CynoVioSdk.getUserId())
                .build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
