package app.util;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    @Nullable
    public static Date parseIso8601(@NonNull String inputDate) {
        // Literal 'Z' is matched as text, not as an offset, so such inputs are read in the UTC
        // zone.
        boolean zulu = inputDate.endsWith("Z");
        DateFormat df = zulu ?
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.ENGLISH);
        df.setTimeZone(zulu ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        try {
            // +09:00 형태의 타임존을 +0900 형태로 변환
            if ((inputDate.length() == 29) && (inputDate.substring(26, 27).equals(":"))) {
                inputDate = inputDate.substring(0, 26) + inputDate.substring(27);
            }
            return df.parse(inputDate);
        } catch (ParseException e) {
            // Any unparseable input yields null instead of throwing.
            return null;
        }
    }

    @NonNull
    public static String formatIso8601(Date time) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());
        String str = sdf.format(time);
        // 타임존(+0900)의 시와 분 사이에 ':' 삽입 : +09:00
        // substring(0, 26) : 0~25
        // substring(26) : 26~
        return str.substring(0, 26) + ":" + str.substring(26);
    }
}
