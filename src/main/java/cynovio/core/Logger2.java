package cynovio.core;

import android.util.Log;

/**
 * 로그를 출력
 *
 */
public class Logger2 {

    /**
     * These values match android.util.Log priorities, because println passes the level straight to
     * Log.println.
     */
    public static final int VERBOSE_LEVEL = 2;
    public static final int DEBUG_LEVEL   = 3;
    public static final int INFO_LEVEL    = 4;
    public static final int WARN_LEVEL    = 5;
    public static final int ERROR_LEVEL   = 6;
    public static final int ASSERT_LEVEL  = 7;

    /**
     * Defaults to WARN, so verbose, debug and info output is dropped until the level is lowered.
     */
    public static int logLevel = WARN_LEVEL;

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    /**
     * verbose 레벨 로깅.
     *
     * @param tag    로거 구분용 TAG
     * @param msg    로그 메시지
     * @param tr     로그 throwable
     */
    public static void verbose(String tag, String msg, Throwable tr) {
        println(VERBOSE_LEVEL, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    /**
     * debug 레벨 로깅.
     *
     * @param tag    로거 구분용 TAG
     * @param msg    로그 메시지
     * @param tr     로그 throwable
     */
    public static void debug(String tag, String msg, Throwable tr) {
        println(DEBUG_LEVEL, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    /**
     * info 레벨 로깅.
     *
     * @param tag    로거 구분용 TAG
     * @param msg    로그 메시지
     * @param tr     로그 throwable
     */
    public static void info(String tag, String msg, Throwable tr) {
        println(INFO_LEVEL, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    /**
     * warn 레벨 로깅.
     *
     * @param tag    로거 구분용 TAG
     * @param msg    로그 메시지
     * @param tr     로그 throwable
     */
    public static void warn(String tag, String msg, Throwable tr) {
        println(WARN_LEVEL, tag, msg, tr);
    }


    public static void warn(String tag, Throwable tr) {
        warn(tag, null, tr);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    /**
     * error 레벨 로깅.
     *
     * @param tag    로거 구분용 TAG
     * @param msg    로그 메시지
     * @param tr     로그 throwable
     */
    public static void error(String tag, String msg, Throwable tr) {
        println(ERROR_LEVEL, tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    /**
     * assert 레벨 로깅.
     *
     * @param tag    로거 구분용 TAG
     * @param msg    로그 메시지
     * @param tr     로그 throwable
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        println(ASSERT_LEVEL, tag, msg, tr);
    }

    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }

    public static void log(final int logLevel, String tag, String msg) {
        println(logLevel, tag, msg, null);
    }

    /**
     * Every overload funnels through here. The message always gets the "[CYNOVIO] " prefix, even
     * when msg is null and only a stack trace is logged.
     */
    public static void println(int logLevel, final String tag, final String msg, final Throwable tr) {
        if (! isLoggable(logLevel)) {
            return;
        }

        String messageBody = "[CYNOVIO] ";
        if (msg != null) {
            messageBody += msg;
        }

        if (tr != null) {
            messageBody += "\n" + Log.getStackTraceString(tr);
        }

        Log.println(logLevel, tag, messageBody);
    }

    public static void setLogLevel(final int logLevel) {
        Logger2.logLevel = logLevel;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Passes when the level is at least the threshold. For example, with the threshold at 5
     * (WARN), ERROR (6) logs and DEBUG (3) does not.
     */
    public static boolean isLoggable(final int logLevel) {
        return logLevel >= Logger2.logLevel;
    }

}
