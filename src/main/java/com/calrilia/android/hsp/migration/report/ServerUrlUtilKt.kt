package com.calrilia.android.hsp.migration.report

/** When set, the migration server's base URL (and its log API's) in place of the zone's host. */
@JvmField
var migrationServerUrl: String? = null

internal fun buildBaseUrl(isSandbox: Boolean, zoneType: String): String {
    migrationServerUrl?.let { return it }
    // Non-real zones prefix the domain, so "beta" gives "api-gamebase.beta-nhncloudservice.com".
    val zonePrefix = if (!zoneType.isRealZone()) "${zoneType.lowercase()}-" else ""
    val domain = "api-gamebase.${zonePrefix}nhncloudservice.com"
    val sandboxPrefix = if (isSandbox) "sandbox-" else ""
    val portSuffix =
        if (!zoneType.isRealZone()) {
            // Non-real zones add a port: 21443 for sandbox, else 11443.
            if (isSandbox) ":21443" else ":11443"
        } else ""
    return "https://$sandboxPrefix$domain$portSuffix"
}

/**
 * Null is not real, and any value starting with "real" in any case is.
 */
internal fun String?.isRealZone() = this?.startsWith("real", ignoreCase = true) == true
