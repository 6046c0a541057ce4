package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.paycologin.auth.AuthConfig;

import res.R;

/**
 * The device's connection, and the dialog that tells the user it is down.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static void showNetworkErrorDialog(Activity activity) {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(),
                        R.string.com_pridalio_android_paycologin_network_state_not_available))
                .setPositiveButton(LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(),
                        R.string.com_pridalio_android_paycologin_confirm), null)
                .show();
    }
}
