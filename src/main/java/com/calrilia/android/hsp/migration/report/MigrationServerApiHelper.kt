/*
 * Calls two gateway endpoints on Dispatchers.Default, a terms lookup by GET and a token exchange
 * by POST, and takes the host from buildBaseUrl. Each call returns HttpUtil's pair of response
 * body and exception unchanged, which isSuccessResponse can then check.
 */
package com.calrilia.android.hsp.migration.report

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object MigrationServerApiHelper {

    /**
     * Country and language travel as query parameters, while zone and sandbox only choose the
     * host.
     */
    suspend fun checkTerms(
        appId: String,
        deviceCountryCode: String,
        deviceLanguage: String,
        zoneType: String = "real",
        isSandbox: Boolean = false
    ): Pair<String?, Exception?> {
        val baseUrl = buildBaseUrl(isSandbox, zoneType)
        val urlString = "$baseUrl/tcgb-launching/v1.3/apps/$appId/terms"
        val params = mapOf(
            "deviceCountryCode" to deviceCountryCode,
            "deviceLanguage" to deviceLanguage
        )

        return withContext(Dispatchers.Default) {
            HttpUtil.executeRequestWithRetry("GET", urlString, queries = params)
        }
    }

    suspend fun generateGamebaseTokenByHspToken(
        appId: String,
        hspAccessToken: String,
        tokenType: String = "TOAST",
        zoneType: String = "real",
        isSandbox: Boolean = false
    ): Pair<String?, Exception?> {
        // Use the third '^'-separated part when present, else the whole token
        val token = try {
            // For example, "a^b^c^d" sends "c", and "a^b" has no index 2, so the whole string is
            // sent.
            hspAccessToken.split("^")[2]
        } catch (e: IndexOutOfBoundsException) {
            hspAccessToken
        }

        val baseUrl = buildBaseUrl(isSandbox, zoneType)
        val urlString = "$baseUrl/tcgb-gateway/v1.3/apps/$appId/members/tokens"
        // These go as request parameters rather than queries, with a fixed Android OS code.
        val params = mapOf(
            "hspAccessToken" to token,
            "tokenType" to tokenType,
            "osCode" to "AOS"
        )

        return withContext(Dispatchers.Default) {
            HttpUtil.executeRequestWithRetry("POST", urlString, parameters = params)
        }
    }
}
