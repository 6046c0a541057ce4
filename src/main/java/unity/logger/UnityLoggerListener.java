/*
 * Relays the logger's transfer events to Unity as JSON messages. Each of the four callbacks builds
 * its message through buildMessage. That message carries a logger/listener URI ending in the event
 * kind, the owning action's transaction id and the serialized log. It is sent to the Unity method
 * that CallbackNames holds for that kind. onError also adds the exception message, and onResult
 * adds the serialized filter.
 */
package unity.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnitySendMessageCallback;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import app.logger.filter.LogFilter2;

import app.logger.unity.LogFilterSerializer;
import app.logger.unity.LogRecordSerializer;

import core.LogEvent;
import core.TransferListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnityLoggerListener implements TransferListener {
    /**
     * These keys serve twice: as the payload field names holding the Unity method names, and as
     * the last URI segment telling which callback fired.
     */
    public static final String SUCCESS_KEY = "success";
    public static final String FILTER_KEY = "filter";
    public static final String SAVE_KEY = "save";
    public static final String ERROR_KEY = "error";

    public UnityAction action;
    public CallbackNames callbackNames;

    public UnityLoggerListener(@NonNull UnityAction action, @NonNull CallbackNames callbackNames) {
        this.action = action;
        this.callbackNames = callbackNames;
    }

    @Override
    public void onStart(@NonNull LogEvent event) {
        NativeMessage.Builder builder = buildMessage(event, SUCCESS_KEY);
        new UnitySendMessageCallback(callbackNames.getSuccess()).onCallback(builder.build().toString());
    }

    @Override
    public void onError(@NonNull LogEvent event, @NonNull Exception e) {
        NativeMessage.Builder builder = buildMessage(event, ERROR_KEY).put("errorMessage", e.getMessage());
        new UnitySendMessageCallback(callbackNames.getError()).onCallback(builder.build().toString());
    }

    /**
     * A cancelled transfer is reported under the save kind and sent to the save callback.
     */
    @Override
    public void onCancel(@NonNull LogEvent event) {
        NativeMessage.Builder builder = buildMessage(event, SAVE_KEY);
        new UnitySendMessageCallback(callbackNames.getSave()).onCallback(builder.build().toString());
    }

    @Override
    public void onResult(@NonNull LogEvent event, @NonNull LogFilter2 filter) {
        NativeMessage.Builder builder = buildMessage(event, FILTER_KEY);
        builder.put("filter", LogFilterSerializer.toJson(filter));
        new UnitySendMessageCallback(callbackNames.getFilter()).onCallback(builder.build().toString());
    }

    public final NativeMessage.Builder buildMessage(@NonNull LogEvent event, @NonNull String result) {
        // For example, result "error" yields a URI built from logger, listener and error, and the
        // message carries the transaction id of the action that installed this listener.
        return NativeMessage.newBuilder(CynoVioUnityUri.of("logger", "listener", result).toString(), action.getTransactionId())
                .put("log", LogRecordSerializer.toJson(event));
    }

    public static final class CallbackNames {
        public String success;
        public String filter;
        public String save;
        public String error;

        /**
         * getString throws JSONException when a name is missing or null, so a constructed instance
         * has all four names set.
         */
        public CallbackNames(JSONObject payload) throws JSONException {
            success = payload.getString(SUCCESS_KEY);
            filter = payload.getString(FILTER_KEY);
            save = payload.getString(SAVE_KEY);
            error = payload.getString(ERROR_KEY);
        }

        public String getError() {
            return error;
        }

        public String getFilter() {
            return filter;
        }

        public String getSave() {
            return save;
        }

        public String getSuccess() {
            return success;
        }
    }
}
