/*
 * Sends launching errors to EventLogger under the cynovio-core module name. Each public helper
 * fixes some arguments and calls sendLog. sendLog adds the project ID, zone, error code and error
 * message as fields and picks a fixed log message from the error code. Only 9001, the
 * unregistered-project code, has its own message; every other code is reported as an unknown
 * error.
 */
package app.launching;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import core.LogLevel;

import eventlog.EventLogger;

import cynovio.core.ServiceZone;

/**
 * {@link EventLogger}를 이용하여 런칭 오류 로그를 전송한다.
 * 오류의 구조 확인이 용이한 형식으로 통일하여 전송한다.
 */
public class LaunchingLog {

    public static final String MODULE_NAME = "cynovio-core";

    public static void sendLog(@NonNull Context context, @Nullable String projectId,
                                @Nullable ServiceZone serviceZone, @NonNull LogLevel level,
                                int errorCode, @Nullable String errorMessage,
                                @Nullable Map<String, Object> logFields){

        // A given map is filled in place, not copied, so the caller's map gains these four keys,
        // and any of its own entries with the same names are replaced.
        Map<String, Object> tfields = logFields;
        if(tfields == null){
            tfields = new HashMap<String, Object>();
        }
        // Null project ID, zone or message are still put, so these keys are present with null
        // values.
        tfields.put("tcProjectID", projectId);
        tfields.put("serviceZone", serviceZone);
        tfields.put("errorCode", errorCode);
        tfields.put("errorMessage", errorMessage);
        String logMessage = getErrorMessage(errorCode);
        EventLogger.getInstance(context).log(MODULE_NAME, level, logMessage, tfields);
    }

    /**
     * For example 9001 gives the unregistered-project message, while 0 or 90404 give the
     * unknown-error message.
     */
    public static String getErrorMessage(int errorCode){

        switch (errorCode){
            case LAUNCHING_FAILED_UNREGISTERED_CODE:
                return ERROR_UNREGISTERED_PROJECT_MESSAGE;

            default:
                return ERROR_UNKNOWN_MESSAGE;

        }
    }

    /**
     * 프로젝트 정보 없이 오류를 전송한다.
     * @param context 컨텍스트
     * @param errorCode 오류 코드
     */
    public static void logError(@NonNull Context context, int errorCode){
        sendLog(context, null, null, LogLevel.ERROR, errorCode, null, null);
    }

    /**
     * 프로젝트 ID와 함께 오류를 전송.
     *
     * @param projectId 프로젝트 ID
     * @param errorCode 오류 코드
     */
    public static void logErrorWithProjectId(@NonNull Context context, @NonNull String projectId,
                                      @NonNull ServiceZone zone, int errorCode){
        sendLog(context, projectId, zone, LogLevel.ERROR, errorCode, null, null);
    }

    /**
     * 오류 메시지와 함께 오류를 전송.
     */
    public static void logErrorWithResponse(@NonNull Context context, @NonNull String projectId,
                                     @NonNull ServiceZone zone, int errorCode,
                                     @Nullable String errorMessage){
        sendLog(context, projectId, zone, LogLevel.ERROR, errorCode, errorMessage, null);
    }

    /**
     * 오류 메시지와 함께 경고 수준으로 전송.
     */

    public static void logErrorWithMessage(@NonNull Context context, @NonNull String projectId,
                                    @NonNull ServiceZone zone, int errorCode,
                                    @Nullable String errorMessage){
        sendLog(context, projectId, zone, LogLevel.WARN, errorCode, errorMessage, null);
    }

    /**
     * 추가 필드와 함께 오류를 전송.
     */

    public static void logErrorWithBody(@NonNull Context context, @NonNull String projectId,
                                 @NonNull ServiceZone zone, int errorCode,
                                 @Nullable String errorMessage,
                                 @Nullable Map<String, Object> logFields){
        // The only helper that passes extra fields through; LaunchingManager.reportError uses it
        // to attach the raw response body.
        sendLog(context, projectId, zone, LogLevel.ERROR, errorCode, errorMessage, logFields);
    }

    /**
     * Package-private so LaunchingManager can report an unknown project ID with it.
     */
    static final int LAUNCHING_FAILED_UNREGISTERED_CODE = 9001;

    private static final String ERROR_UNKNOWN_MESSAGE = "[Android] Launching Fail - Unknown Error.";
    private static final String ERROR_UNREGISTERED_PROJECT_MESSAGE = "[Android] Launching Fail - Unregistered or invalid project ID.";
}
