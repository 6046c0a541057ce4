/*
 * Parses a raw JSON response into a PaycoResult in one constructor pass. The constructor reads the
 * status from a nested header object. Only when the call succeeded and a parser was supplied does
 * it hand the data object to that parser. If the header is absent or incomplete, it falls back to
 * top-level error fields instead. The four getters then simply return the fields that pass set.
 */
package payco.result;

import androidx.annotation.NonNull;

import http.api.ResponseParser;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoApiResult<T> implements PaycoResult<T> {
    public static final String TAG = "PaycoApiResult";

    public static final String HEADER_KEY = "header";
    public static final String DATA_KEY = "data";
    public static final String RESULT_CODE_KEY = "resultCode";
    public static final String RESULT_MESSAGE_KEY = "resultMessage";
    public static final String IS_SUCCESSFUL_KEY = "isSuccessful";
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String MESSAGE_KEY = "message";

    public static final int RESULT_CODE_FAILURE = -1;
    public static final int RESULT_CODE_ERROR = -2;
    public static final int RESULT_CODE_INVALID = -3;
    public static final int RESULT_CODE_SUCCESS = 0;

    public boolean successful;
    public int resultCode;
    public @NonNull
    String resultMessage;
    public @Nullable
    T data;

    public PaycoApiResult(@NonNull String raw, @Nullable ResponseParser<T> parser) throws JSONException {
        // A malformed raw string throws here, outside the try, so the exception reaches the caller
        // instead of the error-code fallback.
        JSONObject rootJson = new JSONObject(raw);
        try {
            JSONObject headerJson = rootJson.getJSONObject(HEADER_KEY);

            successful = headerJson.getBoolean(IS_SUCCESSFUL_KEY);
            resultCode = headerJson.getInt(RESULT_CODE_KEY);
            resultMessage = headerJson.getString(RESULT_MESSAGE_KEY);

            // Data stays null when the call failed, when no parser was given, or when the data key
            // is missing or not an object.
            if (successful && parser != null) {
                JSONObject dataJson = rootJson.optJSONObject(DATA_KEY);
                if (dataJson != null) {
                    data = parser.parse(dataJson);
                }
            }
        } catch (JSONException e) {
            // Without a valid header, the error code and message sit at the top level.
            successful = false;
            // If these top-level fields are also missing, the JSONException propagates out of the
            // constructor.
            resultCode = rootJson.getInt(ERROR_CODE_KEY);
            resultMessage = rootJson.getString(MESSAGE_KEY);
        }
    }

    @Override
    public @NonNull
    String getMessage() {
        return resultMessage;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public @Nullable T getData() {
        return data;
    }

    @Override
    public boolean isSuccessful() {
        return successful;
    }
}
