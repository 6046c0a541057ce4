/*
 * Sends the same userId, purpose and clamped expiresIn as the logged-in ticket request, but as
 * issueShortTermTicketWithoutLogin with a null access token. The server API version and app id
 * still come from the system info singleton.
 */
package app.auth.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

public class IssueShortTermTicketWithoutLoginRequest public constructor(
  shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : GatewayRequest(
  "issueShortTermTicketWithoutLogin",
  null,
  GamebaseSystemInfo.getInstance().serverApiVersion,
  GamebaseSystemInfo.getInstance().appId
) {
  init {
    putParameter("userId", shortTermsTicketRequestInfo.userId)
    putParameter("purpose", shortTermsTicketRequestInfo.purpose)
    putParameter("expiresIn", clampExpiresIn(shortTermsTicketRequestInfo.expiresIn))
  }
}
