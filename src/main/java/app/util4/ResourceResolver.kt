/*
 * Android resource and manifest helpers, chiefly a string lookup that can switch locale for a
 * single read. getResourceString resolves a string id by name. Once RalbeDor is initialized, it
 * sets the default locale and the resources configuration to RalbeDor's locale type, reads the
 * string, then restores the device locale in finally. Failures are logged and yield an empty
 * string rather than an exception.
 */
package app.util4

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import com.pridalio.android.ralbedor.RalbeDor
import ralbedor.log.Logger as Logger2
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResourceResolver {
    companion object {
        /**
         * getIdentifier returns zero for an unknown name, so zero serves as the not-found id.
         */
        const val invalidId = 0

        @JvmField
        var mainHandler: Handler? = null

        fun launchOnMain(block: suspend CoroutineScope.() -> Unit) {
            // Each call builds a new scope on the main dispatcher and does not keep the returned
            // job.
            CoroutineScope(Dispatchers.Main).launch {
                block()
            }
        }

        fun isValidResourceId(id: Int): Boolean {
            return !(id == invalidId)
        }

        @JvmStatic
        fun getResourceId(context: Context, name: String, type: String): Int {
            val resources = context.resources
            val packageName = context.packageName
            // A null resources object or an empty package name yields the not-found id without
            // calling getIdentifier.
            if (resources == null || TextUtils.isEmpty(packageName)) {
                return invalidId
            }
            return resources.getIdentifier(name, type, packageName)
        }

        @Throws(PackageManager.NameNotFoundException::class)
        fun getMetaDataString(context: Context, name: String): String? {
            // Throws NameNotFoundException if the package lookup fails; a missing metadata bundle
            // or key yields null.
            val appInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA,
                )
            val metaData = appInfo.metaData

            return metaData?.getString(name)
        }

        fun isActivityDead(activity: Activity?): Boolean {
            // A null activity counts as dead, as does one that is finishing.
            return activity?.isFinishing ?: true
        }

        @JvmStatic
        fun getResourceString(
            context: Context,
            name: String,
        ): String {
            if (context.resources == null) {
                return ""
            }

            val resourceId = getResourceId(context, name, "string")
            if (!isValidResourceId(resourceId)) {
                return ""
            }

            // Before RalbeDor is initialized, strings come from the device locale unchanged.
            if (!RalbeDor.isInitialized()) {
                return context.resources.getString(resourceId)
            }

            val configuration = context.resources.configuration
            // Saves the device locale so finally can restore it; from API 24 it is the first entry
            // of the locale list.
            val systemLocale: Locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.locales.get(0)
                } else {
                    configuration.locale
                }

            try {
                Locale.setDefault(RalbeDor.getLocaleType().locale)
                configuration.setLocale(RalbeDor.getLocaleType().locale)

                var resources: Resources = context.resources
                // From API 25, a configuration context supplies the localized resources; older
                // releases update the shared resources in place, and finally undoes that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val configurationContext = context.createConfigurationContext(configuration)
                    resources = configurationContext.resources
                } else {
                    resources.updateConfiguration(configuration, null)
                }
                return resources.getString(resourceId)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.error(LogTags.TAG, "Exception from getResourceString() : " + e.message)
                return ""
            } finally {
                // Runs on both success and failure, so later lookups see the device locale again.
                Locale.setDefault(systemLocale)
                configuration.setLocale(systemLocale)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    context.resources.updateConfiguration(configuration, null)
                }
            }
        }
    }
}
