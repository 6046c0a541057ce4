/*
 * Fixed build constants; LoginVersion reads VERSION_NAME from here, and DEBUG is false in this
 * release build.
 */
package payco.login;

/**
 * Build constants of the login module.
 */
public final class LoginBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pridalio.android.paycologin";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.15";
}
