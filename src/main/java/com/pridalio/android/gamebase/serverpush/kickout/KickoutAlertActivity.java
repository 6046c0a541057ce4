/*
 * Shows a non-cancelable alert built from the title, message, button text and stamp passed as
 * intent extras. When the activity is destroyed, it reports the stamp back through
 * KickoutEventHandler's static callback. Pressing the button dismisses the dialog and finishes the
 * activity, which leads to onDestroy and so to the callback.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

public class KickoutAlertActivity extends Activity {

    public AlertDialog alertDialog;
    public String stamp;

    private void dismissAndFinish(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        finish();
    }

    public final void invokeCallback() {
        if (KickoutEventHandler.getCallback() != null) {
            KickoutEventHandler.getCallback().onResult(stamp);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("alertTitle");
        String message = intent.getStringExtra("alertMessage");
        String buttonText = intent.getStringExtra("alertButtonText");
        // The stamp is kept so that onDestroy can tell the handler which kickout event this popup
        // belongs to.
        stamp = intent.getStringExtra("stamp");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(buttonText, (dialog, whichButton) -> dismissAndFinish(dialog, whichButton));
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override public void onDestroy() {
        Logger.d("KickoutAlertActivity", "Kickout Alert Activity is destroyed.");

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // The callback runs on every destroy, whether the button or some other path ended the
        // activity.
        invokeCallback();

        super.onDestroy();
    }

    /**
     * The empty body swallows the back key, so together with setCancelable(false) the button is
     * the only way to close the popup.
     */
    @Override public void onBackPressed() {
        // unable to back
    }
}
