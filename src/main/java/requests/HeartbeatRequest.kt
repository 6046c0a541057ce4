package requests

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * The heartbeat of a logged-in user (GamebaseHeartbeat), sent with the user's access token; the
 * gateway's answer code tells a banned, invalid or logged-out member.
 */
class HeartbeatRequest(
    userId: String,
    accessToken: String,
    deviceId: String,
    extraInfo: String
) : GatewayRequest(
    "heartbeat",
    accessToken,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId
) {
    /**
     * The access token is the one passed in, not read from Gamebase here, so the caller chooses
     * which session's token is checked.
     */
    init {
        putParameter("userId", userId)
        putParameter("deviceId", deviceId)
        putParameter("extraInfo", extraInfo)
    }
}
