/*
 * Carries a push token and its type, and renders them as indented JSON for log records.
 */
package app.push;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenInfo {
    public String token;
    public String pushType;

    public PushTokenInfo(@NonNull String token, @NonNull String pushType) {
        this.token = token;
        this.pushType = pushType;
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    @NonNull
    @Override
    public String toString() {
        // Produces two-space indented JSON of both fields; if org.json throws, it falls back to
        // Object's default class-name-and-hash text.
        try {
            return new JSONObject()
                    .put("token", token)
                    .put("pushType", pushType)
                    .toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
