/*
 * Shows a platform AlertDialog with a title, a message and up to two buttons, callable from any
 * thread. The shorter show overloads fill in defaults: the system OK text for the positive button,
 * no negative button or cancel listener, and cancelable true. They then forward to the
 * nine-argument show, which builds the dialog inside a Runnable and runs it on the context's main
 * looper. A separate overload does the same but passes a theme resource to the builder.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * 간단한 알림 다이얼로그를 보여주는 클래스입니다.
 */
public class SimpleAlertDialog {
    private static final String TAG = "SimpleAlertDialog";

    private static final String RESOURCE_POSITIVE_BUTTON_NAME = "gamebase_alert_dialog_positive_button";

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message) {
        show(context, title, message, true);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, final boolean cancelable) {
        show(context, title, message,null, cancelable);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final DialogInterface.OnClickListener positiveListener, final boolean cancelable) {
        // Fallback label, used only if the system OK string cannot be read; the lookup's
        // NotFoundException is swallowed.
        String positive = "OK";
        try {
            positive = context.getResources().getString(android.R.string.ok);
        } catch (Resources.NotFoundException e) {}

        show(context, title, message, positive, positiveListener, null, null, null, cancelable);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, final boolean cancelable) {
        show(context, title, message, positiveText, positiveListener, null, null, null, cancelable);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, final boolean cancelable) {
        show(context, title, message, positiveText, positiveListener, negativeText, negativeListener, null, cancelable);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        // The dialog is both built and shown inside the Runnable, so every dialog call happens on
        // whichever thread runs it.
        final Runnable runnable = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create()
                .show();

        // A background thread without a looper gets null from myLooper, which never equals the
        // main looper, so the dialog is posted and show returns before it appears. On the main
        // thread the dialog is shown synchronously.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Same flow as the overload above, except that themeResId is passed to the builder, so the
     * dialog is styled with that theme.
     */
    public static void show(@NonNull final Context context, final int themeResId, @NonNull final String title, @NonNull final String message, @Nullable final String positiveText, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final String negativeText, @Nullable final DialogInterface.OnClickListener negativeListener, @Nullable final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        final Runnable runnable = () -> new AlertDialog.Builder(context, themeResId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create()
                .show();

        // Posted work is queued on the main looper and runs after anything already pending there.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
