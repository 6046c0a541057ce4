/*
 * Tracks connectivity by registering itself on the application context for CONNECTIVITY_ACTION
 * broadcasts as soon as it is constructed. On each such broadcast it reads the active network
 * again, maps it to one of the int constants below, and passes it to the single listener only when
 * the type differs from the last one seen. The static helpers query ConnectivityManager for any
 * given Context, while the instance variants reuse the stored application context. lastNetworkType
 * is the only state kept between broadcasts; it starts null, so the first broadcast always reaches
 * notifyListener.
 */
package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

@SuppressWarnings("JavadocReference")
public class NetworkManager extends BroadcastReceiver {
    /**
     * TYPE_NOT means there is no active network, and TYPE_ANY stands for any active network that
     * is neither mobile nor Wi-Fi.
     */
    public static final int TYPE_NOT = -1;
    public static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
    public static final int TYPE_ANY = 2;

    public final Context context;
    /**
     * Null until the first connectivity broadcast; afterwards it holds the type last passed to
     * notifyListener and is used to drop broadcasts that report an unchanged type.
     */
    public Integer lastNetworkType;
    public NetworkChangeListener listener;

    public NetworkManager(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens on construction, so each new instance adds another receiver to the
        // application context.
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(this, filter);

        // The application context, not the caller's, is kept, so the instance methods query the
        // same context the receiver was registered on.
        this.context = appContext;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When getSystemService yields no ConnectivityManager, callers receive null, which they
        // treat like "no active network" and turn into TYPE_NOT or false.
        if (connectivityManager == null) {
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    public int getCurrentNetworkType() {
        return getNetworkType(context);
    }

    /**
     * For example, an active Ethernet connection yields TYPE_ANY (2), while no active network
     * yields TYPE_NOT (-1).
     */
    public static int getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else {
                return TYPE_ANY;
            }
        }

        return TYPE_NOT;
    }

    /**
     * Returns a {@link String} of the network type name of active network.
     * Returns null if there is no active network interface.
     *
     * @return The {@link String} network type name.
     */
    public String getNetworkTypeName() { return getActiveNetworkTypeName(context); }

    /**
     * Returns a {@link String} of the network type name of active network.
     * Returns null if there is no active network interface.
     *
     * @param context A {@link Context} to use.
     * @return The {@link String} network type name.
     */
    public static String getActiveNetworkTypeName(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);

        if (activeNetworkInfo != null) {
            return activeNetworkInfo.getTypeName();
        }

        return null;
    }

    public boolean isCurrentlyConnectedOrConnecting() { return isConnectedOrConnecting(context); }

    /**
     * This check and the two below read different NetworkInfo flags, and each returns false when
     * there is no active network.
     */
    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public boolean isCurrentlyAvailable() { return isAvailable(context); }

    public static boolean isAvailable(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public boolean isCurrentlyConnected() { return isConnected(context); }

    public static boolean isConnected(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logIntent(intent);

        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The type is re-read through the stored context rather than taken from the intent
            // extras, so the broadcast payload is used only for logging.
            int networkType = getCurrentNetworkType();
            // Example: broadcasts reporting Wi-Fi, Wi-Fi, mobile notify twice, because the second
            // Wi-Fi finds lastNetworkType already equal to TYPE_WIFI and returns here.
            if (lastNetworkType != null && lastNetworkType == networkType) {
                Logger.d("NetworkManager", "It is the same network typeas the last received network type (" + lastNetworkType + ").");
                return;
            }

            // The type is stored before the listener call, so it becomes the new baseline even if
            // the listener throws.
            lastNetworkType = networkType;
            notifyListener(networkType);
        }
    }

    public final void notifyListener(int networkType) {
        // With no listener set, the change is still recorded in lastNetworkType, so a listener set
        // later hears nothing until the type changes again.
        if (listener != null) {
            listener.onNetworkChanged(networkType);
        }
    }

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkType);
    }

    /**
     * Builds one multi-line verbose log entry listing the action, the component and every extra
     * key and value of the received intent.
     */
    public final void logIntent(Intent intent) {
        StringBuilder builder = new StringBuilder();

        builder.append("=================== Network Receiver Intent Info ===================");
        builder.append('\n');
        builder.append("action: ").append(intent.getAction()).append('\n');
        builder.append("component: ").append(intent.getComponent()).append('\n');

        Bundle extras = intent.getExtras();
        if (extras != null) {
            builder.append("extras: ");
            builder.append('\n');

            for (String key : extras.keySet()) {
                builder.append("- ").append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }

        builder.append("===================================================================");

        Logger.v("NetworkManager", builder.toString());
    }
}
