package common;

import com.pridalio.android.ralbedor.LocaleType;
import com.pridalio.android.ralbedor.ServerType;

/**
 * RalbeDor's settings before init() or when a configuration leaves them out: English (the locale
 * that LocaleType.getLangType falls back to) and the real server.
 */
public final class Defaults {
    public static final LocaleType LOCALE_TYPE = LocaleType.ENGLISH;
    /**
     * Used whenever a configuration leaves the server type out, so a missing value points at the
     * real server.
     */
    public static final ServerType SERVER_TYPE = ServerType.REAL;

    private Defaults() {
    }
}
