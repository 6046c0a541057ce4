/*
 * Builds an addMappingForcibly gateway request from a forced-mapping ticket, authenticated with
 * the current user's token. The ticket's forcingMappingKey and mappedUserId become parameters only
 * when they are non-null. The ticket's provider code and access token go together into a tokenInfo
 * payload map.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.GatewayRequest

public class ForcingMappingRequest public constructor(
  userId: String,
  currentUserAccessToken: String,
  forcingMappingTicket: ForcingMappingTicket,
  serverApiVersion: String,
  appId: String
) : GatewayRequest("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {
  init {
    putParameter("userId", userId)
    forcingMappingTicket.forcingMappingKey?.let { putParameter("forcingMappingKey", it) }
    forcingMappingTicket.mappedUserId?.let { putParameter("mappedUserId", it) }
    val tokenInfo: MutableMap<String, String> = HashMap()
    tokenInfo["idPCode"] = forcingMappingTicket.idPCode
    tokenInfo["accessToken"] = forcingMappingTicket.accessToken
    putPayload("tokenInfo", tokenInfo)
  }
}
