/*
 * Guest login provider with no remote step. initialize reads the guest access token from the
 * configuration and builds the profile from it. authorize wraps that same token in a "guest"
 * credential and hands it straight to the listener. logout and withdraw only clear the credential
 * and report success. initialize has to run before authorize, or the credential carries a null
 * token.
 */
package guest.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.error.Validate
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration

class GuestAuthProvider : AuthProvider {

    var profile: GuestAuthProfile? = null
    private var accessToken: String? = null
    var credential: AuthCredential? = null

    override fun initialize(applicationContext: Context, configuration: AuthProviderConfiguration) {
        accessToken = configuration.guestAccessToken
        profile = GuestAuthProfile(accessToken)
        // The null check comes after profile is assigned, so profile is already set even when the
        // token is null.
        Validate.requireNonNull(accessToken, "mGuestIdPAccessToken")
    }

    override fun getUserId(): String? {
        // Null until initialize(context, configuration) has run.
        return if (profile != null) profile!!.userId else null
    }

    override fun getProfile(): AuthProviderProfile? {
        return profile
    }

    override fun getAdapterVersion(): String {
        return Gamebase.getSDKVersion()
    }

    /**
     * These fixed answers ignore the held state: no error, no token, always logged out.
     */
    override fun getLastError(): GamebaseException? = null

    override fun getAccessToken(): String? = null

    override fun getProviderType(): String = "guest"

    override fun isLoggedOut(): Boolean = true

    override fun authorize(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        listener: AuthProvider.ProfileListener?
    ) {
        // Uses the token captured in initialize, not one from authProviderConfiguration.
        credential = AuthCredential("guest", accessToken, null)
        listener?.onProfile(credential, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun logout(activity: Activity?, listener: AuthProvider.LogoutCallback?) {
        // The credential is cleared before the callback, so the listener already sees it as null.
        credential = null
        listener?.onSuccess()
    }

    override fun withdraw(activity: Activity, listener: AuthProvider.WithdrawCallback?) {
        // Same as logout: only local state is dropped before success is reported.
        credential = null
        listener?.onSuccess()
    }
}
