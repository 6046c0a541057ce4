/*
 * Implements the transfer-account calls by building a request object, sending it over the shared
 * GamebaseWebSocket, and routing the reply to a private handler that invokes the caller's
 * callback. Every request also carries the serverApiVersion and appId given at construction. Each
 * handler checks in a fixed order: a transport exception, then a null response, then an
 * unsuccessful response, and only then parses the payload, so the first problem found is the one
 * reported. Renewal adds a local password check that can fail before anything is sent. All errors
 * created here use the one DOMAIN string.
 */
package auth.transfer

import androidx.annotation.VisibleForTesting
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import app.auth.request.IssueTransferAccountRequest
import app.auth.request.QueryTransferAccountRequest
import app.auth.request.RenewTransferAccountRequest
import guest.auth.toClientError
import java.util.regex.Pattern

/**
 * The three constructor values are the only state and are never reassigned, so one call does not
 * affect another.
 */
internal class AuthTransferService(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : AuthTransferApi {

    override fun issueTransferAccount(
        userId: String,
        accessToken: String?,
        callback: AuthTransferApi.IssueTransferAccountCallback
    ) {

        Logger.d(TAG, "issueTransferAccount()")

        val request = IssueTransferAccountRequest(userId, accessToken, serverApiVersion, appId)

        // The socket's first callback argument is dropped; only response and exception decide
        // which callback method runs.
        mGamebaseWebSocket.request(request) { _, response, exception ->
            onIssueTransferAccountResponse(callback, response, exception)
        }
    }

    override fun requestTransferAccountWithIdpLogin(
        providerCode: String?,
        accessToken: String?,
        configuration: AuthProviderConfiguration,
        credential: AuthCredential,
        callback: AuthTransferApi.IdpLoginTransferAccountCallback
    ) {
        Logger.d(TAG, "requestTransferAccountWithIdpLogin()")

        // providerCode and accessToken may be null and go into the request as given, together with
        // the provider configuration and credential.
        val request = TransferAccountWithIdPLoginRequest(
            providerCode, accessToken, configuration, credential, serverApiVersion, appId
        )

        mGamebaseWebSocket.request(request) { _, response, exception ->
            onIdpLoginTransferAccountResponse(callback, response, exception)
        }
    }

    override fun renewTransferAccount(
        userId: String,
        accessToken: String?,
        configuration: TransferAccountRenewConfiguration,
        callback: AuthTransferApi.RenewTransferAccountCallback
    ) {
        val renewalModeType: RenewalModeType = configuration.renewalModeType
        val renewalTargetType: RenewalTargetType = configuration.renewalTargetType
        // accountId is passed on without any check here; only the mode and password are validated.
        val accountId = configuration.accountId
        val accountPassword = configuration.accountPassword

        Logger.d(TAG, "renewTransferAccount()")

        // Validation runs before any network call, so on failure the callback fires synchronously,
        // before renewTransferAccount returns, with code 3. Example: a non-AUTO mode with password
        // "abc 1" fails because a space is outside the allowed set, while "Abc_12" passes.
        if (!isValidRenewConfiguration(configuration)) {
            callback.onFailure(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN, 3,
                    "The Account Password should be alphabet or number or one of the !@#\$%^&*()_+-=."
                )
            )
            return
        }

        // Reached only after validation passes; mode, target, id and password are sent exactly as
        // read from configuration.
        val request = RenewTransferAccountRequest(
            userId, accessToken, renewalModeType, renewalTargetType, accountId, accountPassword,
            serverApiVersion, appId
        )

        mGamebaseWebSocket.request(request) { _, response, exception ->
            onRenewTransferAccountResponse(callback, response, exception)
        }
    }

    // A missing password is allowed only when the server generates it (AUTO mode).
    @VisibleForTesting
    private fun isValidRenewConfiguration(config: TransferAccountRenewConfiguration): Boolean {
        // Cases: null password with AUTO is accepted; null password with any other mode fails
        // because matchesPasswordPattern returns false for null; a non-null password must match
        // the pattern whatever the mode, so AUTO does not excuse a bad one.
        return (config.accountPassword == null
                && config.renewalModeType == RenewalModeType.AUTO) || matchesPasswordPattern(
            config.accountPassword)
    }

    override fun queryTransferAccount(
        userId: String,
        accessToken: String?,
        callback: AuthTransferApi.QueryTransferAccountCallback
    ) {

        Logger.d(TAG, "queryTransferAccount()")

        val request = QueryTransferAccountRequest(userId, accessToken, serverApiVersion, appId)

        mGamebaseWebSocket.request(request) { _, response, exception ->
            onQueryTransferAccountResponse(callback, response, exception)
        }
    }

    /**
     * Used by all four handlers when the socket returns neither an exception nor a response; code
     * 3999 keeps this apart from parse failures (4) and invalid renew settings (3).
     */
    private fun createNullResponseException(): GamebaseException = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, "response null")

    @VisibleForTesting
    private fun matchesPasswordPattern(password: String?): Boolean {
        val pattern = Pattern.compile(PasswordPatterns.PASSWORD_PATTERN)

        // Rejecting null here is what makes a null password fail outside AUTO mode.
        if (password == null) return false

        // matches() requires the whole string to fit the pattern, not just a substring, so one
        // disallowed character anywhere fails.
        return pattern.matcher(password).matches()
    }

    private fun onQueryTransferAccountResponse(
        callback: AuthTransferApi.QueryTransferAccountCallback,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        // A transport exception takes priority: it is forwarded unchanged and any response is not
        // examined.
        if (exception != null) {
            Logger.d(TAG, "queryTransferAccount failed($exception).")
            callback.onFailure(null, exception)
            return
        }
        // Only reached when the socket gave no exception and no response.
        if (response == null) {
            Logger.d(TAG, "queryTransferAccount failed. response is null")
            callback.onFailure(null, createNullResponseException())
            return
        }
        // When isSuccessful is false the response is turned into a GamebaseException under the operation
        // name given here, which differs from the method name, "getTransferAccount".
        if (!response.isSuccessful) {
            Logger.v(TAG, "Request queryTransferAccount failed (${response.json})")
            callback.onFailure(
                null, response.toClientError(
                    DOMAIN, "getTransferAccount"
                )
            )
            return
        }

        // Payload transfer is serialized back to a JSON string so that ValueObject can map it onto
        // TransferAccountInfo. Any parsing exception is reported as code 4 instead of being thrown
        // to the socket's caller.
        try {
            val data = JsonUtil.toJSONString(response.transfer)
            val info: TransferAccountInfo? =
                ValueObject.fromJson(data, TransferAccountInfo::class.java)

            // onSuccess runs inside the try, so an exception thrown by the caller's own onSuccess
            // is also caught and reported through onFailure with code 4; one call can therefore
            // reach both callback methods.
            callback.onSuccess(info)
        } catch (e: Exception) {
            Logger.e(TAG, "An exception occur when try to askTransferAccount : ${e.message}")
            callback.onFailure(
                null, GamebaseError.newError(DOMAIN, 4, e)
            )
        }
    }

    /**
     * Same check order, error codes and parsing as onQueryTransferAccountResponse; only the
     * operation name given to toClientError and the log text differ.
     */
    private fun onIssueTransferAccountResponse(
        callback: AuthTransferApi.IssueTransferAccountCallback,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        if (exception != null) {
            Logger.d(TAG, "issueTransferAccount failed($exception).")
            callback.onFailure(null, exception)
            return
        }
        if (response == null) {
            Logger.d(TAG, "issueTransferAccount failed. response is null")
            callback.onFailure(null, createNullResponseException())
            return
        }
        if (!response.isSuccessful) {
            Logger.v(TAG, "Request issueTransferAccount failed (${response.json})")
            callback.onFailure(
                null, response.toClientError(
                    DOMAIN, "issueTransferAccount"
                )
            )
            return
        }

        try {
            val data = JsonUtil.toJSONString(response.transfer);
            val info: TransferAccountInfo? =
                ValueObject.fromJson(data, TransferAccountInfo::class.java)

            callback.onSuccess(info)
        } catch (e: Exception) {
            Logger.e(TAG, "An exception occur when try to issueTransferAccount : ${e.message}")
            callback.onFailure(
                null, GamebaseError.newError(
                    DOMAIN, 4, e
                )
            )
        }
    }

    /**
     * Handles renewal replies exactly as the issue handler does, so the renewed account is parsed
     * from response.transfer into a TransferAccountInfo.
     */
    private fun onRenewTransferAccountResponse(
        callback: AuthTransferApi.RenewTransferAccountCallback,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        if (exception != null) {
            Logger.d(TAG, "renewTransferAccount failed($exception).")
            callback.onFailure(null, exception)
            return
        }

        if (response == null) {
            Logger.d(TAG, "renewTransferAccount failed. response is null")
            callback.onFailure(null, createNullResponseException())
            return
        }

        if (!response.isSuccessful) {
            Logger.v(TAG, "renewTransferAccount failed.(${response.json}).")
            callback.onFailure(
                null, response.toClientError(
                    DOMAIN, "renewTransferAccount"
                )
            )
            return
        }

        try {
            val data = JsonUtil.toJSONString(response.transfer)
            val info: TransferAccountInfo? =
                ValueObject.fromJson(data, TransferAccountInfo::class.java)

            // As in the other handlers, an exception thrown by the caller's onSuccess lands in the
            // catch below and triggers onFailure with code 4.
            callback.onSuccess(info)

        } catch (e: Exception) {
            Logger.e(
                TAG, "An exception occurred from renewTransferAccount : ${e.message}"
            )
            callback.onFailure(
                null, GamebaseError.newError(
                    DOMAIN, 4, e
                )
            )
        }
    }

    /**
     * Same check order as the other handlers, but the success payload and callback type differ,
     * and the operation name given to toClientError is "transferAccountWithIdPLogin" rather than
     * the method name.
     */
    private fun onIdpLoginTransferAccountResponse(
        callback: AuthTransferApi.IdpLoginTransferAccountCallback,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        if (exception != null) {
            Logger.d(
                TAG, "requestTransferAccountWithIdpLogin failed($exception)."
            )
            callback.onFailure(null, exception)
            return
        }

        if (response == null) {
            Logger.d(TAG, "requestTransferAccountWithIdpLogin failed. response is null")
            callback.onFailure(null, createNullResponseException())
            return
        }

        if (!response.isSuccessful) {
            Logger.v(TAG, "requestTransferAccountWithIdpLogin failed.(${response.json}).")
            callback.onFailure(
                null, response.toClientError(
                    DOMAIN, "transferAccountWithIdPLogin"
                )
            )
            return
        }

        // This path parses json directly as an AuthToken, unlike the other handlers, which parse
        // the transfer payload.
        try {
            val data = response.json
            val authToken = ValueObject.fromJson(data, AuthToken::class.java)

            callback.onSuccess(authToken)
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "An exception occurred from requestTransferAccountWithIdpLogin : ${e.message}"
            )
            callback.onFailure(
                null, GamebaseError.newError(
                    DOMAIN, 4, e
                )
            )
        }
    }

    /**
     * DOMAIN is passed to every error built here, including those from toClientError, while TAG
     * only labels log lines.
     */
    companion object {
        private const val TAG = "AuthTransfer"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.transfer.AuthTransfer"
    }
}
