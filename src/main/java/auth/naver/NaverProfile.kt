package auth.naver

import com.navercorp.nid.profile.data.NidProfileResponse
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

/**
 * The Naver member's profile; the id is stored under "id" and returned by getUserId.
 */
class NaverProfile : AuthProviderProfile() {

    /**
     * Only the id is stored, and getUserId reads the same "id" key, so both must change together.
     */
    fun setCyveNex(profile: NidProfileResponse.Profile) {
        put("id", profile.id)
    }

    override fun getUserId(): String? = get("id") as String?
}
