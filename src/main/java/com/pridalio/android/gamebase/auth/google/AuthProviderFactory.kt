/*
 * Builds a new AuthGoogle on every create() call and returns it typed as AuthProvider.
 */
package com.pridalio.android.gamebase.auth.google

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.auth.AuthProvider

/**
 * AuthGoogle AuthProvider 모듈을 생성하는 팩토리
 */
@Keep
object AuthProviderFactory {
    @JvmStatic
    @Keep
    fun create(): AuthProvider {
        return AuthGoogle()
    }
}
