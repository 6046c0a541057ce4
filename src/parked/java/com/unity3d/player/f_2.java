/*
 * Handles the pack-state query that i_2 issues for one pack before a download. A failed query, or
 * a pack with an error or a status of 4, 5 or 0, is reported once through a b_2 posted to the
 * creating thread's looper. Any other pack is handed to the shared c_2 listener, which is
 * registered on first use, and is fetched, so later progress arrives through that listener
 * instead.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import tasks.CompleteListener;

class f_2 implements CompleteListener {

    private IAssetPackManagerDownloadStatusCallback a;
    private Looper b;
    private String c;

    public f_2(IAssetPackManagerDownloadStatusCallback callback, String packName) {
        this.a = callback;
        this.b = Looper.myLooper();
        this.c = packName;
    }

    @Override
    public void onComplete(Task task) {
        AssetPackStates states;
        try {
            states = (AssetPackStates)task.getResult();
        } catch (RuntimeExecutionException e) {
            // The error code comes from i_2.f, the first AssetPackException in the cause chain or
            // -100, and status and byte counts are reported as 0.
            a(c, 0, i_2.f(e), 0L);
            return;
        }
        Map map = states.packStates();
        // An empty result reports nothing to the callback.
        if (map.size() == 0)
            return;

        // Only one pack is requested, so the map holds at most one state.

        Iterator query = map.values().iterator();
        while (query.hasNext()) {
            AssetPackState state = (AssetPackState)query.next();
            if (state.errorCode() == 0 && state.status() != 4 && state.status() != 5 && state.status() != 0) {
                // The pack is still pending: track it with the shared state listener and fetch it.
                i_2 wrapper = i_2.e();
                String name = state.name();
                // The singleton's lock keeps the listener check, the pending-name set and the
                // fetch consistent with c_2 clearing them on terminal states.
                synchronized (i_2.e()) {
                    Object listener = i_2.c(wrapper);
                    if (listener == null) {
                        c_2 stateListener = new c_2(wrapper, this.a, this.b);
                        i_2.a(wrapper).registerListener(stateListener);
                        i_2.d(wrapper, stateListener);
                    } else {
                        c_2 stateListener = (c_2)listener;
                        synchronized (stateListener) {
                            c_2.a(stateListener).add(this.a);
                        }
                    }
                    i_2.b(wrapper).add(name);
                    i_2.a(wrapper).fetch(Collections.singletonList(name));
                }
            } else {
                a(state.name(), state.status(), state.errorCode(), states.totalBytes());
            }
        }
    }

    private void a(String packName, int status, int errorCode, long totalBytesToDownload)
    {
        long bytesDownloaded = 0;
        // Status 4 is completed: everything has been downloaded.
        if (status == 4)
            bytesDownloaded = totalBytesToDownload;
        Handler h = new Handler(b);
        Runnable r = new b_2(Collections.singleton(a), packName, status, totalBytesToDownload, bytesDownloaded, 0, errorCode);
        h.post(r);
    }
}
