package request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import org.json.JSONObject

/**
 * Sends the user's agreements to the terms of the given sequence: the payload is the contents
 * object ({"contents": [{termsContentSeq, agreed}, ...]}).
 */
class UpdateTermsRequest(termsSeq: Int, userId: String, contentsPayload: JSONObject) : GatewayRequest(
    "updateTerms",
    Gamebase.getAccessToken(),
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId
) {
    init {
        putParameter("userId", userId)
        putParameter("termsSeq", termsSeq)
        // Each top-level key of the payload goes into the request payload; for the documented
        // shape that is only "contents", and an empty object adds nothing.
        contentsPayload.keys().forEach { key -> putPayload(key, contentsPayload.get(key)) }
    }

    fun apiName(): String = apiId
}
