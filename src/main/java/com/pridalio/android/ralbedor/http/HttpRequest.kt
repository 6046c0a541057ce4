/*
 * Holds the settings for one HTTP call (URL, method, timeouts, headers and optional body), plus
 * common header names and content-type values.
 */
package com.pridalio.android.ralbedor.http

import java.net.URL

data class HttpRequest(
    val url: URL,
    val method: HttpMethod,
    val readTimeout: Int = 60000,
    val connectTimeout: Int = 60000,
    val headers: Map<String, String>,
    val body: String? = null
) {

    enum class HttpMethod(val value: String) {
        GET("GET"),
        POST("POST")
    }

    companion object {
        const val HEADER_CONTENT_TYPE = "Content-Type"
        const val HEADER_USER_AGENT = "User-Agent"
        const val CONTENT_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded"
        const val CONTENT_TYPE_JSON = "application/json"
    }
}
