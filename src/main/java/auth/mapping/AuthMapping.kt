/*
 * Sends account-mapping requests (add, forced add, ticket-based forced add and remove) over a
 * shared web socket and turns each asynchronous reply into a callback result. Each public method
 * checks its string arguments, builds a request that also carries the stored server API version
 * and app id, and hands a handler to the socket. Each handler tries to parse an auth token from
 * the reply's JSON, then picks exactly one callback outcome by testing, in order, the socket
 * error, a missing reply, a missing token and the reply's success flag.
 */
package auth.mapping

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import app.auth.request.ForcingMappingRequest
import app.auth.request.RemoveMappingRequest
import app.websocket.WebSocketClient
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.AddMappingRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import guest.auth.toClientError

/**
 * Holds no state between calls apart from the three constructor values, so requests can be issued
 * independently and each reply is routed only to its own callback.
 */
internal class AuthMapping : AuthMappingApi {

    companion object {
        /**
         * Tag passed to every Logger call in this class.
         */
        const val TAG = "AuthMapping"
    }

    /**
     * Values set once at construction and read only when building requests; serverApiVersion and
     * appId go into every request.
     */
    private val webSocket: GamebaseWebSocket
    private val serverApiVersion: String
    private val appId: String

    constructor(mGamebaseWebSocket: GamebaseWebSocket, serverApiVersion: String, appId: String) {
        webSocket = mGamebaseWebSocket
        this.serverApiVersion = serverApiVersion
        this.appId = appId
    }

    /**
     * Handles the reply to a plain addMapping request; webSocketClient is passed through but not
     * read here.
     */
    private fun handleAddMappingResponse(callback: AuthMappingApi.AddMappingCallback, webSocketClient: WebSocketClient?, response: WebSocketResponse?, e: GamebaseException?) {
        // A parse failure is logged at verbose level and becomes a null token, so a malformed body
        // never throws out of the handler and is instead reported by the token check below.
        val authToken: AuthToken? = try {
            response?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }

        when {
            // Branch order sets which failure wins: a socket error is reported first and still
            // passes along any token that parsed, even if the reply was unsuccessful.
            e != null -> {
                callback.onFailure(authToken, e)
            }
            response == null -> {
                callback.onFailure(null, createNullResponseException())
            }
            // This check comes before the success check, so an unsuccessful reply whose body holds
            // no parseable token is reported as a parse failure rather than as the server's error.
            authToken == null -> {
                callback.onFailure(null, createTokenParseException())
            }
            // Example: a reply with isSuccessful false whose JSON parses to a token gives
            // onFailure with that token and a client error tagged with this class and
            // "addMapping".
            !response.isSuccessful -> {
                Logger.v(TAG, "Request addMapping failed (" + response.json + ")")
                callback.onFailure(authToken, response.toClientError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
            }
            else -> {
                Logger.d(TAG, "Request addMapping successful")
                Logger.i(TAG, "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * Same decision order as the add handler, but reports to a RemoveMappingCallback and tags
     * server errors with "removeMapping".
     */
    private fun handleRemoveMappingResponse(callback: AuthMappingApi.RemoveMappingCallback, webSocketClient: WebSocketClient?, response: WebSocketResponse?, e: GamebaseException?) {
        val authToken: AuthToken? = try {
            response?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }

        when {
            e != null -> {
                callback.onFailure(authToken, e)
            }
            response == null -> {
                callback.onFailure(null, createNullResponseException())
            }
            authToken == null -> {
                callback.onFailure(null, createTokenParseException())
            }
            !response.isSuccessful -> {
                Logger.v(TAG, "Request removeMapping failed (" + response.json + ")")
                callback.onFailure(authToken, response.toClientError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "removeMapping"))
            }
            else -> {
                Logger.d(TAG, "Request removeMapping successful")
                Logger.i(TAG, "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * Handles replies to addMappingForcibly with the same logic as handleAddMappingResponse,
     * including the "addMapping" label in logs and in the client error.
     */
    private fun handleAddMappingForciblyResponse(callback: AuthMappingApi.AddMappingCallback, webSocketClient: WebSocketClient?, response: WebSocketResponse?, e: GamebaseException?) {
        val authToken: AuthToken? = try {
            response?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }

        when {
            e != null -> {
                callback.onFailure(authToken, e)
            }
            response == null -> {
                callback.onFailure(null, createNullResponseException())
            }
            authToken == null -> {
                callback.onFailure(null, createTokenParseException())
            }
            !response.isSuccessful -> {
                Logger.v(TAG, "Request addMapping failed (" + response.json + ")")
                callback.onFailure(authToken, response.toClientError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
            }
            else -> {
                Logger.d(TAG, "Request addMapping successful")
                Logger.i(TAG, "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }


    /**
     * The flag passed to AddMappingRequest is false here and true in addMappingForcibly, which
     * also supplies the forcing key.
     */
    override fun addMapping(userId: String, accessToken: String, authProviderConfiguration: AuthProviderConfiguration, authProviderCredential: AuthCredential, callback: AuthMappingApi.AddMappingCallback) {
        Logger.d(TAG, "requestAddMapping()")

        // These checks run before the request is built, so the checked values are in place when it
        // is sent.
        Validate.requireNonEmptyString(userId, "userId")
        Validate.requireNonNull(authProviderConfiguration, "providerConfiguration")
        Validate.requireNonNull(authProviderCredential, "providerCredential")

        val request = AddMappingRequest(userId, accessToken, false, authProviderConfiguration, authProviderCredential, serverApiVersion, appId)
        webSocket.request(request) { webSocketClient, response, e ->
            handleAddMappingResponse(callback, webSocketClient, response, e)
        }
    }

    /**
     * Only userId and forcingMappingKey are checked here; the provider configuration and
     * credential are not passed through Validate as they are in addMapping.
     */
    override fun addMappingForcibly(userId: String, accessToken: String, forcingMappingKey: String, authProviderConfiguration: AuthProviderConfiguration, authProviderCredential: AuthCredential, callback: AuthMappingApi.AddMappingCallback) {
        Logger.d(TAG, "requestAddMapping forcibly()")

        Validate.requireNonEmptyString(userId, "userId")
        Validate.requireNonEmptyString(forcingMappingKey, "forcingMappingKey")

        val request = AddMappingRequest(userId, accessToken, true, forcingMappingKey, authProviderConfiguration, authProviderCredential, serverApiVersion, appId)
        webSocket.request(request) { webSocketClient, response, e ->
            handleAddMappingForciblyResponse(callback, webSocketClient, response, e)
        }
    }

    /**
     * Unlike the other handlers, it calls fromJson on it.json whenever a reply exists, without
     * first skipping a null body; any exception still yields a null token.
     */
    private fun handleForcingMappingTicketResponse(callback: AuthMappingApi.AddMappingCallback, webSocketClient: WebSocketClient?, response: WebSocketResponse?, e: GamebaseException?) {
        val authToken: AuthToken? = try {
            response?.let { ValueObject.fromJson(it.json, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }

        when {
            e != null -> {
                callback.onFailure(authToken, e)
            }
            response == null -> {
                callback.onFailure(null, createNullResponseException())
            }
            authToken == null -> {
                callback.onFailure(null, createTokenParseException())
            }
            !response.isSuccessful -> {
                // Logs under "addMappingForcibly" but tags the client error with "addMapping", the
                // same label the other add handlers use.
                Logger.v(TAG, "Request addMappingForcibly failed (" + response.json + ")")
                callback.onFailure(authToken, response.toClientError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
            }
            else -> {
                Logger.d(TAG, "Request addMappingForcibly successful")
                Logger.i(TAG, "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * All needed data comes from the caller's access token and the ticket, so no provider
     * configuration or credential is required.
     */
    override fun addMappingWithTicket(userId: String, currentUserAccessToken: String, forcingMappingTicket: ForcingMappingTicket, callback: AuthMappingApi.AddMappingCallback) {
        Logger.d(TAG, "requestAddMapping forcibly()")

        Validate.requireNonEmptyString(userId, "userId")
        Validate.requireNonEmptyString(currentUserAccessToken, "currentUserAccessToken")
        // The ticket's key, idP code and access token are each required to be non-empty; the last
        // is labelled "mappedUserAccessToken" in the check.
        Validate.requireNonEmptyString(forcingMappingTicket.forcingMappingKey, "forcingMappingKey")
        Validate.requireNonEmptyString(forcingMappingTicket.idPCode, "idPCode")
        Validate.requireNonEmptyString(forcingMappingTicket.accessToken, "mappedUserAccessToken")

        val request = ForcingMappingRequest(userId, currentUserAccessToken, forcingMappingTicket, serverApiVersion, appId)
        webSocket.request(request) { webSocketClient, response, e ->
            handleForcingMappingTicketResponse(callback, webSocketClient, response, e)
        }
    }

    /**
     * All three strings must be non-empty; the reply goes to handleRemoveMappingResponse.
     */
    override fun removeMapping(providerName: String, userId: String, accessToken: String, callback: AuthMappingApi.RemoveMappingCallback) {
        Logger.d(TAG, "requestRemoveMapping()")

        Validate.requireNonEmptyString(providerName, "providerName")
        Validate.requireNonEmptyString(userId, "userId")
        Validate.requireNonEmptyString(accessToken, "accessToken")

        val request = RemoveMappingRequest(providerName, userId, accessToken, serverApiVersion, appId)
        webSocket.request(request) { webSocketClient, response, e ->
            handleRemoveMappingResponse(callback, webSocketClient, response, e)
        }
    }

    /**
     * Used when a reply arrived but no token could be read from it; logs a warning and builds an
     * error carrying this class name and the same code as createNullResponseException.
     */
    private fun createTokenParseException(): GamebaseException {
        Logger.w(TAG, "authToken parsing failed.")
        return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, "authToken parsing failed.")
    }

    /**
     * Used when the socket reports neither an error nor a reply, so the callback always gets a
     * non-null exception on that path.
     */
    private fun createNullResponseException(): GamebaseException {
        Logger.w(TAG, "GamebaseException is null but response is null, too!")
        return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, "GamebaseException is null but response is null, too!")
    }
}
