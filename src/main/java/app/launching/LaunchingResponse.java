/*
 * Reads the header of a launching API reply and gives access to its launching payload. The
 * constructor throws JSONException when the header is missing. A missing isSuccessful, resultCode
 * or resultMessage falls back to false, -1 and an empty string.
 */
package app.launching;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchingResponse {

    public static final int UNREGISTERED_PROJECT_CODE = 9001;

    public final JSONObject json;
    public int resultCode;
    public String resultMessage;
    public boolean successful;

    public LaunchingResponse(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    public LaunchingResponse(@NonNull JSONObject response) throws JSONException {
        JSONObject header = response.getJSONObject("header");
        this.successful = header.optBoolean("isSuccessful", false);
        this.resultCode = header.optInt("resultCode", -1);
        this.resultMessage = header.optString("resultMessage", "");
        this.json = response;
    }

    @Nullable
    public LaunchingInfo2 getLaunchingInfo() throws JSONException {
        // Returns null when the reply has no launching object; a launching object without
        // settings.ToastCore throws from LaunchingInfo2.
        JSONObject launchingInfo = json.optJSONObject("launching");
        if (launchingInfo == null) {
            return null;
        }
        return new LaunchingInfo2(launchingInfo);
    }

    public int getResultCode() {
        return resultCode;
    }

    @NonNull
    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isSuccessful() {
        // Both checks must pass: a header with isSuccessful true but resultCode 90404 counts as a
        // failure.
        return successful && resultCode == 0;
    }
}
