/*
 * Builds the withdraw gateway request with userId as its only parameter; the access token may be
 * null.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

public class WithdrawRequest public constructor(
  userId: String,
  accessToken: String?,
  serverApiVersion: String, appId: String
) : GatewayRequest("withdraw", accessToken, serverApiVersion, appId) {
  init {
    putParameter("userId", userId)
  }
}
