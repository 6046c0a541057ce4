package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * Static accessors for build and display facts; nothing is cached, so each call reads the current
 * value.
 */
public final class DeviceInfo {
    public static final String PLATFORM_NAME = "Android";

    /**
     * 장비에 구성된 Manufacturer 반환합니다.
     *
     * @return Manufacturer
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 장비 모델명을 반환합니다.
     *
     * @return 장비 모델명
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 장비에 설정되어있는 {@link DisplayMetrics}를 반환합니다.
     *
     * @param context {@link Context}
     * @return {@link DisplayMetrics}
     */
    public static DisplayMetrics getDisplayMetrics2(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * OS Version 을 반환합니다.
     *
     * @return OS Version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 플랫폼 이름을 반환합니다.
     *
     * @return 플랫폼 이름
     */
    public static String getPlatform() {
        return PLATFORM_NAME;
    }

    /**
     * {@link Settings.Secure#getString(ContentResolver, String)}의 인자 값인 {@code ANDROID_ID}로 장비의 정보를 얻습니다.
     * SDK 8 이하이거나 값이 {@code null}, "0000000000000000", "9774d56d682e549c" 인 경우 {@code null}을 반환합니다.
     *
     * @param context {@link Context}
     * @return android id
     */
    public static String getAndroidId(@NonNull Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // Returns null on API level 8 or lower, when the setting is absent, and for the two fixed
        // id values compared here, so callers must treat null as "no usable id".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO || androidId == null || "0000000000000000".equals(androidId) || "9774d56d682e549c".equals(androidId)) {
            return null;
        }
        return androidId;
    }
}
