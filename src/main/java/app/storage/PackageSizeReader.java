/*
 * Reads a package's size statistics by invoking PackageManager's non-public getPackageSizeInfo
 * method through reflection, then blocks the calling thread until the observer callback stores a
 * result or one second passes. The caller gets null if the method can't be found or invoked, the
 * wait is interrupted, or no result arrives in time.
 */
package app.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import android.content.pm.IPackageStatsObserver;
import androidx.annotation.WorkerThread;
import androidx.annotation.RequiresPermission;

import java.lang.reflect.InvocationTargetException;

public class PackageSizeReader {

    @RequiresPermission(android.Manifest.permission.GET_PACKAGE_SIZE)
    @WorkerThread
    public static PackageStats getPackageSize(@NonNull Context context, @NonNull String packageName) {

        PackageManager packageManager = context.getPackageManager();
        try {
            // The one-element array lets the anonymous callback, running on another thread, hand
            // its result back to this method's local scope.
            PackageStats[] results = new PackageStats[] { null };
            final Object lock = new Object();
            // getPackageSizeInfo is not public API, so it is called by reflection; the result
            // arrives on a callback and is waited for up to one second.
            packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) throws RemoteException {
                            synchronized (lock) {
                                results[0] = packageStats;
                                lock.notify();
                            }
                        }
                    });

            synchronized (lock) {
                // If the callback has already run before this wait starts, the wait simply times
                // out after one second and the stored result is still returned.
                lock.wait(1000);
            }
            return results[0];

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
