/*
 * Parameter names and fixed values for auth API requests, with TAG as the log tag. Several names,
 * such as client_id and state, match those in WebLoginConstants exactly.
 */
package com.pridalio.android.ralbedor.http

internal object AuthApiConstants {
    const val TAG = "AuthApi"

    const val PARAM_VERSION = "version"
    const val PARAM_URL = "url"
    const val PARAM_INFLOW = "inflow"
    const val PARAM_SNS_CODE = "snsCode"
    const val PARAM_IP_CHECK = "ipCheck"
    const val PARAM_CLIENT_ID = "client_id"
    const val PARAM_SNS_CLIENT_ID = "sns_client_id"
    const val PARAM_SNS_OAUTH_CODE = "sns_oauth_code"
    const val PARAM_SNS_TOKEN = "sns_token"
    const val PARAM_RESPONSE_TYPE = "response_type"
    const val PARAM_REDIRECT_URI = "redirect_uri"
    const val PARAM_STATE = "state"
    const val PARAM_CODE_CHALLENGE = "code_challenge"
    const val PARAM_CODE_CHALLENGE_METHOD = "code_challenge_method"
    const val PARAM_DOMAIN = "domain"
    /**
     * SERVICE_CLIENT_TYPE and FLAG_NO are fixed values, not parameter names.
     */
    const val SERVICE_CLIENT_TYPE = "MOBILE_APP"
    const val FLAG_NO = "N"
}
