package util;

import java.util.UUID;

/**
 * Random ids, e.g. the OAuth state that a login request sends and its answer must echo.
 */
public class UuidGenerator {
    public static String generateUuid() {
        // A random version 4 UUID: 36 characters with hyphens, new on each call.
        return UUID.randomUUID().toString();
    }
}
