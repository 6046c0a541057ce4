/*
 * A LogTypeFilter preset that matches logs of type CRASH, CRASH_FROM_INACTIVATED_STATE or HANDLED.
 */
package app.logger.filter;

import java.util.Arrays;

public class CrashLogFilter extends LogTypeFilter {
    public static final String CRASH_FILTER_NAME = "CrashLogFilter";

    public CrashLogFilter(boolean enabled) {
        super(CRASH_FILTER_NAME, Arrays.asList("CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"), enabled);
    }
}
