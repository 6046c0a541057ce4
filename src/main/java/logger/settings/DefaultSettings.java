/*
 * A fixed settings object built entirely from the LoggerSettings default constants in the
 * constructor. ConsoleSettings.load uses it as the last fallback when neither the remote service
 * nor stored preferences give values. Its load does nothing, since the values never depend on the
 * context, zone or app key.
 */
package logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import core.Environment2;

import cynovio.core.ServiceZone;

/**
 * Logger의 기본 설정 정보를 관리하는 클래스.<br>
 * 설정 인터페이스 중 콘솔의 설정을 불러올 수 없을 때, 기본값으로 설정한다.
 */
public class DefaultSettings extends BaseSettings {
    public static final String NAME = "Default";

    //----------------------------------------------------------------------------------------------
    // Constructor
    // 생성자
    //----------------------------------------------------------------------------------------------
    public DefaultSettings() {
        super(NAME);

        // With these defaults all three log categories are on, every filter is off, the duplicate
        // expire time is 2, and the filter type and URL lists are null.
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

    //-----------------------------------------------------------------------------------------------------------------
    // Settings Method
    //-----------------------------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void load(@NonNull Context context, @NonNull Environment2 environment,
                     @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        // Must have no code.
    }
}
