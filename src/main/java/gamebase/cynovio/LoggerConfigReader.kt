/*
 * Reads the logger's app key, crash-reporter flag and service zone, trying a manifest entry first
 * and falling back to an app resource of the same name. The resolve and is functions only delegate
 * to the matching read functions. Key and flag lookups return a value paired with an error, and a
 * step counts as found when isSuccess holds for that error.
 */
package gamebase.cynovio

import android.content.Context

import cynovio.core.ServiceZone

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.ResourceValue
import com.pridalio.android.gamebase.base.util.getManifestBoolean
import com.pridalio.android.gamebase.base.util.getManifestString
import com.pridalio.android.gamebase.base.util.getResourceBoolean
import com.pridalio.android.gamebase.base.util.getResourceString
import com.pridalio.android.gamebase.base.util.readManifestValue
import com.pridalio.android.gamebase.base.util.readResource
import com.pridalio.android.gamebase.error.isSuccess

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
        var result = getManifestString(context, resourceName, null, false)
        // When the manifest read fails, the resource read's pair is returned as is, so the caller
        // sees the resource lookup's error and not the manifest's.
        if (isSuccess(result.second)) return result
        result = getResourceString(context, resourceName, null, false)
        return result
    }

    fun readCrashReporterEnabled(context: Context): Boolean {
        val resourceName = "gamebase_toast_logger_enable_crash_reporter"
        // true is the default for both lookups, and the resource result's first value is returned
        // even when its error is set, so no failure reaches the caller.
        var result = getManifestBoolean(context, resourceName, true, false)
        if (isSuccess(result.second)) return result.first
        result = getResourceBoolean(context, resourceName, true, false)
        return result.first
    }

    fun readServiceZone(context: Context): ServiceZone {
        val zone = "gamebase_toast_logger_service_zone"
        var value = readManifestValue(context, ResourceValue.StringValue(zone), false)
        // Any result that is not a StringValue, whether from a failed read or another value type,
        // triggers the resource fallback.
        if (value !is ResourceValue.StringValue) {
            value = readResource(context, ResourceValue.StringValue(zone), false)
        }
        if (value is ResourceValue.StringValue) {
            return try {
                // Unlike initialize, the value is not uppercased before conversion. An unmatched
                // name falls back to REAL through fromStringOrDefault, and any exception thrown
                // here also yields REAL.
                ServiceZone.fromStringOrDefault(value.value, ServiceZone.REAL)
            } catch (e: Exception) {
                Logger.v(
                    "GamebaseToastLogger",
                    "Fail to convert " + value.value + " to ServiceZone : " + e.message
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
