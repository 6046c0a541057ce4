package util;

/**
 * String checks of the payco login SDK: blank means null or only whitespace, empty means null or "".
 */
public class StringUtils {
    public static boolean isBlank(String value) {
        // trim drops only chars up to U+0020, so a lone no-break space is not blank.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        // Same as isEmpty: " " is not empty, though it is blank.
        return isEmpty(value);
    }
}
