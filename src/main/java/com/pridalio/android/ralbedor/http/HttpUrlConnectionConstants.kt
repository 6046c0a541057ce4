/*
 * Name strings for an HttpURLConnection class in this package, not the one in java.net.
 */
package com.pridalio.android.ralbedor.http

internal object HttpUrlConnectionConstants {
    const val SIMPLE_NAME = "HttpURLConnection"
    const val CLASS_PATH = "com.pridalio.android.ralbedor.http.HttpURLConnection"
}
