package http.api;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Response parser
 *
 * @param <T> Payco Result type
 */
public interface ResponseParser<T> {

    /**
     * May return null when the JSON lacks what the parser needs.
     */
    @Nullable
    T parse(@NonNull JSONObject jsonObject);
}
