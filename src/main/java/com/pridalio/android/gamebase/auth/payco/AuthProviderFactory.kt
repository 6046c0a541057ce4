/*
 * Supplies the Payco authentication provider, creating a new PaycoAuthProvider on every create
 * call.
 */
package com.pridalio.android.gamebase.auth.payco

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.auth.AuthProvider
import auth.profile.PaycoAuthProvider

@Keep
internal object AuthProviderFactory {

    @Keep
    @JvmStatic
    fun create(): AuthProvider {
        return PaycoAuthProvider()
    }
}
