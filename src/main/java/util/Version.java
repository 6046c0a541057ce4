package util;

/**
 * A dotted version ("1.0.2"), compared number by number; a missing or non-numeric part counts as 0.
 */
public class Version implements Comparable<Version> {
    private final String[] parts;

    public Version(String version) {
        // Null gives no parts, so it equals "0" and "0.0".
        parts = version == null ? new String[0] : version.split("\\.");
    }

    @Override
    public int compareTo(Version other) {
        // Missing trailing parts count as 0: "1.0" equals "1", and "1.10" is above "1.9" since 10
        // > 9.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int compared = Integer.compare(number(parts, i), number(other.parts, i));
            if (compared != 0) {
                return compared;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            // Keeps the leading digits: "2-beta" gives 2; "beta" or a part beyond int range throws
            // and gives 0.
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
