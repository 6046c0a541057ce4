/*
 * Shows an AlertDialog with a title, a message, a text field and up to two buttons, posting the
 * build to the main looper when called from another thread. The short show creates the EditText
 * itself. It adapts the caller's two-argument listener so that the listener receives that same
 * field, letting the caller read the typed text when the positive button is pressed.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class SimpleInputTextDialog {
    private static final String TAG = "SimpleInputTextDialog";

    /**
     * Positive-button callback that receives the dialog together with the EditText placed in it.
     */
    public interface OnClickListener {
        void onClick(final DialogInterface dialog, final EditText editText);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final String positiveText, @Nullable final OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener) {
        EditText editText = new EditText(context);
        // The adapter drops the button index and forwards the EditText captured here; with a null
        // positiveListener the button only closes the dialog.
        show(context, title, message, editText, positiveText, (dialog, which) -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, editText);
            }
        }, negativeText, negativeListener, null, true);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @NonNull final EditText editText, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        final Runnable runnable = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(editText)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create()
                .show();

        // Off the main looper the dialog is posted, so show returns before it appears.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
