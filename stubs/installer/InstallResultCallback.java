/*
 * Stand-in for the ONE store installer's callback (see OneStoreInstaller).
 */
package installer;

public interface InstallResultCallback {
    void onInstallResult(InstallResult installResult);
}
