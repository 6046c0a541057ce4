/*
 * Sends temporary-withdrawal, cancel-withdrawal and permanent-withdrawal requests for a user over
 * the game websocket, and turns each callback reply into the result of a suspend function. Each
 * method builds a request object holding the user id, the stored server API version and the app
 * id. It then suspends in suspendCoroutine until the ResponseCallback resumes it exactly once,
 * which is why every branch returns right after resuming. Replies are checked in a fixed order:
 * transport error, null response, unsuccessful response, then success. The temporary request
 * yields an Outcome, while the other two yield a GamebaseException that is null on success.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.result.Outcome
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.auth.request.CancelTemporaryWithdrawalRequest as CancelTemporaryWithdrawal
import app.auth.request.TemporaryWithdrawalRequest as RequestTemporaryWithdrawal
import app.auth.request.WithdrawRequest as RequestWithdraw
import app.websocket.WebSocketClient
import guest.auth.toClientError

private const val TAG = "AuthWithdraw"
private const val DOMAIN = "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw"

/**
 * serverApiVersion and appId are copied into every request built here, and mGamebaseWebSocket is
 * the channel that delivers the matching callback.
 */
class AuthWithdraw(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Withdrawable, TemporaryWithdrawable {

    /**
     * Resolves to Success with the TemporaryWithdrawalInfo read from the response JSON as an
     * AuthToken, or to Fail with one of three errors: the transport error, a domain error with
     * code 3999, or the client error mapped from an unsuccessful response.
     */
    override suspend fun requestTemporaryWithdrawal(userId: String, launchingUrl: String): Outcome<GamebaseException, TemporaryWithdrawalInfo> {
        Logger.d(TAG, "requestTemporaryWithdrawal()")
        val request = RequestTemporaryWithdrawal(userId, launchingUrl, serverApiVersion, appId)
        return suspendCoroutine<Outcome<GamebaseException, TemporaryWithdrawalInfo>> { continuation ->
            mGamebaseWebSocket.request(request, object : ResponseCallback {
                override fun onResponse(
                    client: WebSocketClient,
                    response: WebSocketResponse?,
                    e: GamebaseException?
                ) {
                    // This branch uses e!!, so it expects Gamebase.isSuccess to report failure
                    // only when an exception is present.
                    if (!Gamebase.isSuccess(e)) {
                        continuation.resume(Outcome.fail(e!!))
                        return
                    }
                    if (response == null) {
                        continuation.resume(
                            Outcome.fail(
                                GamebaseError.newErrorWithAppendMessage(
                                    DOMAIN,
                                    3999, "'response' is null!"
                                )
                            )
                        )
                        return
                    }
                    if (response.isSuccessful) {
                        var authToken: AuthToken? = null
                        // A parse exception is only logged at verbose level and leaves authToken
                        // null. A malformed body and a body without temporaryWithdrawalInfo
                        // therefore both end in the same 3999 failure below.
                        try {
                            authToken = ValueObject.fromJson<AuthToken>(
                                response.json,
                                AuthToken::class.java
                            )
                        } catch (ex: Exception) {
                            Logger.v(TAG, ex.message)
                        }
                        if (authToken == null || authToken.temporaryWithdrawalInfo == null) {
                            continuation.resume(
                                Outcome.fail(
                                    GamebaseError.newErrorWithAppendMessage(
                                        DOMAIN,
                                        3999,
                                        "Failed to get TemporaryWithdrawalInfo from response : $response"
                                    )
                                )
                            )
                            return
                        }
                        Logger.d(TAG, "Request temporary withdrawal successful")
                        // The !! cannot fail here, because the null check above returned early for
                        // a missing temporaryWithdrawalInfo.
                        continuation.resume(Outcome.success(authToken.temporaryWithdrawalInfo!!))
                    } else {
                        Logger.w(TAG, "Request temporary withdrawal failed (${response.json})")
                        // toClientError builds the exception from the response itself; the same
                        // "withdraw" tag is passed by all three methods.
                        val exception: GamebaseException = response.toClientError(
                            DOMAIN,
                            "withdraw"
                        )
                        continuation.resume(Outcome.fail(exception))
                    }
                }
            })
        }
    }

    /**
     * Resolves to null when the server accepts the cancellation and to the error otherwise;
     * failures come back as the return value rather than being thrown from the callback.
     */
    override suspend fun cancelTemporaryWithdrawal(userId: String, referenceKey: String): GamebaseException? {
        Logger.d(TAG, "cancelTemporaryWithdrawal()")
        val request = CancelTemporaryWithdrawal(userId, referenceKey, serverApiVersion, appId)
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request(request, object : ResponseCallback {
                override fun onResponse(
                    client: WebSocketClient,
                    response: WebSocketResponse?,
                    e: GamebaseException?
                ) {
                    if (!Gamebase.isSuccess(e)) {
                        // When isSuccess reports failure, e is handed back unchanged as the
                        // method's result.
                        continuation.resume(e)
                        return
                    }
                    if (response == null) {
                        continuation.resume(GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            3999, "'response' is null!")
                        )
                        return
                    }
                    if (response.isSuccessful) {
                        Logger.d(TAG, "Cancel temporary withdrawal successful")
                        continuation.resume(null)
                    } else {
                        Logger.w(TAG, "Cancel temporary withdrawal failed (${response.json})")
                        val exception: GamebaseException = response.toClientError(
                            DOMAIN,
                            "withdraw"
                        )
                        continuation.resume(exception)
                    }
                }
            })
        }
    }

    /**
     * userId goes through Validate.requireNonEmpty before the request is built, while referenceKey
     * gets no such check. The method resolves to null on success and to the error otherwise.
     */
    override suspend fun withdraw(userId: String, referenceKey: String): GamebaseException? {
        Logger.d(TAG, "requestWithdraw()")
        Validate.requireNonEmpty(userId, "userId")
        val request = RequestWithdraw(
            userId,
            referenceKey,
            serverApiVersion,
            appId
        )
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request(request, object : ResponseCallback {
                override fun onResponse(
                    client: WebSocketClient,
                    response: WebSocketResponse?,
                    e: GamebaseException?
                ) {
                    // Unlike the other two methods, this one tests e for null directly instead of
                    // through Gamebase.isSuccess, so any non-null exception counts as failure.
                    if (e != null) {
                        continuation.resume(e)
                        return
                    }
                    if (response == null) {
                        continuation.resume(
                            GamebaseError.newErrorWithAppendMessage(
                                DOMAIN,
                                3999, "'response' is null!"
                            )
                        )
                        return
                    }

                    // Result code -4100401 is also treated as a successful withdrawal.
                    if (response.isSuccessful || response.resultCode == -4100401) {
                        Logger.d(TAG, "Request withdraw successful")
                        continuation.resume(null)
                        return
                    } else {
                        // This branch is reached only when isSuccessful is false and the result
                        // code is not -4100401. For example, -4100400 lands here, while -4100401
                        // resolves to null above. The failure is logged at verbose level, not at
                        // the warn level the other two methods use.
                        Logger.v(TAG, "Request withdraw failed (${response.json})")
                        val exception: GamebaseException = response.toClientError(
                            DOMAIN,
                            "withdraw"
                        )
                        continuation.resume(exception)
                        return
                    }
                }
            })
        }
    }

}
