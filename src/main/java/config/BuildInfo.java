/*
 * Compile-time constants for this build: the application id, a release build type with debug off,
 * and the version code and name.
 */
package config;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.example.boardgame";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 64;
    public static final String VERSION_NAME = "2.6.4";
}
