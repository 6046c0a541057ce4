/*
 * Builds the cancelTemporaryWithdrawal gateway request, adding the given userId as its only
 * parameter when constructed.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

public class CancelTemporaryWithdrawalRequest public constructor(
  userId: String,
  accessToken: String,
  serverApiVersion: String, appId: String
) : GatewayRequest("cancelTemporaryWithdrawal", accessToken, serverApiVersion, appId) {
  init {
    putParameter("userId", userId)
  }
}
