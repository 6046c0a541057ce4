/*
 * A static, shrink-protected entry point that returns a new AuthNaver on every create call.
 */
package com.pridalio.android.gamebase.auth.naver

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.auth.AuthProvider

@Keep
object AuthProviderFactory {
    @Keep
    @JvmStatic
    fun create(): AuthProvider {
        return AuthNaver()
    }
}
