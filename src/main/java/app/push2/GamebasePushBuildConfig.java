/*
 * Compile-time constants that describe a release, non-debug build of the push module, with its
 * application id and version name.
 */
package app.push2;

public final class GamebasePushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pridalio.android.gamebase.push";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.66.3";
}
