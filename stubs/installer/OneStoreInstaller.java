/*
 * Stand-in for the ONE store app's installer prompt (another vendor's SDK, which no registry
 * serves), used by GbIapModuleImpl when the ONE store service asks for an install or update: only
 * the members that the built files call. The ONE store app cannot be installed here, so the prompt
 * ends as if the user declined it.
 */
package installer;

import android.app.Activity;

public final class OneStoreInstaller {
    private OneStoreInstaller() {
    }

    /** Shows the install prompt; the callback hears that the app was not installed. */
    public static void show(Activity activity, InstallResultCallback callback) {
        activity.runOnUiThread(() -> callback.onInstallResult(new InstallResult(InstallResult.NOT_INSTALLED)));
    }
}
