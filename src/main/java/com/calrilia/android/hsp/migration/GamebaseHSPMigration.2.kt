package com.calrilia.android.hsp.migration

import java.util.Locale

internal const val TAG = "GamebaseHSPMigration"
private const val DOMAIN = "com.calrilia.android.hsp.migration.GamebaseHSPMigration"

private const val PAYLOAD_KEY_ACCESS_TOKEN = "HSPAccessToken"
private const val PAYLOAD_KEY_SERVER_RESPONSE = "serverResponse"
private const val PAYLOAD_KEY_ERROR_OCCURRENCE = "errorOccurrence"
private const val PAYLOAD_KEY_RESPONSE_TIME = "responseTime"

/**
 * Returns the default locale's country in upper case, using Locale.ROOT so the result does not
 * depend on locale case rules.
 */
internal fun getCountryCodeOfDevice(): String {
    return Locale.getDefault().country.let {
        // "ZZ" stands in when the locale has no country, so callers always get a non-empty code.
        if (it.isEmpty()) "ZZ" else it
    }.uppercase(Locale.ROOT)
}
