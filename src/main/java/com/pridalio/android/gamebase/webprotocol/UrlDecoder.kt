package com.pridalio.android.gamebase.webprotocol

import java.net.URLDecoder

const val encoding = "utf-8"

fun decodeUrl(url: String?): String? {
    return decodeUrlSafely(url)
}

/**
 * Returns null for a null url or a malformed escape instead of throwing; "+" decodes to a space.
 */
fun decodeUrlSafely(url: String?): String? {
    var decodedUrl: String? = null
    try {
        decodedUrl = URLDecoder.decode(url, "utf-8")
    } catch (e: Exception) {
        // a URL that cannot be decoded yields null
    }
    return decodedUrl
}
