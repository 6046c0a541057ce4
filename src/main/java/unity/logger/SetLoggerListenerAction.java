/*
 * Registers a listener that forwards the logger's transfer events back to Unity. The payload must
 * name four callback methods. If the payload is missing or any name is absent, an
 * invalid-parameter message is returned and no listener is installed.
 */
package unity.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoggerListenerAction extends UnityAction {
    public static final String TAG = "f";

    @NonNull
    @Override
    public NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        UnityLoggerListener.CallbackNames callbackNames;
        try {
            // CallbackNames throws when any of the success, filter, save or error names is
            // missing, and that becomes the failure reply below.
            callbackNames = new UnityLoggerListener.CallbackNames(payload);
        } catch (JSONException e) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Logger.SetLoggerListener must have method names of listener")
                    .build();
        }

        // The listener keeps this action so that every message it later sends carries this
        // action's transaction id.
        Logger2.setLoggerListener(new UnityLoggerListener(this, callbackNames));
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    public CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://logger/setLoggerListener");
    }
}
