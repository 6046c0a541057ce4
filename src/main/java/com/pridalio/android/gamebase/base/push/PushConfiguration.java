/*
 * Holds push settings: push on or off, daytime and night-time ad agreement, a display language
 * override, and whether to ask for the notification permission. These settings are built either
 * through the nested Builder or by parsing JSON. The from parsers accept two JSON shapes. One
 * carries agreePush as a DAY, NIGHT or ALL string, which is mapped onto Builder calls. The other
 * carries pushEnabled and is handed whole to ValueObject.fromJson. Unreadable input ends in null
 * rather than an exception, so callers must check the result, while the deprecated constructors
 * and applyValues set the same fields directly.
 */
package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class PushConfiguration extends ValueObject {
    /**
     * Key whose presence selects the field-by-field JSON shape; it is tested only after
     * TERMS_PUSH_KEY.
     */
    private static final String MANDATORY_PUSH_KEY = "pushEnabled";
    /**
     * Key whose presence selects the terms shape; when both keys appear, this one wins.
     */
    private static final String TERMS_PUSH_KEY = "agreePush";

    /**
     * 디바이스의 시스템 언어 설정과 다른 언어로 동작이 필요할 경우 사용해야 하는 설정정보입니다.
     * ISO-639-1 code
     */
    @Nullable
    public String displayLanguageCode = null;

    /**
     * {@link android.Manifest.permission#POST_NOTIFICATIONS} 권한을 요청할지에 대한 여부를 설정합니다.
     */
    public boolean requestNotificationPermission = true;

    /**
     * Returns null for null input, for text that is not a JSON object, for an object with neither
     * key, and for any parse failure; each failure is logged with the raw input and swallowed.
     */
    @Nullable
    public static PushConfiguration from(@Nullable String jsonString) {
        if (jsonString == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PushConfiguration", "PushConfiguration.from(" + jsonString + ")" + "\n" + " : " + e.getMessage());
            return null;
        }

        // Checked first, so {"agreePush":"ALL","pushEnabled":false} is read as the terms shape and
        // its pushEnabled value is ignored.
        if (jsonObject.has(TERMS_PUSH_KEY)) { // terms-based format: agreePush holds DAY, NIGHT or ALL
            // Push is forced on and both agreements start off; only a matched value below turns an
            // agreement on, so an unrecognised value such as "NONE" yields push on with no ad
            // agreement.
            PushConfiguration.Builder builder = newBuilder(true, false, false);
            String nativeValue = null;
            try {
                // A failure here aborts the whole parse with null instead of falling back to
                // push-only settings.
                nativeValue = jsonObject.getString(TERMS_PUSH_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("PushConfiguration", "PushConfiguration.from(" + jsonString + ")" + "\n" + " : " + e.getMessage());
                return null;
            }

            // Matching ignores case, so "day" and "Day" both match; DAY sets only the daytime
            // agreement and NIGHT only the night one.
            if (nativeValue.equalsIgnoreCase("DAY")) {
                builder.enableAdAgreement(true);
            } else if (nativeValue.equalsIgnoreCase("NIGHT")) {
                builder.enableAdAgreementNight(true);
            } else if (nativeValue.equalsIgnoreCase("ALL")) {
                builder.enableAdAgreement(true).enableAdAgreementNight(true);
            }

            // On this path displayLanguageCode and requestNotificationPermission keep the Builder
            // defaults of null and true.
            return builder.build();
        }

        // Only the key's presence is tested here; mapping the fields is left entirely to
        // ValueObject.fromJson.
        if (jsonObject.has(MANDATORY_PUSH_KEY)) {
            try {
                return ValueObject.fromJson(jsonString, PushConfiguration.class);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("PushConfiguration", "PushConfiguration.from(" + jsonString + ")" + "\n" + " : " + e.getMessage());
                return null;
            }
        }

        // JSON that parsed but carries neither key counts as no configuration.
        return null;
    }

    public static PushConfiguration.Builder newBuilder() {
        return new Builder();
    }

    /**
     * Presets the three flags; the language code and the permission flag stay at their Builder
     * defaults.
     */
    public static PushConfiguration.Builder newBuilder(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight) {
        return new PushConfiguration.Builder(isPushEnabled, isAdAgreement, isAdAgreementNight);
    }

    public boolean pushEnabled;
    public boolean adAgreement;
    public boolean adAgreementNight;

    /**
     * Copies every Builder field by value, so changing the Builder afterwards does not alter an
     * object already built.
     */
    public PushConfiguration(@NonNull Builder builder) {
        this.pushEnabled = builder.pushEnabled;
        this.adAgreement = builder.adAgreement;
        this.adAgreementNight = builder.adAgreementNight;
        this.displayLanguageCode = builder.displayLanguageCode;
        this.requestNotificationPermission = builder.requestNotificationPermission;
    }

    /**
     * Leaves all three flags false, displayLanguageCode null and requestNotificationPermission
     * true, as set by the field initialisers.
     */
    public PushConfiguration() {

    }

    /**
     * @deprecated Use {@link #PushConfiguration(Builder)} instead.
     */
    @Deprecated
    public PushConfiguration(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight) {
        // requestNotificationPermission is not passed here and keeps its initial value of true.
        this.applyValues(isPushEnabled, isAdAgreement, isAdAgreementNight, null);
    }

    /**
     * @deprecated Use {@link #PushConfiguration(Builder)} instead.
     */
    @Deprecated
    public PushConfiguration(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight, String displayLanguageCode) {
        this.applyValues(isPushEnabled, isAdAgreement, isAdAgreementNight, displayLanguageCode);
    }

    /**
     * @deprecated Use {@link #PushConfiguration(Builder)} instead.
     */
    @Deprecated
    public void applyValues(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight, @Nullable String displayLanguageCode) {
        // Overwrites the language code as well, so passing null clears an earlier override;
        // requestNotificationPermission is left untouched.
        this.pushEnabled = isPushEnabled;
        this.adAgreement = isAdAgreement;
        this.adAgreementNight = isAdAgreementNight;
        this.displayLanguageCode = displayLanguageCode;
    }

    /**
     * Mutable, chainable settings holder; every setter returns this, and build can be called
     * repeatedly to get independent objects from the same state.
     */
    public static class Builder {
        /**
         * The three flags default to false when the no-argument constructor is used.
         */
        public boolean pushEnabled;
        public boolean adAgreement;
        public boolean adAgreementNight;

        public String displayLanguageCode = null;
        public boolean requestNotificationPermission = true;

        public Builder() {
        }

        public Builder(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight) {
            this.pushEnabled = isPushEnabled;
            this.adAgreement = isAdAgreement;
            this.adAgreementNight = isAdAgreementNight;
        }

        public PushConfiguration build() {
            return new PushConfiguration(this);
        }

        public PushConfiguration.Builder enablePush(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        public PushConfiguration.Builder enableAdAgreement(boolean adAgreement) {
            this.adAgreement = adAgreement;
            return this;
        }

        public PushConfiguration.Builder enableAdAgreementNight(boolean adAgreementNight) {
            this.adAgreementNight = adAgreementNight;
            return this;
        }

        /**
         * 설정되어 있는 언어코드와 다른 언어로 내부 처리가 되어야 할 경우 사용합니다.
         * <p>
         * ISO-639-1 code로 지정해야 하며, ISO-3166-1 code가 필요할 경우는 언어 코드와 Country 코드를 지정해야 합니다.
         * </p>
         *
         * @param languageCode ISO-639 code(언어코드)
         */
        public PushConfiguration.Builder setDisplayLanguageCode(String languageCode) {
            this.displayLanguageCode = languageCode;
            return this;
        }

        /**
         * {@link android.Manifest.permission#POST_NOTIFICATIONS} 권한을 요청할지에 대한 여부를 설정합니다.
         *
         * @param requestNotificationPermission {@link android.Manifest.permission#POST_NOTIFICATIONS} 권한을 요청할지 여부
         */
        public PushConfiguration.Builder enableRequestNotificationPermission(boolean requestNotificationPermission) {
            this.requestNotificationPermission = requestNotificationPermission;
            return this;
        }
    }

    /**
     * A null container gives null; otherwise the container's data is parsed by from, with the same
     * null results for unreadable data.
     */
    @Nullable
    public static PushConfiguration from(@Nullable GamebaseDataContainer dataContainer) {
        if (dataContainer == null) {
            return null;
        }

        return from(dataContainer.getData());
    }
}
