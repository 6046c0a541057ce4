package app.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link LogTypeFilter}는 로그 타입을 기준으로 로그를 필터링합니다.
 */
public class LogTypeFilter extends LogFilter2 {
    public static final String LOG_TYPE_FILTER_NAME = "LogTypeFilter";

    /**
     * A copy-on-write set, so iterating in filter is not disturbed by concurrent add or remove.
     * Duplicate types are stored once.
     */
    public final Set<String> types = new CopyOnWriteArraySet<>();

    /**
     * {@link LogTypeFilter}를 생성합니다.
     *
     * @param name 필터 이름
     * @param types 지정한 로그 타입
     * @param enabled 필터 사용 여부
     */
    public LogTypeFilter(@NonNull String name, @Nullable List<String> types, boolean enabled) {
        super(name, enabled);

        if (types != null) {
            this.types.addAll(types);
        }
    }

    /**
     * {@link LogTypeFilter}를 생성합니다.
     *
     * @param name 필터 이름
     * @param type 지정한 로그 타입
     * @param enabled 필터 사용 여부
     */
    public LogTypeFilter(@NonNull String name, @Nullable String type, boolean enabled) {
        this(name, type != null ? Collections.singletonList(type) : null, enabled);
    }

    /**
     * {@link LogTypeFilter}를 생성합니다.
     *
     * @param type 지정한 로그 타입
     * @param enabled 필터 사용 여부
     */
    public LogTypeFilter(@NonNull String type, boolean enabled) {
        this(LOG_TYPE_FILTER_NAME, type, enabled);
    }

    /**
     * {@link LogTypeFilter}를 생성합니다.
     *
     * @param types 지정한 로그 타입
     * @param enabled 필터 사용 여부
     */
    public LogTypeFilter(@NonNull List<String> types, boolean enabled) {
        this(LOG_TYPE_FILTER_NAME, types, enabled);
    }

    /**
     * {@link LogTypeFilter}를 생성합니다.
     *
     * @param enabled 필터 사용 여부
     */
    public LogTypeFilter(boolean enabled) {
        // The cast picks the single-type constructor. Without it the null argument would be
        // ambiguous. The result is a filter with no types.
        this(LOG_TYPE_FILTER_NAME, (String) null, enabled);
    }

    /**
     * Matches when the log's type equals any configured type, case-sensitively. Calling equals on
     * the configured type keeps a null log type from throwing; it simply doesn't match.
     */
    @FilterType
    @Override
    public int filter(@NonNull LogData logData) {
        if (!isEnabled()) {
            return RESULT_PASS;
        }

        for (String type : types) {
            if (type.equals(logData.getLogType())) {
                return RESULT_MATCH;
            }
        }

        return RESULT_PASS;
    }

    /**
     * Returns null rather than an empty list when there are no types. Otherwise it returns a copy,
     * so changes to the result do not affect the filter.
     */
    @Nullable
    public List<String> getTypes() {
        return types.isEmpty() ? null : new ArrayList<>(types);
    }

    public void addType(@NonNull String type) {
        types.add(type);
    }

    public void addTypes(@NonNull List<String> types) {
        this.types.addAll(types);
    }

    public void removeType(@NonNull String type) {
        this.types.remove(type);
    }

    /**
     * Replaces every type. Passing null leaves the set empty. Clear followed by add is two steps,
     * so a concurrent filter call can see an empty set in between.
     */
    public void setTypes(@Nullable List<String> types) {
        if (!this.types.isEmpty()) {
            this.types.clear();
        }

        if (types != null) {
            this.types.addAll(types);
        }
    }

    public final void setType(@Nullable String type) {
        setTypes(type != null ? Collections.singletonList(type) : null);
    }
}
