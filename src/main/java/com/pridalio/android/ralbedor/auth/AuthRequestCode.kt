package com.pridalio.android.ralbedor.auth

/**
 * The request codes with which AuthManager starts AuthActivity, by which onActivityResult tells
 * its results apart (from WebLoginConstants.REQUEST_CODE on).
 */
enum class AuthRequestCode(val code: Int) {
    /**
     * The codes are consecutive; no other request of the calling activity may use REQUEST_CODE to
     * REQUEST_CODE + 3.
     */
    LOGIN(WebLoginConstants.REQUEST_CODE),
    SNS_LOGIN(WebLoginConstants.REQUEST_CODE + 1),
    IDENTITY_VERIFICATION(WebLoginConstants.REQUEST_CODE + 2),
    WITHDRAW(WebLoginConstants.REQUEST_CODE + 3)
}
