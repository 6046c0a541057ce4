package app.analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * Sends a level-up (the new level and its time) under "levelUp", with the user's game data under
 * "userMeta".
 */
class LevelUpRequest(levelUpData: LevelUpData, gameUserData: GameUserData, baseInfo: AnalyticsRequestBaseInfo) : GatewayRequest(
    "traceLevelUp",
    baseInfo.memberId,
    baseInfo.serverApiVersion,
    baseInfo.appId
) {
    /**
     * Game data is required here, so the payload always has "levelUp" and "userMeta" beside the
     * base info's fields.
     */
    init {
        baseInfo.putInto(this)
        putPayload("levelUp", levelUpData.toMap())
        putPayload("userMeta", gameUserData.toMap())
    }
}
