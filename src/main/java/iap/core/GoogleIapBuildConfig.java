package iap.core;

/**
 * Build Config of the android-iap-google library.
 *
 */
public final class GoogleIapBuildConfig {

    /**
     * Library package name
     */
    public static final String LIBRARY_PACKAGE = "com.cynovio.android.iap.google";

    /**
     * Debug mode
     */
    public static final boolean DEBUG = false;

    /**
     * Version name of the android-iap-google library
     */
    public static final String VERSION_NAME = "1.9.2";

    /**
     * Build type of the android-iap-google library
     */
    public static final String BUILD_TYPE = "release";

}
