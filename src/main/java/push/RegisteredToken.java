package push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A token as the push server holds it: the "token" object of a query reply, with the keys that a
 * registration request writes and the time that the server registered it.
 */
public class RegisteredToken {

    @NonNull
    public final String token;
    @NonNull
    public final String pushType;
    @NonNull
    public final ReceiveSettings agreement;
    @Nullable
    public final String timezoneId;
    @Nullable
    public final String uid;
    @Nullable
    public final String country;
    @Nullable
    public final String language;
    @Nullable
    public final String oldToken;
    /**
     * registeredDateTime has no getter, so read the field directly.
     */
    @Nullable
    public final String registeredDateTime;

    /**
     * Reads the server's token object; token and pushType must be present.
     */
    public RegisteredToken(@NonNull JSONObject json) throws JSONException {
        // getString throws JSONException when token or pushType is absent; every other key is
        // optional.
        this.token = json.getString("token");
        this.pushType = json.getString("pushType");
        // The notification agreement defaults to true when absent. The ad and night-ad agreements
        // default to false.
        this.agreement = ReceiveSettings.builder(json.optBoolean("isNotificationAgreement", true))
                .setAllowAdvertisements(json.optBoolean("isAdAgreement"))
                .setAllowNightAdvertisements(json.optBoolean("isNightAdAgreement"))
                .build();
        // optString with a null fallback leaves a missing key null instead of empty.
        this.timezoneId = json.optString("timezoneId", null);
        this.uid = json.optString("uid", null);
        this.country = json.optString("country", null);
        this.language = json.optString("language", null);
        this.oldToken = json.optString("oldToken", null);
        this.registeredDateTime = json.optString("registeredDateTime", null);
    }

    @NonNull
    public String getToken() {
        return token;
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @NonNull
    public ReceiveSettings getAgreement() {
        return agreement;
    }

    @Nullable
    public String getTimezoneId() {
        return timezoneId;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getOldToken() {
        return oldToken;
    }

    @NonNull
    @Override
    public String toString() {
        // oldToken and registeredDateTime are left out of the text.
        return "RegisteredToken{token=" + token + ", pushType=" + pushType + ", uid=" + uid
                + ", agreement=" + agreement + ", country=" + country + ", language=" + language
                + ", timezoneId=" + timezoneId + "}";
    }
}
