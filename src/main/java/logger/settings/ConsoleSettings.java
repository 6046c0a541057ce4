/*
 * Fills its fields from the remote settings service and keeps a copy of the result on the device.
 * load first tries loadFromConsole; on success the fetched values are saved under the app key
 * through PreferencesSettings. On failure the values saved by an earlier run are copied in, or
 * DefaultSettings when nothing usable is stored. Because load calls the fetch, it has the same
 * worker-thread requirement as loadFromConsole.
 */
package logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.logconfig.LogConfig;
import app.logconfig.SettingsApi;
import app.util2.Preconditions;

import com.cynovio.android.logger.api.SettingsException;

import core.Environment2;

import cynovio.core.ServiceZone;

import org.json.JSONException;

/**
 * Setting information management of Logger. <br>
 * Call the setting API to obtain setting information.<br>
 * Logger의 서버 설정(Console) 정보를 관리하는 클래스로, 설정 API를 호출하여 설정 정보를 얻어온다.
 */
public class ConsoleSettings extends BaseSettings {
    public static final String NAME = "Console";

    //----------------------------------------------------------------------------------------------
    // Constructor
    // 생성자
    //----------------------------------------------------------------------------------------------
    public ConsoleSettings() {
        super(NAME);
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
        // The success path persists the freshly fetched values so that a later start whose fetch
        // fails can reuse them; a JSONException while saving is only printed, and the loaded
        // values stay in use.
        if (loadFromConsole(environment, serviceZone, appKey)) {
            try {
                PreferencesSettings.save(context, appKey, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On the failure path, a stored entry that is missing, empty or unparsable leaves
            // loggerSettings null, which falls through to the built-in defaults.
            LoggerSettings loggerSettings = null;
            try {
                loggerSettings = PreferencesSettings.load(context, appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (loggerSettings == null) {
                loggerSettings = new DefaultSettings();
            }
            // copyFrom overwrites every field, including any partly assigned by a failed
            // loadFromConsole, and also replaces the name with the source's name.
            copyFrom(loggerSettings);
        }
    }

    @WorkerThread
    public final boolean loadFromConsole(@NonNull Environment2 environment,
                                      @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        // loadFromConsole is marked @WorkerThread, and the calling thread is checked here before
        // any fetch starts.
        Preconditions.checkNotOnMainThread(ConsoleSettings.class.getCanonicalName()
                + "#getSettingsFromConsole() method should be called from the worker thread");
        try {
            final LogConfig logConfig = SettingsApi.fetchSettings(environment, serviceZone, appKey);

            // Fields are assigned one by one, so an exception thrown partway leaves the earlier
            // fields changed; load covers this by copying a complete fallback over them.
            apiVersion = logConfig.getApiVersion();

            normalLogEnabled = logConfig.isLogEnabled();
            sessionLogEnabled = logConfig.isSessionEnabled();
            crashLogEnabled = logConfig.isCrashEnabled();

            final LogConfig.LogLevelFilter logLevelFilter = logConfig.getLogLevelFilter();
            logLevelFilterEnabled = logLevelFilter.isEnabled();
            filterLogLevel = logLevelFilter.getLogLevel();

            final LogConfig.LogTypeFilter logTypeFilter = logConfig.getLogTypeFilter();
            logTypeFilterEnabled = logTypeFilter.isEnabled();
            filterLogTypes = logTypeFilter.getLogTypes();

            final LogConfig.LogDuplicateFilter logDuplicateFilter = logConfig.getLogDuplicateFilter();
            duplicateLogFilterEnabled = logDuplicateFilter.isEnabled();
            duplicateLogExpireTime = logDuplicateFilter.getExpiredTime();

            networkInsightsEnabled = logConfig.isNetworkInsightsEnabled();
            networkInsightsUrls = logConfig.getUrls();

            // true is returned only after every field above has been assigned.
            return true;
        } catch (SettingsException | JSONException e) {
            // Handling settings exceptions
            // 설정 관련 예외 처리
            e.printStackTrace();
        }
        return false;
    }

}
