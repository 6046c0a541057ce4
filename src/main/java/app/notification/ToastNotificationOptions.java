package app.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import app.util2.ObjectUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link NotificationChannel} 요소 설정에 필요한 데이터를 저장하는 모델 클래스 입니다.
 *
 */
public class ToastNotificationOptions {

    /**
     * 설정되지 않은 경우 사용될 상수 int.
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    public final int priority;
    @DrawableRes public final int smallIcon;
    @ColorInt public final int color;
    @ColorInt public final int lightColor;
    public final int lightOnMs;
    public final int lightOffMs;
    @Nullable public final long[] vibratePattern;
    @Nullable public final Uri sound;
    public final boolean foregroundEnabled;
    public final boolean badgeEnabled;

    /**
     * Keys missing from the JSON get the same defaults as the Builder, except that priority
     * becomes UNSET_VALUE here instead of 1.
     */
    public ToastNotificationOptions(@NonNull JSONObject json) throws JSONException {
        priority = json.optInt("priority", UNSET_VALUE);
        smallIcon = json.optInt("smallIcon", UNSET_VALUE);
        color = json.optInt("color", UNSET_VALUE);
        lightColor = json.optInt("lightColor", UNSET_VALUE);
        lightOnMs = json.optInt("lightOnMs", UNSET_VALUE);
        lightOffMs = json.optInt("lightOffMs", UNSET_VALUE);
        foregroundEnabled = json.optBoolean("foregroundEnabled", false);
        badgeEnabled = json.optBoolean("badgeEnabled", true);

        JSONArray jsonArray = json.optJSONArray("vibratePattern");
        if (jsonArray != null) {
            int length = jsonArray.length();
            vibratePattern = new long[length];
            for (int i = 0 ; i <length ; i++) {
                // Throws JSONException if an element cannot be read as a long.
                vibratePattern[i] = jsonArray.getLong(i);
            }
        }
        else {
            vibratePattern = null;
        }

        // A missing key gives null, so no Uri is built.
        String soundString = json.optString("sound", null);
        sound = soundString != null ? Uri.parse(soundString) : null;
    }

    /**
     * Copies the builder's array reference, so later changes to that array show up in this object.
     */
    public ToastNotificationOptions(Builder builder) {
        priority = Builder.getPriority(builder);
        smallIcon = Builder.getSmallIcon(builder);
        color = Builder.getColor(builder);
        lightColor = Builder.getLightColor(builder);
        lightOnMs = Builder.getLightOnMs(builder);
        lightOffMs = Builder.getLightOffMs(builder);
        vibratePattern = Builder.getVibratePattern(builder);
        sound = Builder.getSound(builder);
        foregroundEnabled = Builder.isForegroundEnabled(builder);
        badgeEnabled = Builder.isBadgeEnabled(builder);
    }

    /**
     * 기본 설정 값으로 새로운 객체를 생성합니다.
     *
     * @see #toBuilder()
     */
    @NonNull
    public static ToastNotificationOptions createDefault() {
        // The default priority is 1; every other int field is UNSET_VALUE.
        return new Builder().build();
    }

    /**
     * 현재 설정 값이 적용된 {@link Builder Builder}를 반환합니다.
     *
     * @return {@link Builder}
     */
    @NonNull
    public Builder toBuilder() {
        // Round-trips every field, and all three light values are carried together through
        // setLights.
        return new Builder()
                .setPriority(getPriority())
                .setColor(getColor())
                .setSmallIcon(getSmallIcon())
                .setSound(getSound())
                .setVibratePattern(getVibratePattern())
                .setLights(getLightColor(), getLightOnMs(), getLightOffMs())
                .setBadgeEnabled(isBadgeEnabled())
                .setForegroundEnabled(isForegroundEnabled());
    }

    /**
     * 알림을 표시할 때 사용할 색상 값을 반환합니다.
     * <p>
     * Default: {@value UNSET_VALUE}
     * </p>
     *
     * @return 알림 색상
     */
    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * 알림 채널에서 표시될 빛의 색상 값을 반환합니다.
     *
     * @return 빛의 색상 값. 설정되어있지않은 경우 {@value UNSET_VALUE}
     */
    @ColorInt
    public int getLightColor() {
        return lightColor;
    }

    /**
     * 알림 채널에서 표시될 빛의 비활성 상태 유지 시간을 반환합니다.
     * <p>
     * Default: {@value UNSET_VALUE}
     * </p>
     *
     * @return 빛의 비활성 상태 유지 시간. 설정되어있지않은 경우 {@value UNSET_VALUE}
     */
    public int getLightOffMs() {
        return lightOffMs;
    }

    /**
     * 알림 채널에서 표시될 빛의 켜짐 상태 유지 시간을 반환합니다.
     * <p>
     * Default: {@value UNSET_VALUE}
     * </p>
     *
     * @return 빛의 활성 상태 유지 시간. 설정되어있지않은 경우 {@value UNSET_VALUE}
     */
    public int getLightOnMs() {
        return lightOnMs;
    }

    /**
     * 이 알림 채널에서 보내는 알림의 중요성을 반환합니다.
     *
     * @return 알림 채널 중요도
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 알림을 표시할 때 사용할 작은 아이콘 리소스 아이디를 반환합니다.
     * <p>
     * Default: {@value UNSET_VALUE}
     * </p>
     *
     * @return 알림을 표시하기 위한 리소스 아이디
     */
    @DrawableRes
    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * 이 채널의 알림과 연결할 사운드를 반환합니다.
     *
     * @return 알림을 표시하기 위한 Uri. 설정되어 있지 않은 경우 {@code null}
     */
    @Nullable
    public Uri getSound() {
        return sound;
    }

    /**
     * 이 채널의 알림 발생 시 진동 패턴을 반환합니다.
     *
     * @return 알림 발생 시 진동 패턴. 설정되어 있지않은 경우 {@code null}
     */
    @Nullable
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    /**
     * 알림 발생 시 전달받은 메시지를 이용하여 포그라운드 알림을 표시할지 여부를 반환합니다.
     * <p>
     * Default: {@code false}
     * </p>
     *
     * @return 포그라운드 알림 표시 여부
     */
    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /**
     * 알림 발생 시 뱃지를 등록할 지 여부를 반환합니다.
     * <p>
     * Default: {@code true}
     * </p>
     *
     * @return 뱃지 등록 여부
     */
    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ToastNotificationOptions)) {
            return false;
        }

        ToastNotificationOptions options = (ToastNotificationOptions) obj;

        return priority == options.priority
                && smallIcon == options.smallIcon
                && color == options.color
                && lightColor == options.lightColor
                && lightOnMs == options.lightOnMs
                && lightOffMs == options.lightOffMs
                && (vibratePattern == null ? options.vibratePattern == null : Arrays.equals(vibratePattern, options.vibratePattern))
                && ObjectUtils.equal(sound, options.sound)
                && foregroundEnabled == options.foregroundEnabled
                && badgeEnabled == options.badgeEnabled;
    }

    @Override
    public int hashCode() {
        // Field order matches equals, so equal objects give equal hashes.
        int result = priority;
        result = 31 * result + smallIcon;
        result = 31 * result + color;
        result = 31 * result + lightColor;
        result = 31 * result + lightOnMs;
        result = 31 * result + lightOffMs;
        result = 31 * result + (vibratePattern != null ? Arrays.hashCode(vibratePattern) : 0);
        // The foreground flag is added without its own multiply, so it mixes into the same step as
        // the sound.
        result = 31 * result + (sound != null ? sound.hashCode() : 0) + (foregroundEnabled ? 1 : 0);
        result = 31 * result + (badgeEnabled ? 1 : 0);
        // The final multiply by 31 keeps the hash consistent with equals.
        return 31 * result;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // Unset ints are written as UNSET_VALUE, so reading the JSON back restores them unchanged.
        JSONObject json = new JSONObject()
                .put("priority", priority)
                .put("smallIcon", smallIcon)
                .put("color", color)
                .put("lightColor", lightColor)
                .put("lightOnMs", lightOnMs)
                .put("lightOffMs", lightOffMs)
                .put("foregroundEnabled", foregroundEnabled)
                .put("badgeEnabled", badgeEnabled);

        if (vibratePattern != null) {
            // Arrays.toString gives text such as "[0, 250, 100]", which JSONArray parses back into
            // a list of numbers.
            json.putOpt("vibratePattern", new JSONArray(Arrays.toString(vibratePattern)));
        }
        // Sound and pattern are left out when null, so the JSON constructor reads them back as
        // null.
        if (sound != null) {
            json.putOpt("sound", sound.toString());
        }

        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return "ToastNotificationOptions{" +
                "priority=" + priority +
                ", smallIcon=" + smallIcon +
                ", color=" + color +
                ", lightColor=" + lightColor +
                ", lightOnMs=" + lightOnMs +
                ", lightOffMs=" + lightOffMs +
                ", vibratePattern=" + Arrays.toString(vibratePattern) +
                ", sound=" + sound +
                ", foregroundEnabled=" + foregroundEnabled +
                ", badgeEnabled=" + badgeEnabled +
                '}';
    }

    /**
     * Fields are public and the static getters only read them; build copies whatever they hold at
     * that moment.
     */
    public static class Builder {
        public int priority;
        @DrawableRes public int smallIcon;
        @ColorInt public int color;
        @ColorInt public int lightColor;
        public int lightOnMs;
        public int lightOffMs;
        @Nullable public long[] vibratePattern;
        @Nullable public Uri sound;
        public boolean foregroundEnabled;
        public boolean badgeEnabled;

        public Builder() {
            // Priority starts at 1, not UNSET_VALUE; the vibration pattern and sound start as
            // null.
            priority = 1;
            smallIcon = UNSET_VALUE;
            color = UNSET_VALUE;
            lightColor = UNSET_VALUE;
            lightOnMs = UNSET_VALUE;
            lightOffMs = UNSET_VALUE;
            foregroundEnabled = false;
            badgeEnabled = true;
        }

        public static int getPriority(Builder builder) {
            return builder.priority;
        }

        public static int getSmallIcon(Builder builder) {
            return builder.smallIcon;
        }

        public static int getColor(Builder builder) {
            return builder.color;
        }

        public static int getLightColor(Builder builder) {
            return builder.lightColor;
        }

        public static int getLightOnMs(Builder builder) {
            return builder.lightOnMs;
        }

        public static int getLightOffMs(Builder builder) {
            return builder.lightOffMs;
        }

        public static long[] getVibratePattern(Builder builder) {
            return builder.vibratePattern;
        }

        public static Uri getSound(Builder builder) {
            return builder.sound;
        }

        public static boolean isForegroundEnabled(Builder builder) {
            return builder.foregroundEnabled;
        }

        public static boolean isBadgeEnabled(Builder builder) {
            return builder.badgeEnabled;
        }

        /**
         * {@link Builder} 에서 지정된 요소들이 적용된 {@link ToastNotificationOptions} 을 만듭니다.
         *
         * @return {@link ToastNotificationOptions}
         */
        public ToastNotificationOptions build() {
            return new ToastNotificationOptions(this);
        }

        /**
         * 알림 표시 시 뱃지를 등록할 지 여부를 설정합니다.
         *
         * @param enabled 뱃지를 등록할 지 여부
         * @return {@link Builder}
         * @see #isBadgeEnabled()
         */
        public Builder setBadgeEnabled(boolean enabled) {
            this.badgeEnabled = enabled;
            return this;
        }

        /**
         * 알림 발생 시 전달받은 메시지를 이용하여 포그라운드 알림을 표시할지 여부를 설정합니다.
         *
         * @param enabled 포그라운드 알림 표시 여부
         * @return {@link Builder}
         * @see #isForegroundEnabled()
         */
        public Builder setForegroundEnabled(boolean enabled) {
            this.foregroundEnabled = enabled;
            return this;
        }

        /**
         * 이 채널의 알림 발생 시 사용할 색상 값을 등록합니다.
         *
         * @param color ARGB 값으로 표시된 알림 색상
         * @return {@link Builder}
         * @see #getColor()
         */
        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * 알림 채널에서 표시될 빛의 색상 값과 켜짐 및 꺼짐 시간을 설정합니다.
         *
         * @param argb ARGB 값으로 표시된 빛의 색상
         * @param onMs Light On 시간
         * @param offMs Light Off 시간
         * @return {@link Builder}
         * @see #getLightColor()
         * @see #getLightOnMs()
         * @see #getLightOffMs()
         */
        public Builder setLights(@ColorInt int argb, int onMs, int offMs) {
            this.lightColor = argb;
            this.lightOnMs = onMs;
            this.lightOffMs = offMs;
            return this;
        }

        /**
         * 이 채널에서 알림을 보내는데 필요한 알림의 중요성을 설정합니다.
         *
         * @param priority Priority 값
         * @return {@link Builder}
         * @see #getPriority()
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 푸시 메시지 수신 시 표시할 작은 아이콘을 설정합니다.
         * @param smallIcon 사용할 {@link DrawableRes DrawableRes ResId}
         * @return {@link Builder}
         * @see #getSmallIcon
         */
        public Builder setSmallIcon(@DrawableRes int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * 이 채널의 알림 발생 시 사용할 {@link Uri sound}를 {@link RawRes ResId}를 통해 등록합니다.
         *
         * @param context 애플리케이션 {@link Context}
         * @param soundResId 사용할 {@link RawRes RawRes ResId}
         * @return {@link Builder}
         * @see #getSound()
         */
        public Builder setSoundResource(@NonNull Context context, @RawRes int soundResId) {
            // Builds an android.resource Uri from the package name and the numeric resource id.
            return setSound(new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(soundResId))
                    .build());
        }

        /**
         * 이 채널의 알림 발생 시 사용할 {@link Uri sound}를 등록합니다.
         *
         * @param soundUri Sound {@link Uri}
         * @return {@link Builder}
         * @see #getSound()
         */
        public Builder setSound(@Nullable Uri soundUri) {
            this.sound = soundUri;
            return this;
        }

        /**
         * 이 채널의 알림 발생 시 사용할 진동 패턴을 설정합니다.
         *
         * @param pattern 알림 발생 시 진동 패턴
         * @return {@link Builder}
         * @see #getVibratePattern()
         */
        public Builder setVibratePattern(@Nullable long[] pattern) {
            this.vibratePattern = pattern;
            return this;
        }

    }

}
