/*
 * Turns the result of a multi-pack state query into one g_2 posted to the looper of the thread
 * that built this listener, carrying parallel arrays of names, statuses and error codes plus the
 * total byte count. Nothing is posted when no callback was given. On failure no byte count is
 * known, so 0 is reported with status 0 and the error code from i_2.f.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Iterator;
import java.util.Map;

import tasks.CompleteListener;

class h_2 implements CompleteListener {

    private IAssetPackManagerStatusQueryCallback a;
    private Looper b;
    private String[] c;

    public h_2(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
        this.a = callback;
        this.b = Looper.myLooper();
        this.c = packNames;
    }

    @Override
    public void onComplete(Task task) {
        if (a == null)
            return;
        AssetPackStates states;
        try {
            states = (AssetPackStates)task.getResult();
        } catch (RuntimeExecutionException e) {
            // Report the error only for the pack named in the exception message, if any.
            String message = e.getMessage();
            // Matching is by substring in array order, so with names base and base_hd and a
            // message naming base_hd, base matches first and is the one reported.
            for (String name : c) {
                if (message.contains(name)) {
                    Handler handler = new Handler(b);
                    Runnable runnable = new g_2(
                            a, 0L, new String[]{name}, new int[]{0}, new int[]{i_2.f(e)});
                    handler.post(runnable);
                    return;
                }
            }
            // No pack is named in the message: the error code applies to all.
            int[] statuses = new int[c.length];
            int[] errorCodes = new int[c.length];
            for (int i = 0; i < c.length; i++) {
                statuses[i] = 0;
                errorCodes[i] = i_2.f(e);
            }
            Handler handler = new Handler(b);
            Runnable runnable = new g_2(a, 0L, c, statuses, errorCodes);
            handler.post(runnable);
            return;
        }
        Map map = states.packStates();
        // The arrays are sized from the returned map rather than the requested names and filled in
        // the map's iteration order, so their length and order follow the result.
        String[] names = new String[map.size()];
        int[] statuses = new int[map.size()];
        int[] errorCodes = new int[map.size()];
        int i = 0;
        Iterator query = map.values().iterator();
        while (query.hasNext()) {
            AssetPackState state = (AssetPackState)query.next();
            names[i] = state.name();
            statuses[i] = state.status();
            errorCodes[i] = state.errorCode();
            i++;
        }
        Handler handler = new Handler(b);
        Runnable runnable = new g_2(a, states.totalBytes(), names, statuses, errorCodes);
        handler.post(runnable);
    }
}
