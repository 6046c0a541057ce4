/*
 * Caches API URLs in preferences, each stored under URL_KEY_PREFIX plus a method name, and builds
 * the address of the config API that supplies them. setUrls and setUrlsFromJson write entries, and
 * getStoredUrl and hasUrl read them. hasAllUrls and clearUrls act only on the six names in
 * METHOD_NAMES, so the other name constants, such as HSP or CLOSE_VIEW, are neither required nor
 * cleared. Apart from the configUrl override, all state lives in preferences.
 */
package com.pridalio.android.ralbedor.http

import android.content.Context
import api.ApiEntry
import com.pridalio.android.ralbedor.ServerType
import ralbedor.log.Logger as Logger2
import org.json.JSONObject
import app.util4.PreferencesUtil2

internal class ApiUrls {

    companion object {
        /**
         * This array can use the const vals declared below it because consts are inlined at
         * compile time.
         */
        private val METHOD_NAMES = arrayOf(
            SIMPLE_LOGIN,
            TOKEN,
            AUTHORIZE_BY_SNS,
            VERIFY_MEMBER,
            WITHDRAWAL,
            WITHDRAWAL_COMPLETE
        )

        const val CALLBACK_URL = "https://callback.example/appCallback"
        const val SIMPLE_LOGIN = "simpleLogin"
        const val TOKEN = "token"
        const val AUTHORIZE_BY_SNS = "authorizeBySns"
        const val VERIFY_MEMBER = "verifyMember"
        const val WITHDRAWAL = "withdrawal"
        const val WITHDRAWAL_COMPLETE = "withdrawalComplete"
        const val HSP = "hsp"
        const val GET_PHONE_NUMBER = "getPhoneNumber"
        const val GET_PAYCO_SMS_AUTH_INFO = "getPaycoSmsAuthInfo"
        const val CLOSE_VIEW = "closeView"

        /**
         * The address of a config API to ask for the API URLs instead of the SDK's own host (for
         * example a local stand-in); null for the SDK's own host.
         */
        @JvmStatic
        @Volatile
        var configUrl: String? = null

        /**
         * Returns the array itself, not a copy, so changing it changes what hasAllUrls and
         * clearUrls check.
         */
        fun getMethodNames(): Array<String> {
            return METHOD_NAMES
        }

        @JvmStatic
        @ApiEntry
        fun getConfigUrl(serverType: ServerType): String {
            configUrl?.let { return it }
            return ApiUrlConstants.SCHEME + "://" + serverType.urlPrefix + ApiUrlConstants.CONFIG_PATH
        }

        @JvmStatic
        fun getStoredUrl(context: Context, key: String): String? {
            return PreferencesUtil2.getString(context, buildStorageKey(key), null, true)
        }

        /**
         * For example, token becomes com.pridalio.android.ixrorio.easylogin.url.token.
         */
        fun buildStorageKey(key: String): String {
            return ApiUrlConstants.URL_KEY_PREFIX + key
        }

        fun clearUrls(context: Context) {
            for (method in getMethodNames()) {
                if (PreferencesUtil2.contains(context, buildStorageKey(method))) {
                    PreferencesUtil2.remove(context, buildStorageKey(method))
                }
            }
        }

        fun setUrls(context: Context, urls: Map<String, String>) {
            for ((key, value) in urls) {
                // Any existing entry is removed first. If the write then throws, the key is left
                // absent and the loop goes on to the next key.
                if (PreferencesUtil2.contains(context, buildStorageKey(key))) {
                    PreferencesUtil2.remove(context, buildStorageKey(key))
                }

                try {
                    PreferencesUtil2.putValue(context, buildStorageKey(key), value, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.warn(ApiUrlConstants.LOG_TAG, ApiUrlConstants.SET_URLS_ERROR_MESSAGE + e.message)
                }

            }
        }

        fun setUrlsFromJson(context: Context, jsonObject: JSONObject) {
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()

                if (PreferencesUtil2.contains(context, buildStorageKey(key))) {
                    PreferencesUtil2.remove(context, buildStorageKey(key))
                }
                try {
                    // A failure here is caught and logged, and because the old entry was already
                    // removed above, that key ends up unset.
                    val value = jsonObject.getString(key)
                    PreferencesUtil2.putValue(context, buildStorageKey(key), value, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.warn(ApiUrlConstants.LOG_TAG, ApiUrlConstants.SET_URLS_ERROR_MESSAGE + e.message)
                }

            }
        }

        fun hasAllUrls(context: Context): Boolean {
            // Stops at the first name with no stored entry; the stored value itself is not checked
            // for being blank.
            for (method in getMethodNames()) {
                if (!hasUrl(context, method)) {
                    return false
                }
            }
            return true
        }

        fun hasUrl(context: Context, key: String): Boolean {
            return PreferencesUtil2.contains(context, buildStorageKey(key))
        }
    }
}
