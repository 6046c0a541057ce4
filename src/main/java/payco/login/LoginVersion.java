/*
 * Republishes LoginBuildConfig.VERSION_NAME as this module's public version constant.
 */
package payco.login;

public final class LoginVersion {
    public static final String VERSION_NAME = LoginBuildConfig.VERSION_NAME;
}
