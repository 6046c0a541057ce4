/*
 * Fetches the advertising ID and the limit-ad-tracking flag from Google Play services over Binder.
 * getAdvertisingIdInfo binds an AdvertisingServiceConnection and waits on it for the service
 * binder. It wraps that binder in AdvertisingIdService to make two raw transactions and packs both
 * answers into an AdvertisingIdInfo, unbinding before it returns or throws.
 */
package app.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AdvertisingIdClient {

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Connection callbacks are delivered on the main thread, so a caller waiting for one there
        // would never see the binder arrive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws PackageManager.NameNotFoundException when com.android.vending is not installed,
        // which stops the call before any bind is attempted.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        AdvertisingServiceConnection advertisingServiceConnection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Flag 1 is BIND_AUTO_CREATE, so the service is started if needed; a false return skips
        // straight to the IOException.
        if (context.bindService(intent, advertisingServiceConnection, 1)) {
            try {
                IBinder takeBinder = advertisingServiceConnection.takeBinder();
                if (takeBinder != null) {
                    AdvertisingIdService advertisingIdService = new AdvertisingIdService(takeBinder);
                    return new AdvertisingIdInfo(advertisingIdService.getId(), advertisingIdService.queryAdTrackingLimited(true));
                }
            } finally {
                context.unbindService(advertisingServiceConnection);
            }
        }
        // Reached when bindService returns false or when no binder arrived within the one-second
        // wait.
        throw new IOException("Google Play connection failed");
    }

    public static final class AdvertisingIdInfo {
        public final String advertisingId;

        public final boolean adTrackingLimited;

        public AdvertisingIdInfo(String str, boolean z) {
            this.advertisingId = str;
            this.adTrackingLimited = z;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }

        public boolean isAdTrackingLimited() {
            return this.adTrackingLimited;
        }
    }

    /**
     * Binder proxy: each call writes the interface token, sends one transaction, rethrows any
     * remote exception and reads a single reply value.
     */
    public static final class AdvertisingIdService implements IInterface {
        public IBinder remote;

        public AdvertisingIdService(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getId() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, obtain, obtain2, 0);
                // Rethrows an exception the service wrote into the reply before the result is
                // read, so a failed remote call never yields a value.
                obtain2.readException();
                return obtain2.readString();
            } finally {
                obtain2.recycle();
                obtain.recycle();
            }
        }

        public boolean queryAdTrackingLimited(boolean z) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int: 1 for true, 0 for false; on the reply side any
                // nonzero int counts as true.
                obtain.writeInt(z ? 1 : 0);
                this.remote.transact(2, obtain, obtain2, 0);
                obtain2.readException();
                return obtain2.readInt() != 0;
            } finally {
                obtain2.recycle();
                obtain.recycle();
            }
        }
    }

    /**
     * Hands the binder from the connection callback to the thread blocked in getAdvertisingIdInfo.
     */
    public static final class AdvertisingServiceConnection implements ServiceConnection {
        /**
         * Capacity 1, so it holds at most one binder at a time.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue;

        public boolean consumed;

        public AdvertisingServiceConnection() {
            this.consumed = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException unused) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        /**
         * Single use: the first call waits up to one second and returns the binder, or null on
         * timeout; any later call throws IllegalStateException.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (!this.consumed) {
                this.consumed = true;
                return this.binderQueue.poll(1, TimeUnit.SECONDS);
            }
            throw new IllegalStateException();
        }
    }
}
