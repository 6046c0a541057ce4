/*
 * Pieces for building the config API address and the preference keys under which fetched API URLs
 * are stored.
 */
package com.pridalio.android.ralbedor.http

internal object ApiUrlConstants {
    const val LOG_TAG = "ApiUrl"
    const val SCHEME = "https"
    const val CONFIG_PATH = "accounts.example/oauth2/v4/config.json"
    const val URL_KEY_PREFIX = "com.pridalio.android.ixrorio.easylogin.url."
    const val SET_URLS_ERROR_MESSAGE = "Exception from 'setUrls' : "
}
