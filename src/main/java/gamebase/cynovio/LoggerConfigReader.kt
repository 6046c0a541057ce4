package gamebase.cynovio

import android.content.Context

import cynovio.core.ServiceZone

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.a
import com.pridalio.android.gamebase.base.util.a_2
import com.pridalio.android.gamebase.base.util.b
import com.pridalio.android.gamebase.base.util.c
import com.pridalio.android.gamebase.base.util.d
import com.pridalio.android.gamebase.base.util.e
import com.pridalio.android.gamebase.base.util.f
import com.pridalio.android.gamebase.error.b_2

/**
 * The three public resolve methods only delegate to the matching read methods.
 */
object LoggerConfigReader {
    fun resolveAppKey(context: Context): Pair<String?, GamebaseException?> {
        return readAppKey(context)
    }

    fun isCrashReporterEnabled(context: Context): Boolean {
        return readCrashReporterEnabled(context)
    }

    fun resolveServiceZone(context: Context): ServiceZone {
        return readServiceZone(context)
    }

    // Each value is read from the manifest first, then from the app resources.
    fun readAppKey(context: Context): Pair<String?, GamebaseException?> {
        val resourceName = "gamebase_toast_logger_app_key"
        var result = d(context, resourceName, null, false)
        // When the first lookup gives no error, its result is used as it is; only on an error is
        // the second source tried, and that result is returned even if it also failed.
        if (b_2.d(result.second)) return result
        result = c(context, resourceName, null, false)
        return result
    }

    fun readCrashReporterEnabled(context: Context): Boolean {
        val resourceName = "gamebase_toast_logger_enable_crash_reporter"
        // Both lookups default to true, so the crash reporter stays enabled when neither source
        // defines the value.
        var result = f(context, resourceName, true, false)
        if (b_2.d(result.second)) return result.first
        result = e(context, resourceName, true, false)
        return result.first
    }

    fun readServiceZone(context: Context): ServiceZone {
        val zone = "gamebase_toast_logger_service_zone"
        var value = b(context, a_2.c_2(zone), false)
        // The second source is read only when the first does not return a string value.
        if (value !is a_2.c_2) {
            value = a(context, a_2.c_2(zone), false)
        }
        if (value is a_2.c_2) {
            // A zone string that cannot be converted is logged and replaced by ServiceZone.REAL,
            // so this method always returns a zone and never throws.
            return try {
                ServiceZone.toServiceZone(value.c(), ServiceZone.REAL)
            } catch (e: Exception) {
                Logger.v(
                    "GamebaseToastLogger",
                    "Fail to convert " + value.c() + " to ServiceZone : " + e.message
                )
                ServiceZone.REAL
            }
        } else {
            Logger.v(
                "GamebaseToastLogger",
                "The define of the service zone is not exist. 'gamebase_toast_logger_service_zone'. Set 'ServiceZone = REAL' by default."
            )
            return ServiceZone.REAL
        }
    }
}
