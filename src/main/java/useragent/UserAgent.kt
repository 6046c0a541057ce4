package useragent

import android.content.Context
import android.os.Build
import com.pridalio.android.ralbedor.RalbeDor

/**
 * RalbeDor's user agent for its requests: its version, the Android release and the device model;
 * with a context, also the app's package.
 */
object UserAgent {
    @JvmStatic
    fun getUserAgent(context: Context?): String {
        // Without a context nothing follows the closing parenthesis; with one, a space and the
        // package name.
        val app = context?.let { " ${it.packageName}" } ?: ""
        return "RalbeDor/${RalbeDor.getVersion()} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})$app"
    }
}
