package guest.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.error.e_2
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration

class GuestAuthProvider : AuthProvider {

    var profile: GuestAuthProfile? = null
    var accessToken: String? = null
    var credential: AuthCredential? = null

    /**
     * The configured token serves both as the access token and as the profile's user id.
     */
    override fun a(applicationContext: Context, configuration: AuthProviderConfiguration) {
        accessToken = configuration.guestAccessToken
        profile = GuestAuthProfile(accessToken)
        e_2.k(accessToken, "mGuestIdPAccessToken")
    }

    override fun getUserId(): String? {
        // Null until a(context, configuration) has run.
        return if (profile != null) profile!!.userId else null
    }

    override fun c(): AuthProviderProfile? {
        return profile
    }

    override fun getAdapterVersion(): String {
        return Gamebase.getSDKVersion()
    }

    override fun b(): GamebaseException? = null

    override fun a(): String? = null

    override fun e(): String = "guest"

    override fun d(): Boolean = true

    /**
     * No UI is shown: the credential is built from the stored token and handed to the listener
     * before this returns.
     */
    override fun a(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        listener: AuthProvider.a_2?
    ) {
        credential = AuthCredential("guest", accessToken, null)
        listener?.b(credential, null)
    }

    /**
     * Guest login starts no activity, so there is no result to handle.
     */
    override fun a(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Only the credential is cleared; token and profile stay set.
     */
    override fun a(activity: Activity?, listener: AuthProvider.b_2?) {
        credential = null
        listener?.a()
    }

    override fun a(activity: Activity, listener: AuthProvider.c_2?) {
        credential = null
        listener?.a()
    }
}
