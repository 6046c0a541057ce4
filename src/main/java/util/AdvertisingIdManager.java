package util;

import android.content.Context;

import com.pridalio.android.paycologin.log.Logger;

import java.lang.reflect.Method;

/**
 * Reads the device's advertising id after a login when the app ships Play services' ads id
 * client, on a worker thread; the id is kept for the session (null while unknown or limited).
 */
public class AdvertisingIdManager {
    private static final String CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private static volatile String advertisingId;

    public static void fetchAdvertisingIdIfEnabled(final Context context) {
        // Only the application context reaches the worker thread, so no activity is held by it.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The client is looked up by reflection so the SDK runs without the ads
                    // library; a missing class is only logged.
                    Class<?> client = Class.forName(CLIENT);
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, appContext);
                    Method limited = info.getClass().getMethod("isLimitAdTrackingEnabled");
                    // With ad tracking limited the id becomes null, replacing any earlier value.
                    advertisingId = (Boolean) limited.invoke(info) ? null : (String) info.getClass().getMethod("getId").invoke(info);
                } catch (ClassNotFoundException e) {
                    Logger.debug("AdvertisingIdManager", "No advertising id client in the app");
                } catch (Exception e) {
                    Logger.debug("AdvertisingIdManager", "Advertising id not read: " + e.getMessage());
                }
            }
        }).start();
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }
}
