/*
 * Base type for log filters. Each filter has a fixed name and an on/off flag, and filter returns
 * RESULT_PASS or RESULT_MATCH for one LogData. Subclasses decide what counts as a match.
 */
package app.logger.filter;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class LogFilter2 {
    public static final int RESULT_PASS = 0;
    public static final int RESULT_MATCH = 1;

    public final String name;

    public boolean enabled;

    public LogFilter2(@NonNull String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Limits annotated ints to the two result constants for lint checks only, since the annotation
     * is kept in source.
     */
    @IntDef({RESULT_PASS, RESULT_MATCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType {
    }

    @FilterType
    public abstract int filter(@NonNull LogData logData);
}
