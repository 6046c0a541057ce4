package ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The payco login SDK's alert dialogs, built on the activity that shows them.
 */
public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Activity activity) {
        // Built on the activity, the dialog uses that activity's window and theme.
        super(activity);
    }
}
