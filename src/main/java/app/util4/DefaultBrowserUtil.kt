package app.util4

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Finds the device's default browser, which the login can open in a Custom Tab.
 */
object DefaultBrowserUtil {
    /** The package of the app that opens web pages by default, or null when none is chosen. */
    @JvmStatic
    fun getBrowserPackage(activity: Activity): String? {
        // A bare https URI is enough to ask who handles web links, and MATCH_DEFAULT_ONLY keeps to
        // activities that can be the default.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        val resolved = activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val packageName = resolved?.activityInfo?.packageName
        // "android" is the chooser that answers when no browser is the default.
        return if (packageName == null || packageName == "android") null else packageName
    }
}
