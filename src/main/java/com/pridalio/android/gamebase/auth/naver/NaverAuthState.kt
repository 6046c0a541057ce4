/*
 * Names the operation, login, logout or withdraw, that buildAuthException logs on failure.
 */
package com.pridalio.android.gamebase.auth.naver

internal enum class NaverAuthState {
    LOGIN,
    LOGOUT,
    WITHDRAW;
}
