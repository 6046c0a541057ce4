package base;

import android.app.Activity;

import util.NetworkUtils;

/**
 * Base of the payco login SDK's screens: the connection check and its error dialog.
 */
public class BaseActivity extends Activity {
    /**
     * Both the check and the error dialog use this activity as their context.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public void showNetworkError() {
        NetworkUtils.showNetworkErrorDialog(this);
    }
}
