/*
 * Builds an issueShortTermTicket gateway request from a ticket request info. The access token,
 * server API version and app id are read from static accessors while the superclass arguments are
 * evaluated. expiresIn is clamped to 1..300, so 0 becomes 1 and 600 becomes 300.
 */
package app.auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

public class IssueShortTermTicketRequest public constructor(
  shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : GatewayRequest(
  "issueShortTermTicket",
  Gamebase.getAccessToken(),
  GamebaseSystemInfo.getInstance().serverApiVersion,
  GamebaseSystemInfo.getInstance().appId
) {
  init {
    putParameter("userId", shortTermsTicketRequestInfo.userId)
    putParameter("purpose", shortTermsTicketRequestInfo.purpose)
    putParameter("expiresIn", clampExpiresIn(shortTermsTicketRequestInfo.expiresIn))
  }
}
