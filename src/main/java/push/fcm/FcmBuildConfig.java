/*
 * Compile-time constants for this module's build: release type, debugging off, plus package and
 * version.
 */
package push.fcm;

public final class FcmBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.cynovio.android.push.fcm";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.9.2";
}
