package cynovio.core;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.List;

/**
 * 모든 SDK 의 정보를 관리 하는 클래스
 *
 */
public class CynoVioSdk {

    public static final String LOG_TAG = "CynoVioSdk";

    /**
     * Set only by initialize. Calling CynoVioCore.initialize directly leaves this false.
     */
    public static boolean initialized;

    public static boolean debugMode;

    /**
     * 모든 서비스의 초기화를 수행한다.
     *
     * @param context application context
     */
    @Deprecated
    public synchronized static void initialize(@NonNull Context context) {
        // Repeat calls only log a warning and keep the first context.
        if (initialized) {
            Logger2.warn(LOG_TAG, "It has already been initialized.");
            return;
        }

        // Checked after the initialized guard, so a null context on a repeat call is not rejected.
        Preconditions.checkNotNull(context, "context cannot be null.");

        CynoVioCore.getInstance().initialize(context);

        initialized = true;
    }

    /**
     * 모든 서비스의 Context 를 반환한다.
     *
     * @return application context
     */
    public static @NonNull Context getContext() {
        // Throws IllegalStateException if the core has no context yet.
        return CynoVioCore.getInstance().getContext();
    }

    /**
     * 모든 서비스가 SDK initialize 된 상태인지 반환한다.
     *
     * @return true : initialized, false : NOT initialized
     */
    public synchronized static boolean isInitialized() {
        return initialized;
    }

    /**
     * 모든 서비스의 UserId 를 반환한다.
     *
     * @return UserId
     */
    public static @Nullable String getUserId() {
        return CynoVioCore.getInstance().getUserId();
    }

    /**
     * 사용자 UserId 설정한다. (optional)
     *
     * @param userId UserId
     */
    public static void setUserId(String userId) {
        CynoVioCore.getInstance().setUserId(userId);
    }

    /**
     * SDK 디버깅 로그를 보여지기 설정한다. (Optional : default, false)
     *
     * @param debugMode 보여지게 하고 싶다면 true, false 면 숨겨진다.
     */
    public static void setDebugMode(boolean debugMode) {
        // Debug mode lowers the log threshold to DEBUG (3). Turning it off restores WARN (5), not
        // whatever level was set before.
        int logLevel = debugMode ? Logger2.DEBUG_LEVEL : Logger2.WARN_LEVEL;
        Logger2.setLogLevel(logLevel);
        CynoVioSdk.debugMode = debugMode;
    }

    /**
     * SDK 디버깅 로그를 보여지는 상태인지 반환한다. <br />
     * {@link #setDebugMode(boolean)} 를 통해서 설정 되었다면, 그 값 true, false<br />
     * 설정이 되지 않았다면 기본 값인 false 를 반환함.
     *
     * @return true : 보여지게, false : 안 보여지게, 기본 값
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 사용자 tag list 설정한다. (optional)
     *
     * @param tags tag list
     */
    public static void setTags(List<String> tags) {
        CynoVioCore.getInstance().setTags(tags);
    }

    /**
     * 모든 서비스의 버전 정보를 반환한다.
     *
     * @return SDK 버전.
     */
    public static @NonNull String getVersion() {
        return "1.9.2";
    }
}
