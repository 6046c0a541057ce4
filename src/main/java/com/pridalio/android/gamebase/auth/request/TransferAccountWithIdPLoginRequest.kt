/*
 * Builds a transferAccountWithIdPLogin request with no session, carrying idPInfo, member, and an
 * account map holding the given id and password.
 */
package com.pridalio.android.gamebase.auth.request

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration

internal class TransferAccountWithIdPLoginRequest(
        id: String?,
        password: String?,
        providerConfiguration: AuthProviderConfiguration,
        providerCredential: AuthCredential,
        serverApiVersion: String,
        appId: String) : GatewayRequest("transferAccountWithIdPLogin", null, serverApiVersion, appId) {
    init {
        // Set idPInfo
        putPayload("idPInfo", createIdPInfo(providerConfiguration, providerCredential))

        // Set member
        putPayload("member", createMember())

        // Set account
        putPayload("account", object : HashMap<String, String?>() {
            // The anonymous HashMap subclass fills itself in its init block. A null id or password
            // is stored as a null value, not dropped.
            init {
                put("id", id)
                put("password", password)
            }
        })
    }
}
