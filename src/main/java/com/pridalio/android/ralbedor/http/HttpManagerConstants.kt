/*
 * Simple and fully qualified names of the HttpManager class, kept as strings.
 */
package com.pridalio.android.ralbedor.http

internal object HttpManagerConstants {
    const val SIMPLE_NAME = "HttpManager"
    const val CLASS_PATH = "com.pridalio.android.ralbedor.http.HttpManager"
}
