/*
 * A LogTypeFilter preset that matches only logs of type SESSION.
 */
package app.logger.filter;

public class SessionLogFilter extends LogTypeFilter {
    public static final String SESSION_FILTER_NAME = "SessionLogFilter";

        public SessionLogFilter(boolean enabled) {
        super(SESSION_FILTER_NAME, "SESSION", enabled);
    }
}
