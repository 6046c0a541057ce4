package app.analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * Reports a completed purchase by its payment sequence, with the user's game data when there is
 * any.
 */
class CompletePurchaseRequest(paymentSeq: String, gameUserData: GameUserData?, baseInfo: AnalyticsRequestBaseInfo) : GatewayRequest(
    "completePurchase",
    baseInfo.memberId,
    baseInfo.serverApiVersion,
    baseInfo.appId
) {
    init {
        baseInfo.putInto(this)
        putParameter("paymentSeq", paymentSeq)
        // A null gameUserData leaves "userMeta" out of the payload, whereas LevelUpRequest and
        // UserMetaRequest always send it.
        gameUserData?.let { putPayload("userMeta", it.toMap()) }
    }
}
