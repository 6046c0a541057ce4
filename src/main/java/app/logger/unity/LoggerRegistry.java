/*
 * A process-wide registry of one InstanceLogger per project key, reached through a holder-class
 * singleton. Registration reuses a logger that CoreService already holds for the key. Otherwise it
 * builds a LoggerConfig from the key, zone and settings and asks CoreService to create a logger.
 * getLogger then serves results from the local map only.
 */
package app.logger.unity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.UnityLog;

import core.CoreService;
import core.InstanceLogger;
import core.LoggerConfig;

import cynovio.core.ServiceZone;

import androidx.annotation.Nullable;

import logger.settings.LoggerSettings;

import java.util.HashMap;
import java.util.Map;

public class LoggerRegistry {
    public static final String TAG = "b";

    public LoggerRegistry() {
    }

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily,
     * and the JVM's class initialization runs that creation once.
     */
    public static LoggerRegistry getInstance() {
        return LoggerRegistry.InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final LoggerRegistry INSTANCE = new LoggerRegistry();
    }

    public final Map<String, InstanceLogger> loggers = new HashMap<>();

    /**
     * {@link InstanceLogger} 객체를 등록합니다. 이미 생성된 로거가 있으면 그 로거를 등록합니다.
     *
     * @param context    Android context 객체
     * @param projectKey 프로젝트 키
     * @param loggerSettings  로거 설정 객체
     * @param serviceZone  원하는 존
     *
     */
    public boolean registerLogger(@NonNull Context context, @NonNull String projectKey, @NonNull LoggerSettings loggerSettings, @NonNull ServiceZone serviceZone) {
        // A second registration of a key returns false and leaves the stored entry untouched.
        if (loggers.containsKey(projectKey)) {
            UnityLog.e(TAG, "there are already projectKey(" + projectKey + ")");
            return false;
        }
        
        boolean isSuccess = false;
        
        if(CoreService.getInstance().hasLogger(projectKey)) {
            InstanceLogger logger = CoreService.getInstance().getLogger(projectKey);
            loggers.put(projectKey, logger);
            isSuccess = true;
        } else {
            LoggerConfig config = new LoggerConfig.Builder()
                            .setProjectKey(projectKey)
                            .setZone(serviceZone)
                            .setSettings(loggerSettings)
                            .build();                    
            InstanceLogger instanceLogger = CoreService.getInstance().createLogger(context, config);                   
            loggers.put(projectKey, instanceLogger);
            // The created logger is stored even when it is null, in which case the call reports
            // failure.
            isSuccess = instanceLogger != null;
        }

        return isSuccess;
    }

    /**
     * Returns null both for an unregistered key and for a key whose stored logger is null.
     */
    public @Nullable InstanceLogger getLogger(@NonNull String projectKey) {
        if (!loggers.containsKey(projectKey)) {
            return null;
        }

        return loggers.get(projectKey);
    }
}
