package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers network listeners for the connectivity broadcast; each broadcast hands the active
 * network to the listener.
 */
public final class NetworkInfo2 {

    /**
     * There is one receiver per listener. unregister finds the receiver that register created
     * through this map.
     */
    public static final Map<NetworkListener, BroadcastReceiver> RECEIVERS = new ConcurrentHashMap<>();

    public static void register(@NonNull Context context, @NonNull final NetworkListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing ConnectivityManager is reported as no network, that is, null.
                listener.onChanged(manager != null ? manager.getActiveNetworkInfo() : null);
            }
        };
        // putIfAbsent makes a second register of the same listener a no-op, so it is never
        // registered twice.
        if (RECEIVERS.putIfAbsent(listener, receiver) == null) {
            // The receiver is registered on the application context, and unregister uses the same
            // context.
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregister(@NonNull Context context, @NonNull NetworkListener listener) {
        // Unregistering an unknown listener does nothing.
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
