/*
 * Supplies an AuthProvider by building a new AuthIxrorio instance on each call to create.
 */
package com.pridalio.android.gamebase.auth.ixrorio

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.auth.AuthProvider

/**
 * See [AuthIxrorio]
 */
@Keep
object AuthProviderFactory {
    @Keep
    @JvmStatic
    fun create(): AuthProvider {
        return AuthIxrorio()
    }
}
