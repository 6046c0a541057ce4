/*
 * Maps an adapter's three login outcomes onto one GamebaseDataCallback<AuthCredential>: the
 * credential on success, the adapter's error, or a cancel error when the adapter hands back an
 * intent.
 */
package com.pridalio.android.gamebase.auth

import android.content.Intent
import app.auth.AuthCredential
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger

internal class LoginCallbackAdapter(private val callback: GamebaseDataCallback<AuthCredential>?) : AuthProvider.ProfileListener {
    override fun onError(error: GamebaseException?) {
        Logger.w(AuthProviderManager.TAG, "Login Error")
        if (callback != null) {
            callback.onCallback(null, error)
        }
    }

    /**
     * The profile is dropped; only the credential reaches the caller.
     */
    override fun onProfile(credential: AuthCredential?, profile: AuthProviderProfile?) {
        Logger.d(AuthProviderManager.TAG, "Login successful")
        if (callback != null) {
            callback.onCallback(credential, null)
        }
    }

    /**
     * An intent is treated as a cancelled login and attached to error 3001, the same code the
     * logout and withdraw adapters use for cancel.
     */
    override fun onIntent(intent: Intent?) {
        Logger.d(AuthProviderManager.TAG, "Login Cancel")
        if (callback != null) {
            callback.onCallback(null, GamebaseError.newError(AuthProviderManager.AUTH_PROVIDER_MANAGER, 3001, intent))
        }
    }
}
