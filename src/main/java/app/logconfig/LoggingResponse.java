/*
 * Parses the JSON body of a log upload reply: a header with isSuccessful, resultCode and
 * resultMessage, and, only when isSuccessful is true, a per-record list under body.data.resultList
 * turned into LogResult objects. All parsing happens in the constructor, so a missing or mistyped
 * field surfaces as JSONException before any getter is used.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.JsonWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingResponse {
    public static final String KEY_IS_SUCCESSFUL = "isSuccessful";
    public static final String KEY_RESULT_CODE = "resultCode";
    public static final String KEY_RESULT_MESSAGE = "resultMessage";
    public static final String KEY_HEADER = "header";
    public static final String KEY_BODY = "body";
    public static final String KEY_DATA = "data";
    public static final String KEY_RESULT_LIST = "resultList";

    public final JSONObject json;
    public final boolean successful;
    public final int resultCode;
    public final String resultMessage;
    @Nullable
    public List<LogResult> results;

    public LoggingResponse(@Nullable String responseBody) throws JSONException {
        this.json = new JSONObject(responseBody);

        // Expected shape, for example
        // {"header":{"isSuccessful":true,"resultCode":0,"resultMessage":"OK"},"body":{"data":{"resultList":[...]}}}.
        JSONObject header = json.getJSONObject(KEY_HEADER);
        this.successful = header.getBoolean(KEY_IS_SUCCESSFUL);
        this.resultCode = header.getInt(KEY_RESULT_CODE);
        this.resultMessage = header.getString(KEY_RESULT_MESSAGE);

        if (successful) {
            this.results = parseResults(json);
        }
    }

    @NonNull
    public static List<LogResult> parseResults(@NonNull JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject(KEY_BODY);
        JSONArray array = body.getJSONObject(KEY_DATA).getJSONArray(KEY_RESULT_LIST);
        List<LogResult> resultList = new ArrayList<>();
        // Results keep the array order, so the i-th LogResult matches the i-th element of
        // resultList.
        for (int i = 0; i < array.length(); i++) {
            JSONObject result = array.getJSONObject(i);
            int code = result.getInt(LoggingResponse.KEY_RESULT_CODE);
            String message = result.getString(LoggingResponse.KEY_RESULT_MESSAGE);
            // The extras are built from the whole result element, not only from fields beyond the
            // code and message.
            Map<String, Object> extra = new JsonWrapper(result).asMap();
            resultList.add(new LogResult(code, message, extra));
        }
        return resultList;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Returns the list of logs result.
     *
     * @return The list of logs result.
     */
    @Nullable
    public List<LogResult> getResults() {
        return results;
    }

    @Override
    public String toString() {
        try {
            // Falls back to the compact form if indented output fails.
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return json.toString();
        }
    }
}
