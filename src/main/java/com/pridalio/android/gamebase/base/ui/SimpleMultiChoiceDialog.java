/*
 * Shows an AlertDialog that lists items with checkboxes plus positive and negative buttons,
 * building it on the context's main looper. The List overloads copy the items into a CharSequence
 * array, pass null for the initial check states, and forward to the array overload, which is the
 * only one that accepts checkedItems. Each checkbox toggle goes to itemListener with the item
 * index and its new state, while the buttons report separately.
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

public class SimpleMultiChoiceDialog {
    private static final String TAG = "SimpleMultiChoiceDialog";

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final List<String> items, @Nullable final DialogInterface.OnMultiChoiceClickListener itemListener, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener) {
        show(context, title, items, itemListener, positiveText, positiveListener, negativeText, negativeListener, null, true);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final List<String> items, @Nullable final DialogInterface.OnMultiChoiceClickListener itemListener, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        // A null checkedItems leaves every item unchecked at first; list order becomes index
        // order, so list item 0 is index 0 in itemListener callbacks.
        show(context, title, items.toArray(new CharSequence[0]), null, itemListener, positiveText, positiveListener, negativeText, negativeListener, cancelListener, cancelable);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final CharSequence[] items, @Nullable final boolean[] checkedItems, @Nullable final DialogInterface.OnMultiChoiceClickListener itemListener, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        // Builder.show creates and shows the dialog in a single call.
        final Runnable runnable = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(items, checkedItems, itemListener)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .show();

        // Calls from another thread are posted to the main looper, so the dialog appears after
        // show returns; main-thread calls show it at once.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
