/*
 * Fixed build constants for a release, non-debug build, with package name and version strings.
 */
package auth.naver;

public final class NaverAuthBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.pridalio.android.gamebase.auth.naver";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.66.3";
}
