/*
 * Compile-time constants that describe a release, non-debug build of the OAuth module.
 */
package oauth.config;

public final class OAuthBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nhn.android.oauth";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.8.0";
}
