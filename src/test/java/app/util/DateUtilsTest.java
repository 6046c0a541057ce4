package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

public class DateUtilsTest {
    @Test
    public void parsesIsoWithColonOffsetAndFormatsItBack() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Fixes the zone that formatIso8601 prints as +09:00; finally restores it for other
            // tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
            Date date = DateUtils.parseIso8601("2024-01-02T03:04:05.678+09:00");
            assertEquals(1704132245678L, date.getTime());
            assertEquals("2024-01-02T03:04:05.678+09:00", DateUtils.formatIso8601(date));
            // The offset without a colon, and the Z form nine hours earlier, are the same instant.
            assertEquals(date, DateUtils.parseIso8601("2024-01-02T03:04:05.678+0900"));
            assertEquals(date, DateUtils.parseIso8601("2024-01-01T18:04:05.678Z"));
            // Unparsable text gives null rather than an exception.
            assertNull(DateUtils.parseIso8601("yesterday"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
