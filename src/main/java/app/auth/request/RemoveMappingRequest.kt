/*
 * Builds the removeMapping gateway request from nullable inputs. Each input goes through
 * Validate.requireNonEmptyString and is then added with !!, which throws NullPointerException on
 * null. providerName is sent under the key idPCode.
 */
package app.auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.error.Validate

public class RemoveMappingRequest public constructor(
  providerName: String?,
  userId: String?,
  accessToken: String?,
  serverApiVersion: String,
  appId: String
) : GatewayRequest("removeMapping", accessToken, serverApiVersion, appId) {
  init {
    Validate.requireNonEmptyString(providerName, "providerName")
    Validate.requireNonEmptyString(userId, "userId")
    Validate.requireNonEmptyString(accessToken, "accessToken")
    putParameter("idPCode", providerName!!)
    putParameter("userId", userId!!)
    putParameter("accessToken", accessToken!!)
  }
}
