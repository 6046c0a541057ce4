/*
 * Auth provider profile whose getUserId always returns an empty string.
 */
package app.auth

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class DefaultAuthProviderProfile : AuthProviderProfile() {
    override fun getUserId(): String {
        return ""
    }
}
