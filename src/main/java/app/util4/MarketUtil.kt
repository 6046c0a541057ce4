package app.util4

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * This class provides utility methods for the market.
 *
 */
internal class MarketUtil {

    /**
     * Market utility methods.
     *
     */
    companion object Util {
        /**
         * Returns intent for market
         *
         * @param packageName package name of target app
         *
         * @return intent
         */
        @JvmStatic
        fun getMarketIntent(packageName: String): Intent {
            // NEW_TASK lets this intent be started from a non-Activity context such as an
            // application context.
            return Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("market://details?id=$packageName"))
        }

        /**
         * Checks if target app is installed on device or not
         *
         * @param context     [Context] to retrieve the current state of packages on the system.
         * @param packageName package name of target app
         *
         * @return true if target app is installed, false otherwise
         */
        @JvmStatic
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            val pm = context.packageManager
            // Only apps with a launcher entry return a launch intent, so an installed app with no
            // launchable activity reports false.
            val appIntent = pm.getLaunchIntentForPackage(packageName)
            return appIntent != null
        }
    }
}
