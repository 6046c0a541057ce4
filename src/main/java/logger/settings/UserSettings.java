package logger.settings;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.Environment2;
import core.LogLevel;

import cynovio.core.ServiceZone;

import java.util.List;

/**
 * User setting information management for Logger.<br>
 * Logger의 사용자 설정 정보를 관리하는 클래스.
 */
public class UserSettings extends BaseSettings {
    /**
     * Name reported by getName() for settings built through the Builder.
     */
    public static final String NAME = "User";

    //----------------------------------------------------------------------------------------------
    // Builder Extraction
    // Builder 추출
    //----------------------------------------------------------------------------------------------

    /**
     * Returns a Builder class to configure user settings.<br>
     * 사용자 설정을 구성하기 위한 Builder 클래스를 반환한다.
     *
     * @return the Builder to configure user settings - 사용자 설정을 구성할 Builder
     */
    public static UserSettings.Builder createConsoleSettings() {
        // Each call returns a fresh Builder holding its own default-initialized UserSettings.
        return new UserSettings.Builder();
    }

    //----------------------------------------------------------------------------------------------
    // Constructor
    // 생성자 
    //----------------------------------------------------------------------------------------------
    private UserSettings() {
        // Starts from the same defaults as DefaultSettings; the Builder only overrides what the
        // caller sets.
        super(NAME);

        apiVersion = DEFAULT_API_VERSION;
        normalLogEnabled = DEFAULT_NORMAL_LOG_ENABLED;
        sessionLogEnabled = DEFAULT_SESSION_LOG_ENABLED;
        crashLogEnabled = DEFAULT_CRASH_LOG_ENABLED;

        logLevelFilterEnabled = DEFAULT_LOG_LEVEL_FILTER_ENABLED;
        logTypeFilterEnabled = DEFAULT_LOG_TYPE_FILTER_ENABLED;
        duplicateLogFilterEnabled = DEFAULT_DUPLICATE_LOG_FILTER_ENABLED;

        filterLogLevel = DEFAULT_FILTER_LOG_LEVEL;
        filterLogTypes = DEFAULT_FILTER_LOG_TYPES;
        duplicateLogExpireTime = DEFAULT_DUPLICATE_LOG_EXPIRE_TIME;

        networkInsightsEnabled = DEFAULT_NETWORK_INSIGHTS_ENABLED;
        networkInsightsUrls = DEFAULT_NETWORK_INSIGHTS_URLS;
    }

    //----------------------------------------------------------------------------------------------
    // Setting Method
    // 설정 메소드
    //----------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void load(@NonNull Context context, @NonNull Environment2 environment,
                     @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        // Must have no code.
    }

    //----------------------------------------------------------------------------------------------
    // Builder
    // 설정 구성을 위한 클래스
    //----------------------------------------------------------------------------------------------
    /**
     * Builder to configure user settings.<br>
     * 사용자 설정을 구성하기 위한 빌더 클래스.
     */
    public static class Builder {
        /**
         * The builder mutates this instance directly and build() returns the same object, so
         * setters called after build() still change the returned settings.
         */
        public UserSettings settings;

        public Builder() {
            this.settings = new UserSettings();
        }

        /**
         * Creates an object with the configured settings.<br>
         * 설정한 정보로 객체를 생성한다.
         *
         * @return the object with the configured settings - 설정한 정보로 생성한 객체
         */
        @NonNull
        public UserSettings build() {
            // A null level passed to setFilterLogLevel is replaced with the default, so built
            // settings never hold a null filter level.
            if (settings.filterLogLevel == null) {
                settings.filterLogLevel = LoggerSettings.DEFAULT_FILTER_LOG_LEVEL;
            }
            // The annotation on the setter is only a lint hint; this clamp enforces the minimum of
            // 2 at runtime. For example, 0 or -5 becomes 2, while 10 stays 10.
            if (settings.duplicateLogExpireTime < 2) {
                settings.duplicateLogExpireTime = 2;
            }
            return settings;
        }

        /**
         * Sets the expiration time of the duplicate log filter.<br>
         * 중복 로그 필터링 만료 시간을 설정한다.
         *
         * @param duplicateLogExpireTime the new duplicate log expire time - 중복 로그 필터링 만료 시간
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setDuplicateLogExpireTime(@IntRange(from = 2) long duplicateLogExpireTime) {
            // Values below 2 are accepted here and only raised to 2 in build().
            settings.duplicateLogExpireTime = duplicateLogExpireTime;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the crash log.<br>
         * 충돌 로그 활성화 유무를 설정한다.
         *
         * @param crashLogEnabled the enabled state of the crash log - 충돌 로그 활성화 유무
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setCrashLogEnabled(boolean crashLogEnabled) {
            settings.crashLogEnabled = crashLogEnabled;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the duplicate log filter.<br>
         * 중복 로그 필터링 사용 유무를 설정한다.
         *
         * @param duplicateLogFilterEnabled the duplicate log filter enabled<br>중복 로그 필터링 활성화 유무 
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setDuplicateLogFilterEnabled(boolean duplicateLogFilterEnabled) {
            settings.duplicateLogFilterEnabled = duplicateLogFilterEnabled;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the log level filter.<br>
         * 로그 레벨 필터링 사용 유무를 설정한다.
         *
         * @param logLevelFilterEnabled the log level filter is enabled - 로그 레벨 필터링 활성화 유무
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setLogLevelFilterEnabled(boolean logLevelFilterEnabled) {
            settings.logLevelFilterEnabled = logLevelFilterEnabled;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the log type filter.<br>
         * 로그 타입 필터링 사용 유무를 설정한다.
         *
         * @param logTypeFilterEnabled the log type filter is enabled - 로그 타입 필터링 활성화 유무
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setLogTypeFilterEnabled(boolean logTypeFilterEnabled) {
            settings.logTypeFilterEnabled = logTypeFilterEnabled;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the NetworkInsights.<br>
         * 네트워크 사용량 수집의 활성화 유무를 설정한다.
         *
         * @param networkInsightsEnabled the NetworkInsights is enabled - 네트워크 사용량 수집 활성화 유무
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setNetworkInsightsEnabled(boolean networkInsightsEnabled) {
            settings.networkInsightsEnabled = networkInsightsEnabled;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the normal log.<br>
         * 일반 로그 활성화 유무를 설정한다.
         *
         * @param normalLogEnabled the enabled state of the normal log - 일반 로그 활성화 유무
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setNormalLogEnabled(boolean normalLogEnabled) {
            settings.normalLogEnabled = normalLogEnabled;
            return this;
        }

        /**
         * Sets the information whether to enable or disable the session log.<br>
         * 세션 로그 활성화 유무를 설정한다.
         *
         * @param sessionLogEnabled the enabled state of the session log - 세션 로그 활성화 유무
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setSessionLogEnabled(boolean sessionLogEnabled) {
            settings.sessionLogEnabled = sessionLogEnabled;
            return this;
        }

        /**
         * Sets the level of the log to be filtered.<br>
         * 필터링할 로그 레벨을 설정한다.
         *
         * @param filterLogLevel the log level to be filtered - 필터링할 로그 레벨
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setFilterLogLevel(LogLevel filterLogLevel) {
            // Null is allowed here; build() restores the default level.
            settings.filterLogLevel = filterLogLevel;
            return this;
        }

        /**
         * Sets the list of log types to be filtered.<br>
         * 필터링할 로그 타입명 목록을 설정한다.
         *
         * @param filterLogTypes the list of the log type names to be filtered - 필터링할 로그 타입명 목록
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setFilterLogTypes(List<String> filterLogTypes) {
            // The list reference is stored as given, so later changes to the caller's list show up
            // in the settings. Null means no type list.
            settings.filterLogTypes = filterLogTypes;
            return this;
        }

        /**
         * Sets the URL list to collect network usage.<br>
         * 네트워크 사용량 수집할 URL 목록을 설정한다.
         *
         * @param networkInsightsUrls the URL list to collect network usage - 네트워크 사용량을 수집할 URL 목록
         *
         * @return the builder object with the configured settings - 설정한 값들을 적용한 Builder
         */
        @NonNull
        public Builder setNetworkInsightsUrls(@Nullable List<String> networkInsightsUrls) {
            // Stored by reference; null is kept as is and is skipped when saved to preferences.
            settings.networkInsightsUrls = networkInsightsUrls;
            return this;
        }
    }
}
