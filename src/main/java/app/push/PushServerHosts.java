package app.push;

import app.util2.StringInterleaver;

// Push API hosts per service zone, assembled at class load.
public class PushServerHosts {
    /**
     * Hosts are assembled by interleaving two fragments; PushUrlBuilder picks one per service
     * zone.
     */
    public static final String PRIMARY_HOST = StringInterleaver.interleave("apaaips.lu.os.o", "lh-p-uhcodtatcm");
    public static final String SECONDARY_HOST = StringInterleaver.interleave("bt-p-uhcodtatcm", "eaaips.lu.os.o");
    public static final String DEFAULT_HOST = StringInterleaver.interleave("aips.lu.os.o", "p-uhcodtatcm");
}
