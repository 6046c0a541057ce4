/*
 * Builds an idPLogin gateway request with no session, carrying the idPInfo and member payloads
 * built from a provider configuration and credential.
 */
package com.pridalio.android.gamebase.auth.request

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration

internal class IdPLoginRequest(
        providerConfiguration: AuthProviderConfiguration, providerCredential: AuthCredential,
        serverApiVersion: String, appId: String
) : GatewayRequest("idPLogin", null, serverApiVersion, appId) {
    init {
        // Set idPInfo
        putPayload("idPInfo", createIdPInfo(providerConfiguration, providerCredential))

        // Set member
        putPayload("member", createMember())
    }
}
