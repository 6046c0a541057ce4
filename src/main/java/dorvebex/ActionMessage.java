package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.JsonCallback;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an action request parsed from a JSON payload:
 * the action id, its parameters and its callback.
 *
 * @see ActionParams
 * @see Callback
 */
public class ActionMessage {
    /**
     * JSON keys of an incoming payload: id is required, data and callback are optional.
     */
    public static final @NonNull String KEY_ID = "id";
    public static final @NonNull String KEY_DATA = "data";
    public static final @NonNull String KEY_CALLBACK = "callback";
    /**
     * Represents action id
     */
    public final @NonNull String id;
    /**
     * Represents action parameters
     */
    public final @Nullable
    ActionParams data;
    /**
     * Represents callback
     */
    public final @Nullable
    Callback callback;

    public ActionMessage(final @NonNull String id,
                         final @Nullable ActionParams data,
                         final @Nullable Callback callback) {
        this.id = id;
        this.data = data;
        this.callback = callback;
    }

    /**
     * A missing id, or data or callback present but not a JSON object, throws JSONException.
     */
    public ActionMessage(final @NonNull JSONObject payload) throws JSONException {
        this(
                parseId(payload),
                parseData(payload),
                parseCallback(payload)
        );
    }

    public ActionMessage(final @NonNull String payload) throws JSONException {
        // Malformed JSON text throws JSONException before any field is read.
        this(new JSONObject(payload));
    }

    public static @Nullable
    ActionParams parseData(final @NonNull JSONObject payload) throws JSONException {
        // A missing data key gives null params, which handlers must accept.
        if (payload.has(KEY_DATA)) {
            return new ActionParams(payload.getJSONObject(KEY_DATA));
        }
        return null;
    }

    public static @Nullable Callback parseCallback(final @NonNull JSONObject payload) throws JSONException {
        // A missing callback key gives a null callback.
        if (payload.has(KEY_CALLBACK)) {
            return new JsonCallback(payload.getJSONObject(KEY_CALLBACK));
        }
        return null;
    }

    /**
     * Parses the action id
     *
     * @return id as id
     */
    public static @NonNull String parseId(final @NonNull JSONObject payload) throws JSONException {
        // Throws JSONException when the id is missing.
        return payload.getString(KEY_ID);
    }

    /**
     * Action parameters
     *
     * @return action parameters as {@link ActionParams}
     */
    public @Nullable
    ActionParams getData() {
        return data;
    }

    /**
     * Callback
     *
     * @return callback as {@link Callback}
     */
    public @Nullable Callback getCallback() {
        return callback;
    }

    /**
     * Action id
     *
     * @return id as id
     */
    public @NonNull String getId() {
        return id;
    }
}
