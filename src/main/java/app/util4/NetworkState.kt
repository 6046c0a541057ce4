package app.util4

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.pridalio.android.ralbedor.ui.RalbeDorAlertDialog
import ralbedor.log.Logger as Logger2

/**
 * Class telling network state.
 *
 */
internal class NetworkState {

    /**
     * Helps util to get the status of WiFi, Cellular network connection
     *
     */
    companion object Util {

        /**
         * If showing dialog or not
         */
        @Volatile
        private var sIsDialogShowing = false

        /**
         * Checks if device is connected to Network (WiFi, Cellular (Data) etc)
         *
         * @param context the context
         *
         * @return true if connected, false otherwise
         */
        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            // Stays false unless the lookup succeeds and reports a live connection; a null active
            // network also counts as not connected.
            var isConnected = false
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                isConnected = networkInfo != null && networkInfo.isConnected
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger2.error(NetworkStateLogTag.TAG, ex.message)
                // Any failure while querying connectivity is treated as connected, so callers go
                // ahead with the request instead of blocking the user.
                isConnected = true
            }
            return isConnected
        }

        /**
         * Shows Network error dialog
         *
         * @param context the context
         */
        @JvmStatic
        fun showNetworkErrorDialog(context: Context?) {
            // Only one network error dialog is shown at a time; a null context gives nothing to
            // attach the dialog to.
            if (sIsDialogShowing || context == null) {
                return
            }
            // A finishing Activity cannot host a new dialog, and the flag is left unset so a later
            // call can still show one.
            if (context is Activity && context.isFinishing) {
                return
            }
            // Set before showing so a second call arriving meanwhile returns early; only the
            // dialog's button callback clears it again.
            sIsDialogShowing = true
            RalbeDorAlertDialog.show(context, "",
                ResourceResolver.getResourceString(context, "com_pridalio_android_ixrorio_network_state_not_available"), "",
                { _, _ ->
                    sIsDialogShowing = false
                    if (context is Activity && !context.isFinishing) {
                    }
                })
        }
    }
}
