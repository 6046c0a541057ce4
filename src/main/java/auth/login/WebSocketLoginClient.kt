/*
 * Sends login requests over the injected websocket and turns each reply into one listener call.
 * Both request methods validate their input, add the server API version and app id fixed at
 * construction, and pass the reply to a matching response handler. Both handlers check in the same
 * order: parse the token, then the transport exception, a missing response, a missing token and
 * the server's success flag. Success is called only when every check passes. Each locally built
 * error uses DOMAIN with code 3999, and the token path also tells the caller whether to reset its
 * stored state.
 */
package auth.login

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import app.websocket.WebSocketClient
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import guest.auth.toClientError

class WebSocketLoginClient(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : LoginClient {

    /**
     * providerName and payloadAccessToken must be non-empty, while accessToken, tokenSecret and
     * optionalParams may be null and go into the request as given; the payload token's check
     * reports the name accessToken.
     */
    override fun requestTokenLogin(
        providerName: String,
        accessToken: String?,
        payloadAccessToken: String,
        tokenSecret: String?,
        optionalParams: Map<String, Any?>?,
        callback: LoginClient.LastLoggedInLoginListener
    ) {
        Logger.d(TAG, "requestTokenLogin()")
        Validate.requireNonEmptyString(providerName, "providerName")
        Validate.requireNonEmptyString(payloadAccessToken, "accessToken")
        val request = TokenLoginRequest(
            providerName,
            accessToken,
            payloadAccessToken,
            tokenSecret,
            optionalParams,
            serverApiVersion,
            appId
        )
        // The websocket calls back with a response, an exception or neither, and
        // onTokenLoginResponse sorts out all three.
        gamebaseWebSocket.request(request
        ) { webSocket, response, exception ->
            onTokenLoginResponse(
                callback,
                webSocket,
                response,
                exception
            )
        }
    }

    /**
     * Builds an IdPLoginRequest from the provider configuration and credential and routes its
     * reply to onIdpLoginResponse.
     */
    override fun requestIdpLogin(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthCredential,
        callback: LoginClient.IdPLoginListener
    ) {
        Logger.d(TAG, "requestLoginWithIdPCredential()")
        Validate.requireNonNull(authProviderConfiguration, "authProviderConfiguration")
        Validate.requireNonNull(authProviderCredential, "authProviderCredential")
        val request = IdPLoginRequest(
            authProviderConfiguration,
            authProviderCredential,
            serverApiVersion,
            appId
        )
        gamebaseWebSocket.request(request
        ) { webSocket, response, exception ->
            onIdpLoginResponse(
                callback,
                webSocket,
                response,
                exception
            )
        }
    }

    /**
     * Parsing runs first so that even the exception and server-failure paths can pass on whatever
     * token the body held. The checks then run in a fixed order and the first hit wins. For
     * example, an unsuccessful reply with no JSON body is reported as a parsing error, not through
     * toClientError, with the auth-token reset set to true and the last-provider reset set to
     * false.
     */
    private fun onTokenLoginResponse(
        listener: LoginClient.LastLoggedInLoginListener,
        ws: WebSocketClient,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        var authToken: AuthToken? = null
        try {
            val json = response?.json
            if (json != null) {
                authToken = ValueObject.fromJson(json, AuthToken::class.java)
            }
        } catch (e: Exception) {
            Logger.w(TAG, e.message)
            // A parse exception ends the call at once: the caller is told to reset its auth token
            // but keep the last logged-in provider.
            listener.onFailure(
                null,
                GamebaseError.newError(DOMAIN, 3999, e),
                true,
                false
            )
            return
        }
        // A transport exception takes precedence over the response content, but the token parsed
        // above is still passed on.
        if (null != exception) {
            listener.onFailure(
                authToken,
                exception,
                true,
                false
            )
            return
        }
        // Having no exception and no response is unexpected, so this case is also reported through
        // reportJsonObject before failing.
        if (null == response) {
            Logger.w(TAG, "GamebaseException is null but response is null, too!")
            val newException = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                3999,
                "GamebaseException is null but response is null, too!"
            )
            reportJsonObject(
                "AuthLogin.loginWithGamebaseAccessToken",
                "GamebaseException is null but response is null, too!",
                newException,
                null
            )
            listener.onFailure(
                null,
                newException,
                true,
                false
            )
            return
        }
        // Reached when the body was absent or parsed to null.
        if (authToken == null) {
            val parsingException = createParsingError()
            listener.onFailure(
                null,
                parsingException,
                true,
                false
            )
            return
        }
        // Only a server-side failure lets the response set both reset flags, and the error is
        // built from the response itself.
        if (!response.isSuccessful) {
            Logger.w(TAG, "Request tokenLogin failed (" + response.json + ")")
            listener.onFailure(
                authToken,
                response.toClientError(DOMAIN, "tokenLogin"),
                response.isResetAuthToken,
                response.isResetLastLoggedInProvider
            )
            return
        }
        Logger.d(TAG, "Request tokenLogin successful")
        Logger.i(TAG, "authToken: $authToken")
        listener.onSuccess(authToken)
    }

    /**
     * Follows the same order as onTokenLoginResponse, but the listener takes no reset flags and
     * the missing-response case is only logged, not reported.
     */
    private fun onIdpLoginResponse(
        listener: LoginClient.IdPLoginListener,
        ws: WebSocketClient,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        var authToken: AuthToken? = null
        try {
            val json = response?.json
            if (json != null) {
                authToken = ValueObject.fromJson(json, AuthToken::class.java)
            }
        } catch (e: Exception) {
            Logger.w(TAG, e.message)
            listener.onFailure(
                null,
                GamebaseError.newError(DOMAIN, 3999, e)
            )
            return
        }
        if (null != exception) {
            listener.onFailure(authToken, exception)
            return
        }
        if (null == response) {
            Logger.w(TAG, "GamebaseException is null but response is null, too!")
            listener.onFailure(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3999,
                    "GamebaseException is null but response is null, too!"
                )
            )
            return
        }
        if (authToken == null) {
            listener.onFailure(null, createParsingError())
            return
        }
        if (!response.isSuccessful) {
            Logger.w(TAG, "Request idpLogin failed (" + response.json + ")")
            listener.onFailure(
                authToken,
                response.toClientError(DOMAIN, "idPLogin")
            )
            return
        }
        Logger.d(TAG, "Request idpLogin successful")
        Logger.i(TAG, "authToken: $authToken")
        listener.onSuccess(authToken)
    }

    /**
     * Logs and returns a 3999 error for a reply that yielded no auth token; both response handlers
     * use it.
     */
    private fun createParsingError(): GamebaseException {
        Logger.w(TAG, "authToken parsing failed")
        val error = GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            3999,
            "authToken parsing failed"
        )
        return error
    }

    companion object {
        private const val TAG = "AuthLogin"
        // Error domain reported with every login error
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.login.AuthLogin"
    }
}
