/*
 * Guest profile that stores the GUID under "userID" and returns it as the user id.
 */
package guest.auth

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class GuestAuthProfile(val guestUserGuid: String?): AuthProviderProfile() {

    init {
        put("userID", guestUserGuid)
    }

    override fun getUserId(): String? {
        return guestUserGuid
    }
}
