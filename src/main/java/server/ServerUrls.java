package server;

/**
 * The gateway WebSocket addresses of each zone. The lists are empty, so an address must come
 * from GamebaseConfiguration.Builder.mServerUrl (see GamebaseCore.initialize).
 */
public final class ServerUrls {
    /**
     * Indexing any of these arrays at 0 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] REAL = {};
    public static final String[] ALPHA = {};
    public static final String[] BETA = {};

    private ServerUrls() {
    }
}
