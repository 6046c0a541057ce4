/*
 * Builds an addMapping gateway request that links an identity provider login to a user id. Both
 * constructors follow the same order: check userId, store userId and forcing as parameters, then
 * attach the idPInfo and member payloads built by the GatewayRequest companion helpers. They
 * differ only in the extra forcingMappingKey parameter and in the default for forcing.
 */
package com.pridalio.android.gamebase.auth.request

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.error.Validate

internal class AddMappingRequest : GatewayRequest {
    constructor(
            userId: String, sessionId: String?, forcing: Boolean = false,
            authProviderConfiguration: AuthProviderConfiguration, authProviderCredential: AuthCredential,
            serverApiVersion: String, appId: String
    ) : super("addMapping", sessionId, serverApiVersion, appId) {
        // Validation comes before any parameter or payload is stored, so a bad userId is caught
        // before the request is filled in.
        Validate.requireNonEmptyString(userId, "userId")

        // Set userId
        putParameter("userId", userId)

        // Set forcing
        putParameter("forcing", forcing)

        // Set idPInfo
        putPayload("idPInfo", createIdPInfo(authProviderConfiguration, authProviderCredential))

        // Set member
        putPayload("member", createMember())
    }

    /**
     * Variant that also sends forcingMappingKey. Here forcing defaults to true, unlike the first
     * constructor's false, and overload resolution picks this one only when a String is given in
     * the fourth position.
     */
    constructor(
            userId: String, sessionId: String?, forcing: Boolean = true, forcingMappingKey: String,
            authProviderConfiguration: AuthProviderConfiguration, authProviderCredential: AuthCredential,
            serverApiVersion: String, appId: String
    ) : super("addMapping", sessionId, serverApiVersion, appId) {
        Validate.requireNonEmptyString(userId, "userId")

        // Set userId
        putParameter("userId", userId)

        // Set forcing
        putParameter("forcing", forcing)

        // Set forcingMappingKey
        putParameter("forcingMappingKey", forcingMappingKey)

        // Set idPInfo
        putPayload("idPInfo", createIdPInfo(authProviderConfiguration, authProviderCredential))

        // Set member
        putPayload("member", createMember())
    }
}
