package util;

import android.app.Activity;

/**
 * The progress indicator of the payco login session manager's requests (the same one as the
 * screens').
 */
public class ProgressDialogHelper {
    /**
     * The dialog is ProgressHelper's single one, so hide closes it even when a screen showed it.
     */
    public static void show(Activity activity) {
        ProgressHelper.show(activity);
    }

    public static void hide() {
        ProgressHelper.dismiss();
    }
}
