/*
 * Turns an adapter's logout success, cancel or error into a single GamebaseCallback result, where
 * null means success.
 */
package com.pridalio.android.gamebase.auth

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.log.Logger

internal class LogoutCallbackAdapter(private val providerName: String?, private val callback: GamebaseCallback?) : AuthProvider.LogoutCallback {
    override fun onSuccess() {
        Logger.d(AuthProviderManager.TAG, "Logout Success($providerName)")
        if (null != callback) {
            callback.onCallback(null)
        }
    }

    /**
     * Cancel becomes error 3001 with no message, while adapter errors are passed through unchanged
     * by onError.
     */
    override fun onCancel() {
        Logger.d(AuthProviderManager.TAG, "Logout Failed by cancel($providerName)")
        if (null != callback) {
            callback.onCallback(GamebaseError.newError(AuthProviderManager.AUTH_PROVIDER_MANAGER, 3001))
        }
    }

    override fun onError(error: GamebaseException?) {
        Logger.d(AuthProviderManager.TAG, "Logout Error($providerName, $error)")
        if (null != callback) {
            callback.onCallback(error)
        }
    }
}
