/*
 * Builds a tokenLogin gateway request that signs in with an existing access token, sending the
 * tokenInfo and member payloads under an optional session.
 */
package com.pridalio.android.gamebase.auth.request

internal class TokenLoginRequest(
        providerName: String, sessionId: String?, payloadAccessToken: String, subCode: String?,
        extraParams: Map<String, Any?>?, serverApiVersion: String, appId: String
) : GatewayRequest("tokenLogin", sessionId, serverApiVersion, appId) {
    init {
        // Set tokenInfo
        putPayload("tokenInfo", getTokenInfo(providerName, payloadAccessToken, subCode, extraParams))

        // Set member
        putPayload("member", createMember())
    }
}
