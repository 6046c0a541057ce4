/*
 * Reduces an HttpResponse to a push result code, a message and a success flag. For a 200 response,
 * the JSON header is read for isSuccessful, resultCode and resultMessage. Other statuses become
 * ERROR_HTTP, and an unreadable header becomes ERROR_PARSE with the exception kept as the cause.
 * toString and toJson render these fields as JSON.
 */
package app.push;

import androidx.annotation.NonNull;

import app.http.HttpResponse;
import app.util.ResponseFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class PushResult {
    public int resultCode;
    public String resultMessage;
    public boolean successful;

    public Throwable cause;

    /**
     * For example, a 200 body whose header has resultCode 0 gives isSuccess true. A 404 gives
     * resultCode -4 with a message from ResponseFormatter, and a 200 body with no header object
     * gives -3.
     */
    public PushResult(@NonNull HttpResponse response) {
        if (response.isSuccessful()) {
            String responseBody = response.getBody();

            try {
                JSONObject baseJson = new JSONObject(responseBody);
                JSONObject headerJson = baseJson.getJSONObject("header");
                this.successful = headerJson.getBoolean("isSuccessful");
                this.resultCode = headerJson.getInt("resultCode");
                this.resultMessage = headerJson.getString("resultMessage");
            } catch (JSONException e) {
                this.successful = false;
                this.resultCode = ResultCode.ERROR_PARSE;
                this.resultMessage = e.getMessage();
                this.cause = e;
            }
        } else {
            this.successful = false;
            this.resultCode = ResultCode.ERROR_HTTP;
            this.resultMessage = ResponseFormatter.formatResponse(response);
        }
    }

    public String toJson(int indentSpaces) {
        try {
            JSONObject json = new JSONObject()
                    .put("isSuccessful", successful)
                    .put("code", resultCode)
                    .put("message", resultMessage)
                    .put("cause", cause);

            // A positive indent gives multi-line output, as toString does with 2; zero or a
            // negative value gives a single line.
            return indentSpaces > 0 ? json.toString(indentSpaces) : json.toString();
        } catch (JSONException e) {
            return toFallbackJson();
        }
    }

    public Throwable getCause() {
        return cause;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Only resultCode decides this; the successful flag parsed from the header is kept for the
     * JSON output but is not consulted.
     */
    public boolean isSuccess() {
        return resultCode == ResultCode.SUCCESS;
    }

    public String toFallbackJson() {
        return "{" +
                "\"isSuccessful\" : " + successful +
                ",\"code\" : " + resultCode +
                ",\"message\" : \"" + resultMessage + "\"" +
                ", \"cause\" : " + cause +
                '}';
    }

    @NonNull
    @Override
    public String toString() {
        return toJson(2);
    }
}
