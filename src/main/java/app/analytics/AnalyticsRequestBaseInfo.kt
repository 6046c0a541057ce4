package app.analytics

import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * What each analytics request carries besides its data: the app (its id, version and server API
 * version) and, once a user has logged in, the user, the gateway access token (memberId) and the
 * IdP codes of the login.
 */
class AnalyticsRequestBaseInfo(val appId: String, val appVersion: String?, val serverApiVersion: String) {
    /**
     * All four stay null until a login sets them; putInto skips the null ones, and memberId is
     * passed to each request's constructor instead.
     */
    var userId: String? = null
    var memberId: String? = null
    var idpCode: String? = null
    var thirdIdpCode: String? = null

    /** The user as a parameter; the client version and the IdP codes, where set, in the payload. */
    internal fun putInto(request: WebSocketRequest) {
        userId?.let { request.putParameter("userId", it) }
        appVersion?.let { request.putPayload("clientVersion", it) }
        idpCode?.let { request.putPayload("idPCode", it) }
        thirdIdpCode?.let { request.putPayload("thirdIdPCode", it) }
    }
}
