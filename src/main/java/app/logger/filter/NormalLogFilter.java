/*
 * A LogTypeFilter preset that matches only logs of type NORMAL.
 */
package app.logger.filter;

public class NormalLogFilter extends LogTypeFilter {
    public static final String NORMAL_FILTER_NAME = "NormalLogFilter";

    public NormalLogFilter(boolean enabled) {
        super(NORMAL_FILTER_NAME, "NORMAL", enabled);
    }
}
