package app.auth2

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

/**
 * Represents the user's profile information returned
 * by an authentication provider.
 */
class AuthProfile : AuthProviderProfile() {

    /**
     * The unique user identifier of the member who is logged in
     * using an authentication provider.
     */
    override fun getUserId(): String = super.get("id") as String

    /**
     * Stores the value under the same "id" key that getUserId reads back.
     */
    fun setUserId(value: String?) {
        super.put("id", value)
    }

    /**
     * The actual name of the user returned from the authentication provider.
     */
    var displayName: String?
        get() = super.get("display_name") as String?
        set(value) {
            // Getters cast with "as String?", so reading a property whose key is missing or set to
            // null returns null, matching the nullable property type.
            super.put("display_name", value)
        }

    /**
     * The email address of the member returned from the authentication provider.
     */
    var email: String?
        get() = super.get("email") as String?
        set(value) {
            // The "email" key is shared with the getter above; renaming one side breaks the round
            // trip.
            super.put("email", value)
        }

    /**
     * The family name (surname) of the user returned from the authentication provider.
     */
    var familyName: String?
        get() = super.get("family_name") as String?
        set(value) {
            // Surname goes under "family_name", which is separate from "given_name".
            super.put("family_name", value)
        }

    /**
     * The given name of the user returned from the authentication provider.
     */
    var givenName: String?
        get() = super.get("given_name") as String?
        set(value) {
            // Stored under "given_name"; the getter returns null when the value is missing.
            super.put("given_name", value)
        }

    /**
     * The image URL of the member returned from the authentication provider.
     */
    var photoUrl: String?
        get() = super.get("photo_url") as String?
        set(value) {
            // A URL is kept as a plain string and is not validated here.
            super.put("photo_url", value)
        }
}
