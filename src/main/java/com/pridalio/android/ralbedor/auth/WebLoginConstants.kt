/*
 * Fixed strings and codes for the web login fragment: URL schemes and markers, the callback
 * address, resource keys for error messages, and query parameter names.
 */
package com.pridalio.android.ralbedor.auth

internal object WebLoginConstants {
    const val TAG = "WebLoginFragment"
    const val FRAGMENT_CLASS_NAME = "com.pridalio.android.ralbedor.auth.WebLoginFragment"

    /**
     * The intent: prefix and the #Intent; marker follow Android's intent URI syntax, as produced
     * by Intent.toUri.
     */
    const val INTENT_SCHEME = "intent:"
    const val INTENT_TAIL = "#Intent;"
    const val CALLBACK_URL = "sdk://callback"
    const val MARKET_SCHEME = "market://"

    const val REQUEST_CODE = 100
    const val WEBVIEW_ERROR_MESSAGE_KEY = "com_pridalio_android_ixrorio_webview_error_msg"
    const val NETWORK_UNAVAILABLE_MESSAGE_KEY = "com_pridalio_android_ixrorio_network_state_not_available"

    const val PARAM_REDIRECT_URI = "redirect_uri"
    const val PARAM_RESPONSE_TYPE = "response_type"
    const val PARAM_CLIENT_ID = "client_id"
    const val PARAM_SDK_VERSION = "sdkVersion"
    const val PARAM_STATE = "state"
    const val PARAM_CODE_CHALLENGE = "code_challenge"
    const val PARAM_CODE_CHALLENGE_METHOD = "code_challenge_method"
    const val PARAM_SVC_ID = "svcId"
    const val PARAM_MOBILE = "mobile"

    const val BLANK_PAGE_URL = "about:blank"
}
