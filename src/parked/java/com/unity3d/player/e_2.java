/*
 * Turns the result of the cellular-data confirmation task into a boolean that is true when it
 * equals -1, and posts a d_2 built from it and the callback to the looper of the thread that built
 * this listener.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import tasks.SuccessListener;

class e_2 implements SuccessListener {

    private IAssetPackManagerMobileDataConfirmationCallback a;
    private Looper b;

    public e_2(IAssetPackManagerMobileDataConfirmationCallback callback) {
        this.a = callback;
        this.b = Looper.myLooper();
    }

    @Override
    public void onSuccess(Object confirmationDialogResult) {
        Integer result = (Integer)confirmationDialogResult;
        if (this.a != null) {
            Handler handler = new Handler(b);
            Runnable runnable = new d_2(this.a, result == -1);
            handler.post(runnable);
        }
    }
}
