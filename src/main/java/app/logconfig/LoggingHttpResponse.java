/*
 * Holds the HTTP reply to a log upload and turns its body into a LoggingResponse.
 */
package app.logconfig;

import app.http.MutableHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 전송 요청에 대한 httpresponse
 */
public class LoggingHttpResponse extends MutableHttpResponse {
    public LoggingResponse parseResponse() throws JSONException {
        // A missing body is reported as JSONException, which HttpLoggingClient maps to
        // CODE_JSON_ERROR.
        if (getBody() == null) {
            throw new JSONException("JSON string is null");
        }

        return new LoggingResponse(getBody());
    }

    @Override
    public String toString() {
        try {
            String body = getBody();
            // A body that is not a JSON object, such as plain text, makes this throw and fall back
            // to the inherited toString.
            return new JSONObject()
                    .putOpt("code", getStatusCode())
                    .putOpt("message", getErrorMessage())
                    .putOpt("body", (body != null) ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
