package request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * Asks the gateway which terms the user (or, before login, the device's country) is shown, with
 * their contents and the user's agreements; the answer holds them under "terms".
 */
class QueryTermsRequest(userId: String?) : GatewayRequest(
    "queryTerms",
    Gamebase.getAccessToken(),
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId
) {
    init {
        // Before login userId is null and left out, so the device's country alone decides the
        // terms.
        userId?.let { putParameter("userId", it) }
        // The device country is always sent, even with a user id.
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }

    fun apiName(): String = apiId
}
