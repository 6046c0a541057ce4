/*
 * Holds the outcome of one handler call, either data or a CallbackException, and serializes it
 * into a JSON object under a "data" or an "exception" key. Success means only that no exception is
 * set.
 */
package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.CallbackException;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents result of {@link ActionHandler}.
 *
 * @see ActionHandler#handle(ActionParams, com.ixrorio.android.id.unity.Callback)
 */
public class ActionResult {
    public @NonNull
    static final String KEY_DATA = "data";
    public @NonNull
    static final String KEY_EXCEPTION = "exception";
    public @Nullable CallbackException exception;
    public @Nullable UnityData data;

    public ActionResult(final @Nullable UnityData data) {
        this.data = data;
    }

    public ActionResult(final @NonNull CallbackException exception) {
        this.exception = exception;
    }

    public @Nullable UnityData getData() {
        return data;
    }

    public @Nullable CallbackException getException() {
        return exception;
    }

    /**
     * A result built with null data still counts as success.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    public @NonNull
    JSONObject toJson() throws JSONException {
        final @NonNull JSONObject json = new JSONObject();
        // A success with null data falls through to the else branch; because no exception is set
        // there, the output is the empty object {}.
        if (isSuccess() && data != null) {
            json.put(KEY_DATA, data.toJson());
        } else {
            final @Nullable CallbackException ex = exception;
            if (ex != null) {
                json.put(KEY_EXCEPTION, ex.toJson());
            }
        }
        return json;
    }
}
