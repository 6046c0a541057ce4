/*
 * Holds the HTTP reply to a settings request and hands its body to LogConfig for parsing.
 */
package app.logconfig;

import app.http.MutableHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging SDK의 설정 정보를 조회 할 때 받는 httpResponse
 */
public class SettingsHttpResponse extends MutableHttpResponse {
    public LogConfig parseSettings() throws JSONException {
        // A JSONException thrown while building LogConfig propagates to SettingsApi, which wraps
        // it in SettingsException.
        return new LogConfig(getBody());
    }

    @Override
    public String toString() {
        try {
            String body = getBody();
            // If the body is not a JSON object, the inherited toString is used instead.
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
