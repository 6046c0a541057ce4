/*
 * Provides helpers that pick zone-specific key strings and log URLs, and that suffix result keys
 * with _SUCCESS or _FAILED according to a GamebaseException. They also read the
 * header.isSuccessful flag from a server response pair.
 */
package com.calrilia.android.hsp.migration.report

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

internal fun zoneKey(zoneType: String): String {
    // The match ignores case, and any zone other than alpha or beta, including real or an unknown
    // name, gets the real key.
    return when (zoneType.lowercase()) {
        "alpha" -> "YOUR_ALPHA_LOGNCRASH_APPKEY"
        "beta" -> "YOUR_BETA_LOGNCRASH_APPKEY"
        else -> "YOUR_REAL_LOGNCRASH_APPKEY"
    }
}

internal fun resultKeyFor(baseKey: String, gbException: GamebaseException?): String {
    return baseKey.appendResultSuffix(gbException)
}

internal fun apiLogUrl(zoneType: String): String {
    // A set migrationServerUrl overrides the zone, and /v2/log is appended to it.
    migrationServerUrl?.let { return "$it/v2/log" }
    return "https://" + when (zoneType.lowercase()) {
        "alpha" -> "api-logncrash.alpha-nhncloudservice.com"
        "beta" -> "api-logncrash.beta-nhncloudservice.com"
        else -> "api-logncrash.nhncloudservice.com"
    } + "/v2/log"
}

internal fun String.appendResultSuffix(gbException: GamebaseException?): String =
    if (Gamebase.isSuccess(gbException)) "${this}_SUCCESS" else "${this}_FAILED"

internal fun Pair<String?, Exception?>.isSuccessResponse(): Boolean {
    // A transport exception means failure. A body that is null, is not JSON or lacks
    // header.isSuccessful lands in the catch and also yields false.
    if (second != null) return false
    return try {
        JSONObject(first!!).getJSONObject("header").getBoolean("isSuccessful")
    } catch (e: Exception) {
        false
    }
}
