package com.cynovio.android.unity.core;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * The entry that Unity calls with each message of the plugin: {"uri", "header": {"transactionId",
 * "callback": {"methodName"}}, "payload"}. The action registered for the URI handles it, and its
 * reply goes back to Unity through UnitySendMessage, to the method that the callback names.
 */
public class UnityMessageReceiver {
    public static final String TAG = "UnityMessageReceiver";

    /**
     * Unity calls this method by name, so the shrinker must keep its name and signature.
     */
    @Keep
    public static void onReceive(@NonNull String message) {
        UnityLog.d(TAG, "message: " + message);
        CynoVioUnityRequest request;
        UnityCallbackInfo callback;
        try {
            request = new CynoVioUnityRequest(message);
            // The callback is read before any action runs, so a failing or missing action can
            // still be answered.
            callback = request.toCallbackInfo();
        } catch (Exception e) {
            // Not JSON, or no header: there is nobody to answer.
            UnityLog.e(TAG, "Cannot read the message: " + message, e);
            return;
        }

        NativeMessage reply;
        try {
            // On a match, findAction also sets the request's path variables.
            UnityAction action = UnityActionRegistry.findAction(request);
            // An unknown URI is answered with NOT_SUPPORTED rather than dropped.
            reply = action != null ? action.handle(request) : NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.NOT_SUPPORTED.getCode())
                    .setResultMessage("No action is registered for " + request.getUri())
                    .build();
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are turned into a reply. An Error leaves this method and
            // Unity gets no answer.
            UnityLog.e(TAG, "The action failed: " + request.getUri(), e);
            // toString() gives the exception's class name and message.
            reply = NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage(e.toString())
                    .build();
        }

        // The action has already run here. Only sending its reply depends on the callback.
        if (callback != null) {
            new UnitySendMessageCallback(callback.getMethodName()).onCallback(reply.toString());
        } else {
            UnityLog.w(TAG, "The message names no callback, so its reply is not sent: " + reply);
        }
    }
}
