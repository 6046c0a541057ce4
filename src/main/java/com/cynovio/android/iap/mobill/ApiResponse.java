/*
 * Parses a server reply string into a JSONObject that must contain a "header" object, and also
 * picks up "result.traceError" if it is present. The result code, message and success flag are
 * read from the header on each call. Trace error details come from the object captured at
 * construction. The raw text is kept beside the parsed tree and returned by toString.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an API response.
 */
public class ApiResponse {
    public static final String HEADER = "header";
    public static final String RESULT = "result";
    public static final String TRACE_ERROR = "traceError";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MESSAGE = "resultMessage";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String IS_SUCCESSFUL = "isSuccessful";

    @NonNull
    public final String json;
    @NonNull
    public final JSONObject root;
    @NonNull
    public final JSONObject header;
    @Nullable
    public JSONObject traceError;

    /**
     * Throws JSONException when the text isn't a JSON object or has no "header" object. A missing
     * "result" or "traceError" just leaves traceError null.
     */
    public ApiResponse(@NonNull String json) throws JSONException {
        this.json = json;

        this.root = new JSONObject(json);
        this.header = root.getJSONObject(HEADER);

        // Optional traceError
        JSONObject result = root.optJSONObject(RESULT);
        if (result != null) {
            this.traceError = result.optJSONObject(TRACE_ERROR);
        }
    }

    public int getResultCode() {
        // isNull is true for both an absent key and an explicit JSON null. A value that optInt
        // can't coerce, such as "abc", also falls back to RESULT_DEFAULT (9).
        if (!header.isNull(RESULT_CODE)) {
            return header.optInt(RESULT_CODE, ResultCode.RESULT_DEFAULT);
        } else {
            return ResultCode.RESULT_DEFAULT;
        }
    }

    @NonNull
    public JSONObject getJson() {
        return root;
    }

    @Nullable
    public String getResultMessage() {
        if (!header.isNull(RESULT_MESSAGE)) {
            return header.optString(RESULT_MESSAGE, null);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when there is no traceError object and -1 when one exists without a usable "code",
     * so the two kinds of absence can be told apart.
     */
    public int getTraceErrorCode() {
        if (traceError != null) {
            if (!traceError.isNull(CODE)) {
                return traceError.optInt(CODE, -1);
            } else {
                return -1;
            }
        }
        return 0;
    }

    @Nullable
    public String getTraceErrorMessage() {
        if (traceError != null && !traceError.isNull(MESSAGE)) {
            return traceError.optString(MESSAGE, null);
        } else {
            return null;
        }
    }

    public boolean hasTraceError() {
        return traceError != null;
    }

    public boolean isFailed() {
        return !isSuccessful();
    }

    public boolean isSuccessful() {
        // Both checks must pass. A resultCode of 0 with "isSuccessful" missing or false still
        // counts as failed, because optBoolean defaults to false.
        return getResultCode() == ResultCode.RESULT_SUCCESS && header.optBoolean(IS_SUCCESSFUL);
    }

    @Nullable
    public String toJsonString(int indentSpaces) {
        try {
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return json;
    }
}
