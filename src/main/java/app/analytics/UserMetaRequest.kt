package app.analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * Sends the logged-in user's game data (level, channel, character, class) to the gateway under
 * "userMeta".
 */
class UserMetaRequest(gameUserData: GameUserData, baseInfo: AnalyticsRequestBaseInfo) : GatewayRequest(
    "setUserMeta",
    baseInfo.memberId,
    baseInfo.serverApiVersion,
    baseInfo.appId
) {
    /**
     * Apart from the base info, only "userMeta" is sent; it is never skipped since gameUserData
     * cannot be null.
     */
    init {
        baseInfo.putInto(this)
        putPayload("userMeta", gameUserData.toMap())
    }
}
