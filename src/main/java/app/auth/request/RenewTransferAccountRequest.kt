/*
 * Builds the renewTransferAccount gateway request. The validated userId is added as a parameter.
 * The renewal mode and target go in as payload entries holding their enum constant names. id and
 * password go into an account payload map, where any value that StringUtil.isNullOrEmpty flags is
 * stored as null, the same as a missing one.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.result.StringUtil

public class RenewTransferAccountRequest public constructor(
  userId: String?,
  accessToken: String?,
  renewalModeType: RenewalModeType,
  renewalTargetType: RenewalTargetType,
  id: String?, password: String?,
  serverApiVersion: String,
  appId: String
) : GatewayRequest("renewTransferAccount", accessToken, serverApiVersion, appId) {
  init {
    Validate.requireNonEmptyString(userId, "userId")
    putParameter("userId", userId!!)
    putPayload("renewalModeType", renewalModeType.name)
    putPayload("renewalTargetType", renewalTargetType.name)
    val map: MutableMap<String, String?> = HashMap()
    map["id"] = if (StringUtil.isNullOrEmpty(id)) null else id
    map["password"] = if (StringUtil.isNullOrEmpty(password)) null else password
    putPayload("account", map)
  }
}
