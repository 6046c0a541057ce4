/*
 * Builds the logout gateway request. userId and accessToken both go through
 * Validate.requireNonEmpty before being added as parameters. The token is also passed to the
 * superclass.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.error.Validate

public class LogoutRequest public constructor(
  userId: String,
  accessToken: String,
  serverApiVersion: String,
  appId: String
) : GatewayRequest("logout", accessToken, serverApiVersion, appId) {
  init {
    Validate.requireNonEmpty(userId, "userId")
    Validate.requireNonEmpty(accessToken, "accessToken")
    putParameter("userId", userId)
    putParameter("accessToken", accessToken)
  }
}
