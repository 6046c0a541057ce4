package network;

import android.net.NetworkInfo;

/**
 * Told of each change of the device's connection.
 */
public interface NetworkListener {

    /**
     * @param info the active network, or null when there is none
     */
    void onChanged(NetworkInfo info);
}
