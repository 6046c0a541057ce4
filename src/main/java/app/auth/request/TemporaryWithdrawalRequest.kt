/*
 * Builds the temporaryWithdrawal gateway request, which carries the given userId as its only
 * parameter.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

public class TemporaryWithdrawalRequest public constructor(
  userId: String,
  accessToken: String,
  serverApiVersion: String, appId: String
) : GatewayRequest("temporaryWithdrawal", accessToken, serverApiVersion, appId) {
  init {
    putParameter("userId", userId)
  }
}
