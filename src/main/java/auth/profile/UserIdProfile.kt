/*
 * Stores a user id string in the inherited profile under USER_ID_KEY when constructed, and reads
 * it back cast to String.
 */
package auth.profile

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class UserIdProfile(userId: String) : AuthProviderProfile() {
    init {
        setUserId(userId)
    }

    fun setUserId(userId: String) {
        put(USER_ID_KEY, userId)
    }

    override fun getUserId(): String {
        return get(USER_ID_KEY) as String
    }

    companion object {
        const val USER_ID_KEY = "user_id"
    }
}
