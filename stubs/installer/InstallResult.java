/*
 * Stand-in for the ONE store installer's result (see OneStoreInstaller).
 */
package installer;

public final class InstallResult {
    public static final int INSTALLED = 0;
    public static final int NOT_INSTALLED = 1;

    public final int status;

    public InstallResult(int status) {
        this.status = status;
    }
}
