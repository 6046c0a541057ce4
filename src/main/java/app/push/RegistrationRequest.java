/*
 * Holds the values sent when a push token is registered and turns them into JSON. A Builder starts
 * from the token, gets the other fields from setters or from copyFrom with a RegisteredToken, and
 * build copies every field into a new request; the public constructor copies the same way. toJson
 * and toString write the same keys, with oldToken added only when non-null. toJson returns null on
 * JSONException, while toString falls back to Object.toString.
 */
package app.push;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import push.Logger2;
import push.ReceiveSettings;
import push.RegisteredToken;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRequest {

    public static final String TAG = "nncih";

    /**
     * Fields are public and non-final, so code holding a request can change them after build; the
     * getters return them as stored.
     */
    @NonNull
    public String token;
    /**
     * toJson and toString call three methods on it, so it must be set before either is used.
     */
    @NonNull
    public ReceiveSettings agreement;
    @NonNull
    public String pushType;
    @NonNull
    public String timezoneId;
    @NonNull
    public String uid;
    @NonNull
    public String country;
    @NonNull
    public String language;
    @NonNull
    public String deviceId;
    @Nullable
    public String oldToken;

    /**
     * Entry point for chained building; the token is the only value the Builder receives at
     * construction.
     */
    public static Builder builder(String token) {
        return new Builder(token);
    }

    @NonNull public ReceiveSettings getAgreement() { return this.agreement; }

    @NonNull public String getCountry() {
        return this.country;
    }

    @NonNull public String getDeviceId() {
        return this.deviceId;
    }

    @NonNull public String getLanguage() {
        return this.language;
    }

    @Nullable public String getOldToken() {
        return this.oldToken;
    }

    @NonNull public String getPushType() {
        return this.pushType;
    }

    @NonNull public String getTimezoneId() {
        return this.timezoneId;
    }

    @NonNull public String getToken() {
        return this.token;
    }

    @NonNull public String getUid() {
        return this.uid;
    }

    @Nullable
    public JSONObject toJson() {
        try {
            // With org.json, putting a null value removes the key, so a Builder field never set
            // leaves its key out of the result. The three agreement flags are flattened into
            // separate booleans, for example isAdAgreement from isAllowAdvertisements().
            JSONObject json = new JSONObject()
                    .put("token", this.token)
                    .put("isNotificationAgreement", this.agreement.isAllowNotifications())
                    .put("isAdAgreement", this.agreement.isAllowAdvertisements())
                    .put("isNightAdAgreement", this.agreement.isAllowNightAdvertisements())
                    .put("pushType", this.pushType)
                    .put("timezoneId", this.timezoneId)
                    .put("uid", this.uid)
                    .put("country", this.country)
                    .put("language", this.language)
                    .put("deviceId", this.deviceId);
            // oldToken is written only when non-null, so a request without a previous token has no
            // oldToken key.
            if (this.oldToken != null) {
                json.put("oldToken", this.oldToken);
            }

            return json;
        } catch (JSONException e) {
            Logger2.logErrorWithCause(TAG, "fail to convert json object", e);
            // Returns null instead of throwing, so callers must check the result.
            return null;
        }
    }

    @Override
    public String toString() {
        String string;
        try {
            JSONObject json = new JSONObject()
                    .put("token", this.token)
                    .put("isNotificationAgreement", this.agreement.isAllowNotifications())
                    .put("isAdAgreement", this.agreement.isAllowAdvertisements())
                    .put("isNightAdAgreement", this.agreement.isAllowNightAdvertisements())
                    .put("pushType", this.pushType)
                    .put("timezoneId", this.timezoneId)
                    .put("uid", this.uid)
                    .put("country", this.country)
                    .put("language", this.language)
                    .put("deviceId", this.deviceId);
            if (this.oldToken != null) {
                json.put("oldToken", this.oldToken);
            }

            // Same keys as toJson, pretty-printed with a two-space indent.
            string = json.toString(2);
        } catch (JSONException e) {
            // On JSONException the output becomes Object.toString, class name and hash code,
            // without any field values.
            string = super.toString();
        }

        return string;
    }

    /**
     * Mutable holder with public fields; each setter returns this for chaining, and build can run
     * more than once, each time making a new request from the current values.
     */
    public static class Builder {
        public String oldToken;
        public String token;
        public ReceiveSettings agreement;
        public String pushType;
        public String timezoneId;
        public String uid;
        public String country;
        public String language;
        public String deviceId;

        public Builder(@NonNull String token) {
            this.token = token;
        }

        public Builder setCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        public Builder setAgreement(@NonNull ReceiveSettings agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * Overwrites pushType, oldToken, uid, agreement, country, language and timezoneId, but
         * leaves token and deviceId untouched, so setDeviceId is still needed. Setters called
         * before copyFrom for those seven fields are replaced; call them afterwards to override
         * copied values.
         */
        public Builder copyFrom(@NonNull RegisteredToken registrationInfo) {
            this.pushType = registrationInfo.getPushType();
            this.oldToken = registrationInfo.getOldToken();
            this.uid = registrationInfo.getUid();
            this.agreement = registrationInfo.getAgreement();
            this.country = registrationInfo.getCountry();
            this.language = registrationInfo.getLanguage();
            this.timezoneId = registrationInfo.getTimezoneId();
            return this;
        }

        public RegistrationRequest build() {
            return new RegistrationRequest(this);
        }

        public Builder setLanguage(@NonNull String language) {
            this.language = language;
            return this;
        }

        public Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Accepts null, which clears a value copyFrom may have filled.
         */
        public Builder setOldToken(@Nullable String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        public Builder setPushType(@NonNull String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder setTimezoneId(@NonNull String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        public Builder setUid(@NonNull String uid) {
            this.uid = uid;
            return this;
        }
    }

    public RegistrationRequest(@NonNull RegistrationRequest.Builder builder) {
        this.oldToken = builder.oldToken;
        this.token = builder.token;
        this.agreement = builder.agreement;
        this.pushType = builder.pushType;
        this.timezoneId = builder.timezoneId;
        this.uid = builder.uid;
        this.country = builder.country;
        this.language = builder.language;
        this.deviceId = builder.deviceId;
    }
}
