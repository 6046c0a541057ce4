package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import cynovio.core.CynoVioSdk;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetOptionalPoliciesCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.SetOptionalPoliciesAction";

    private static final String PROPERTIES_KEY = "properties";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/setOptionalPolicies");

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

        // The message is built with String.format, so it reads "setOptionalPolicies must have
        // properties parameters".
        if (!ValidatePayload.hasParameters(payload, PROPERTIES_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("setOptionalPolicies must have %s parameters", PROPERTIES_KEY))
                    .build();
        }

        // optJSONArray returns null when the value is not a JSON array, for example "properties":
        // "a". That case gets its own reply here.
        JSONArray properties = payload.optJSONArray(PROPERTIES_KEY);
        if (properties == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("properties must be array")
                    .build();
        }

        int length = properties.length();
        // The list is filled completely before setTags is called, so an element that fails partway
        // through leaves the SDK's tags as they were.
        List<String> temp = new ArrayList<>();

        try {
            for (int i = 0; i < length; i++) {
                // When getString rejects an element, it throws JSONException. The catch turns that
                // into a reply carrying the exception message and discards the strings gathered so
                // far.
                temp.add(properties.getString(i));
            }
        } catch (JSONException e) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Value at properties cannot get string : " + e.getMessage())
                    .build();
        }

        // An empty array also reaches this point and passes an empty list. For example,
        // {"properties": []} calls setTags with no entries.
        CynoVioSdk.setTags(temp);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
