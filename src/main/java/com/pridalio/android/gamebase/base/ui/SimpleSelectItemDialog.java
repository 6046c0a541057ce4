/*
 * Shows an AlertDialog with a tappable list of items and a negative button, building it on the
 * context's main looper. The List overloads copy the items into a CharSequence array in list order
 * and default to no cancel listener and cancelable true. The array overload does the actual work.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.List;

public class SimpleSelectItemDialog {
    private static final String TAG = "SimpleSelectItemDialog";

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final List<String> items, @Nullable final DialogInterface.OnClickListener itemListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener) {
        show(context, title, items, itemListener, negativeText, negativeListener, null, true);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final List<String> items, @Nullable final DialogInterface.OnClickListener itemListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        show(context, title, items.toArray(new CharSequence[0]), itemListener, negativeText, negativeListener, cancelListener, cancelable);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final CharSequence[] items, @Nullable final DialogInterface.OnClickListener itemListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        // setItems passes the tapped position to itemListener as its which argument, and the
        // dialog closes on a tap; this dialog has no positive button.
        final Runnable runnable = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, itemListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .show();

        // Off the main thread the Runnable is posted, so show returns before the dialog is on
        // screen.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
