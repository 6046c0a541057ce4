package push;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveSettings {

    public final boolean allowNotifications;
    public final boolean allowAdvertisements;
    public final boolean allowNightAdvertisements;

    /**
     * 기본 수신 설정 정보를 생성합니다.
     *
     * @return {@link ReceiveSettings}
     */
    @NonNull
    public static ReceiveSettings createDefault() {
        // Defaults allow notifications and turn both advertisement options off.
        return new ReceiveSettings.Builder(true).build();
    }

    /**
     * {@link ReceiveSettings}의 생성 빌더를 생성합니다.
     *
     * @param allowNotifications Push 메시지 수신 여부
     * @return 수신 설정 빌더
     */
    @NonNull
    public static Builder builder(boolean allowNotifications) {
        return new Builder(allowNotifications);
    }

    /**
     * Push 메시지 광고성 정보 수신 여부를 반환합니다.
     *
     * @return Push 메시지 광고성 정보 수신 여부
     */
    public boolean isAllowAdvertisements() {
        return allowAdvertisements;
    }

    /**
     * Push 메시지 야간 광고성 정보 수신 여부를 반환합니다.
     *
     * @return Push 메시지 야간 광고성 정보 수신 여부
     */
    public boolean isAllowNightAdvertisements() {
        return allowNightAdvertisements;
    }

    /**
     * Push 메시지 수신 여부를 반환합니다.
     *
     * @return Push 메시지 수신 여부
     */
    public boolean isAllowNotifications() {
        return allowNotifications;
    }

    public ReceiveSettings(@NonNull final Builder builder) {
        this.allowNotifications = builder.allowNotifications;
        this.allowAdvertisements = builder.allowAdvertisements;
        this.allowNightAdvertisements = builder.allowNightAdvertisements;
    }

    @NonNull
    @Override
    public String toString() {
        // Pretty-prints with two-space indent; on a JSON error it falls back to Object.toString.
        try {
            return new JSONObject()
                .put("allowNotifications", allowNotifications)
                .put("allowAdvertisements", allowAdvertisements)
                .put("allowNightAdvertisements", allowNightAdvertisements).toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * 수신 설정 정보를 설정에 필요한 여러가지 값들로 구성하기 위한 Builder 입니다.
     */
    public static class Builder {

        public boolean allowNotifications;
        public boolean allowAdvertisements;
        public boolean allowNightAdvertisements;

        /**
         * 수신 설정 정보 Builder
         *
         * @param allowNotifications Push 메시지 수신 여부
         */
        public Builder(boolean allowNotifications) {
            this.allowNotifications = allowNotifications;
            // Advertisement consent is opt-in, so each flag must be set explicitly.
            this.allowAdvertisements = false;
            this.allowNightAdvertisements = false;
        }

        /**
         * 광고성 정보 수신 여부를 설정합니다.
         *
         * @param allowAdvertisements 광고성 정보 수신 여부
         * @return 수신 설정 빌더
         */
        @NonNull
        public Builder setAllowAdvertisements(boolean allowAdvertisements) {
            this.allowAdvertisements = allowAdvertisements;
            return this;
        }

        /**
         * 야간 광고성 정보 수신 여부를 설정합니다.
         *
         * @param allowNightAdvertisements 야간 광고성 정보 수신 여부
         * @return 수신 설정 빌더
         */
        @NonNull
        public Builder setAllowNightAdvertisements(boolean allowNightAdvertisements) {
            this.allowNightAdvertisements = allowNightAdvertisements;
            return this;
        }

        @NonNull
        public ReceiveSettings build() {
            return new ReceiveSettings(this);
        }
    }
}
