/*
 * Builds the getTransferAccount gateway request. It carries only userId, which is validated first,
 * and the access token may be null.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.error.Validate

public class QueryTransferAccountRequest public constructor(
  userId: String,
  accessToken: String?,
  serverApiVersion: String, appId: String
) : GatewayRequest("getTransferAccount", accessToken, serverApiVersion, appId) {
  init {
    Validate.requireNonEmptyString(userId, "userId")
    putParameter("userId", userId)
  }
}
