/*
 * Reads the time zone of a newly created default Calendar and returns it or its ID.
 */
package app.util2;

import java.util.Calendar;
import java.util.TimeZone;

public final class TimeZoneUtils {

    public static String getTimeZoneId()
    {
        // Each call goes through getTimeZone2, which builds a new Calendar.
        return getTimeZone2().getID();
    }

    public static TimeZone getTimeZone2()
    {
        return Calendar.getInstance().getTimeZone();
    }
}
