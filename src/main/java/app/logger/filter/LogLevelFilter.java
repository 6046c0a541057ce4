package app.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import core.LogLevel;

/**
 * {@link LogLevelFilter}는 로그 레벨을 기준으로 로그를 필터링합니다.
 */
public class LogLevelFilter extends LogFilter2 {
    public static final String LEVEL_FILTER_NAME = "LogLevelFilter";

    public static final LogLevel DEFAULT_LEVEL = LogLevel.DEBUG;

    @NonNull
    public LogLevel level;

    /**
     * {@link LogLevelFilter}를 생성합니다.
     *
     * @param name 필터 이름
     * @param level 기준 로그 레벨
     * @param enabled 필터 사용 여부
     */
    public LogLevelFilter(@NonNull String name, @NonNull LogLevel level, boolean enabled) {
        super(name, enabled);

        this.level = level;
    }

    /**
     * {@link LogLevelFilter}를 생성합니다.
     *
     * @param level 기준 로그 레벨
     * @param enabled 필터 사용 여부
     */
    public LogLevelFilter(@NonNull LogLevel level, boolean enabled) {
        this(LEVEL_FILTER_NAME, level, enabled);
    }

    /**
     * {@link LogLevelFilter}를 생성합니다.
     *
     * @param enabled 필터 사용 여부
     */
    public LogLevelFilter(boolean enabled) {
        this(LEVEL_FILTER_NAME, DEFAULT_LEVEL, enabled);
    }

    /**
     * Matches (drops) a log below the configured level and passes one at or above it. For example,
     * with the level set to DEBUG, a VERBOSE log matches and a WARN log passes. A log with a null
     * level always passes.
     */
    @FilterType
    @Override
    public int filter(@NonNull LogData logData) {
        LogLevel level = logData.getLogLevel();
        if (level == null || !isEnabled()) {
            return RESULT_PASS;
        }

        return level.isAtLeast(this.level) ? RESULT_PASS : RESULT_MATCH;
    }

    @NonNull
    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(@NonNull LogLevel level) {
        this.level = level;
    }
}
