/*
 * Builds the issueTransferAccount gateway request. userId passes through
 * Validate.requireNonEmptyString before it is added, and the access token may be null.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.error.Validate

public class IssueTransferAccountRequest public constructor(
  userId: String,
  accessToken: String?,
  serverApiVersion: String, appId: String
) : GatewayRequest("issueTransferAccount", accessToken, serverApiVersion, appId) {
  init {
    Validate.requireNonEmptyString(userId, "userId")
    putParameter("userId", userId)
  }
}
