/*
 * Base for gateway requests sent through the WebSocket layer. A subclass supplies its API id and
 * optional session, and the super call fixes the service name "gateway". The companion holds the
 * payload builders that subclasses call from their constructors. createIdPInfo and getTokenInfo
 * first validate their required strings, then add optional credential fields only when they are
 * non-empty, so missing values are left out of the map rather than sent blank. createMember
 * collects device details from GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase.auth.request

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.result.StringUtil
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * The arguments are passed to WebSocketRequest in a different order, with sessionId moved after
 * appId, so keep that order when changing the signature.
 */
open class GatewayRequest(
        apiId: String,
        sessionId: String?,
        serverApiVersion: String,
        appId: String) : WebSocketRequest("gateway", apiId,
        serverApiVersion, appId, sessionId, 10) {

    companion object {
        /**
         * Converts a provider configuration and credential into the idPInfo map used by the
         * idPLogin, addMapping and transfer requests.
         */
        @JvmStatic
        fun createIdPInfo(providerConfiguration: AuthProviderConfiguration, providerCredential: AuthCredential): Map<String, Any> {
            val providerName = providerConfiguration.getProviderName()
            val clientId = providerConfiguration.getClientId()
            val clientSecret = providerConfiguration.getClientSecret()
            val accessToken = providerCredential.getAccessToken()
            val accessTokenSecret = providerCredential.getAccessTokenSecret()
            val authorizationCode = providerCredential.getAuthorizationCode()
            val codeVerifier = providerCredential.getCodeVerifier()
            val subCode = providerCredential.getSubCode()
            val session = providerCredential.getMemberOneTimeSession()
            val extraParams = providerCredential.getExtraParams()

            // Only providerName and clientId are required. Every getter above has already run
            // before this check.
            Validate.requireNonEmptyString(providerName, "providerName")
            Validate.requireNonEmptyString(clientId, "clientId")

            val idPInfo: MutableMap<String, Any> = HashMap()
            idPInfo["idPCode"] = providerName
            // The !! relies on clientId having passed the validation just above.
            idPInfo["clientId"] = clientId!!

            // If StringUtil.isNullOrEmpty() return false, add the values.
            if (!StringUtil.isNullOrEmpty(clientSecret)) {
                // Each optional field is added only when non-empty. For example, a credential with
                // just an access token yields exactly idPCode, clientId and accessToken.
                idPInfo["clientSecret"] = clientSecret!!
            }
            if (!StringUtil.isNullOrEmpty(accessToken)) {
                idPInfo["accessToken"] = accessToken!!
            }
            if (!StringUtil.isNullOrEmpty(accessTokenSecret)) {
                idPInfo["accessTokenSecret"] = accessTokenSecret!!
            }
            if (!StringUtil.isNullOrEmpty(authorizationCode)) {
                idPInfo["authorizationCode"] = authorizationCode!!
            }
            if (!StringUtil.isNullOrEmpty(subCode)) {
                idPInfo["subCode"] = subCode!!
            }
            if (!StringUtil.isNullOrEmpty(session)) {
                // The credential's one-time member session is sent under the key session.
                idPInfo["session"] = session!!
            }
            if (!StringUtil.isNullOrEmpty(codeVerifier)) {
                idPInfo["codeVerifier"] = codeVerifier!!
            }
            // extraParams is nested as one entry, {extraParams: {...}}, not merged key by key into
            // idPInfo, because the temporary map holds only that single key.
            if (extraParams != null) {
                val extraParamsMap: MutableMap<String, Any> = HashMap()
                extraParamsMap["extraParams"] = extraParams
                idPInfo.putAll(extraParamsMap)
            }
            return idPInfo
        }

        fun getTokenInfo(providerName: String, accessToken: String, subCode: String?, extraParams: Map<String, Any?>?): Map<String, Any> {
            Validate.requireNonEmptyString(providerName, "providerName")
            Validate.requireNonEmptyString(accessToken, "accessToken")

            // For example, provider P, token T, a null subCode and null extraParams give {idPCode:
            // P, accessToken: T}.
            val tokenInfo: MutableMap<String, Any> = HashMap()
            tokenInfo["idPCode"] = providerName
            tokenInfo["accessToken"] = accessToken

            // If StringUtil.isNullOrEmpty() return false, add the values.
            if (!StringUtil.isNullOrEmpty(subCode)) {
                tokenInfo["subCode"] = subCode!!
            }
            if (extraParams != null) {
                val extraParamsMap: MutableMap<String, Any> = HashMap()
                extraParamsMap["extraParams"] = extraParams
                tokenInfo.putAll(extraParamsMap)
            }
            return tokenInfo
        }

        /**
         * Builds a fresh map on each call with fourteen device keys. Its value type is nullable,
         * so any key whose getter returns null is still present with a null value, unlike the
         * optional fields in the credential builders.
         */
        @JvmStatic
        fun createMember(): Map<String, Any?> {
            val deviceInfo: MutableMap<String, Any?> = HashMap()
            deviceInfo["clientVersion"] = GamebaseSystemInfo.getInstance().getAppVersion()
            deviceInfo["deviceCountryCode"] = GamebaseSystemInfo.getInstance().getCountryCodeOfDevice()
            deviceInfo["deviceKey"] = GamebaseSystemInfo.getInstance().getDeviceKey()
            deviceInfo["deviceModel"] = GamebaseSystemInfo.getInstance().getDeviceModel()
            deviceInfo["osCode"] = GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer()
            deviceInfo["osVersion"] = GamebaseSystemInfo.getInstance().getOsVersion()
            deviceInfo["deviceLanguage"] = GamebaseSystemInfo.getInstance().getDeviceLanguageCode()
            deviceInfo["displayLanguage"] = GamebaseSystemInfo.getInstance().getDisplayLanguageCode()
            deviceInfo["network"] = GamebaseSystemInfo.getInstance().getNetworkName()
            deviceInfo["sdkVersion"] = GamebaseSystemInfo.getInstance().getSDKVersion()
            deviceInfo["storeCode"] = GamebaseSystemInfo.getInstance().getStoreCode()
            deviceInfo["telecom"] = GamebaseSystemInfo.getInstance().getNetworkOperatorName()
            deviceInfo["usimCountryCode"] = GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM()
            deviceInfo["uuid"] = GamebaseSystemInfo.getInstance().getGuestUUID()

            // This map is what the subclasses send as the member payload.
            return deviceInfo
        }
    }
}
