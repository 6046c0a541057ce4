package util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress indicator of the payco login SDK's screens: show replaces the one shown before.
 */
public class ProgressHelper {
    /**
     * Keeps the dialog until dismiss; there is at most one at a time.
     */
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        // Runs first, so a null or finishing activity still closes the previous dialog.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        // Back cannot close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
