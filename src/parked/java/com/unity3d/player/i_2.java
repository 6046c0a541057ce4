/*
 * Wraps a single AssetPackManager for the player: a(Context) creates the instance lazily, and the
 * private constructor throws if one already exists. Queries and downloads run as tasks with h_2 or
 * f_2 attached, while b holds the names of packs being fetched and c holds the shared c_2
 * listener. f_2 and c_2 read and change both through the static accessors under the singleton's
 * lock. A listener from a(callback) is separate from that shared one and is returned as an opaque
 * token to pass back to a(Object).
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

class i_2 implements t_2
{
    private static i_2 d;
    private AssetPackManager a;
    private HashSet b;
    private Object c;

    private i_2(Context context)
    {
        if (d != null) {
            throw new RuntimeException(
                "AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
        }
        this.a = AssetPackManagerFactory.getInstance(context);
        this.b = new HashSet();
    }

    public static t_2 a(Context context)
    {
        if (d == null)
            d = new i_2(context);
        return d;
    }

    public void b(String packName)
    {
        this.a.removePack(packName);
    }

    public void a(String[] packNames, IAssetPackManagerStatusQueryCallback callback)
    {
        Task task = this.a.getPackStates(Arrays.asList(packNames));
        h_2 statusQueryListener = new h_2(callback, packNames);
        task.e(statusQueryListener);
    }

    public void a(String[] packNames, IAssetPackManagerDownloadStatusCallback callback)
    {
        for (String packName : packNames) {
            // One task per pack gives each pack its own f_2, which reports or starts fetching that
            // pack alone.
            Task task = this.a.getPackStates(Collections.singletonList(packName));
            f_2 downloadStatusListener = new f_2(callback, packName);
            task.e(downloadStatusListener);
        }
    }

    public String a(String packName)
    {
        AssetPackLocation location = this.a.getPackLocation(packName);
        // A pack with no location yields an empty string rather than null.
        if (location == null)
            return "";
        return location.assetsPath();
    }

    public void a(String[] packNames) {
        this.a.cancel(Arrays.asList(packNames));
    }

    public Object a(IAssetPackManagerDownloadStatusCallback callback) {
        Looper looper = Looper.myLooper();
        // It is built with the calling thread's looper, so updates reach the callback on that
        // thread, and it is not stored in c.
        c_2 listener = new c_2(this, callback, looper);
        this.a.registerListener(listener);
        return listener;
    }

    public void a(Object listener) {
        // Objects that are not c_2 tokens are ignored.
        if (!(listener instanceof c_2))
             return;
        c_2 queryListener = (c_2)listener;
        this.a.unregisterListener(queryListener);
    }

    public void a(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
        Task task = this.a.showCellularDataConfirmation(activity);
        e_2 confirmationListener = new e_2(callback);
        task.k(confirmationListener);
    }

    public static AssetPackManager a(i_2 wrapper) {
        return wrapper.a;
    }

    public static HashSet b(i_2 wrapper) {
        return wrapper.b;
    }

    public static Object c(i_2 wrapper) {
        return wrapper.c;
    }

    public static i_2 e() {
        return i_2.d;
    }

    public static void d(i_2 wrapper, Object listener)  {
        wrapper.c = listener;
    }

    public static int f(Throwable throwable)
    {
        return a(throwable);
    }

    // Walks the cause chain for an AssetPackException; -100 when there is none.
    private static int a(Throwable throwable)
    {
        // For example, a RuntimeExecutionException whose cause is an AssetPackException yields
        // that cause's error code on the second pass.
        while (true)
        {
            if (throwable instanceof AssetPackException)
                return ((AssetPackException)throwable).getErrorCode();
            throwable = throwable.getCause();
            if (throwable == null)
                return -100;
        }
    }
}
