/*
 * Listens for asset pack state changes and forwards each one to its callback set on the looper it
 * was built with. Statuses 4, 5 and 0 end tracking: the pack is dropped from the singleton's
 * pending set under that singleton's lock, and when the set empties the shared listener stored
 * there is unregistered and cleared. f_2 adds callbacks to an existing listener through a(c_2)
 * while holding the listener's lock, the same lock onStateUpdate holds.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import java.util.HashSet;
import java.util.Set;

class c_2 implements AssetPackStateUpdateListener {

    public final i_2 c;
    private HashSet a;
    private Looper b;

    public c_2(i_2 wrapper, IAssetPackManagerDownloadStatusCallback onStatusUpdated, Looper looper)
    {
        c = wrapper;
        a = new HashSet();
        a.add(onStatusUpdated);
        this.b = looper;
    }

    @Override
    public void onStateUpdate(AssetPackState assetState)
    {
        synchronized(this) {
            if (assetState.status() == 4 || assetState.status() == 5 || assetState.status() == 0) {
                synchronized (i_2.e()) {
                    // Completed, failed or unknown packs are no longer pending; once none is
                    // pending, the shared listener is unregistered.
                    i_2.b(c).remove(assetState.name());
                    if (i_2.b(c).isEmpty()) {
                        Object listener = i_2.c(c);
                        if (listener instanceof c_2) {
                            c_2 registered = (c_2)listener;
                            i_2.a(c).unregisterListener(registered);
                        }
                        i_2.d(c, null);
                    }
                }
            }
            // No client to notify
            if (a.size() == 0)
                return;
            Handler handler = new Handler(b);
            // A clone is posted, so callbacks added later do not change the set the runnable
            // iterates.
            Runnable runnable = new b_2(
                    (Set)a.clone(),
                    assetState.name(),
                    assetState.status(),
                    assetState.totalBytesToDownload(),
                    assetState.bytesDownloaded(),
                    assetState.transferProgressPercentage(),
                    assetState.errorCode()
            );
            handler.post(runnable);
        }
    }

    public static HashSet a(c_2 listener) {
        return listener.a;
    }
}
