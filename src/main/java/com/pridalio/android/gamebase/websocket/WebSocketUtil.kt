/*
 * Sends a WebSocket request as a suspend call that returns Either an error or a response, and
 * wraps that call in retries and a timeout built from small function combinators. sendRequest
 * turns the client's callback-based send into a coroutine. delayedCall puts a pause before a call,
 * retryCall repeats a delayed call after a failed first attempt, and timeoutCall bounds a call and
 * disconnects the client when the bound is reached. retryWithDelayCallInTimeout chains these with
 * the timeout as the outermost layer, so failures come back as Left values instead of thrown
 * exceptions.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.andThen
import arrow.core.curried
import arrow.core.left
import arrow.core.right
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Suspends until the client's callback fires; a null client resolves at once to a Left and nothing
 * is sent.
 */
val sendRequest: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse> =
    { webSocketClient, webSocketRequest ->
        suspendCancellableCoroutine { continuation ->
            if (webSocketClient != null) {
                webSocketClient.send(webSocketRequest, ResponseCallback { _, response, error ->
                    if (continuation.isActive.not()) {
                        return@ResponseCallback
                    }

                    // A non-null error takes precedence over any response delivered with it.
                    if (error != null) {
                        continuation.resume(error.left())
                    } else if (response == null) {
                        continuation.resume(
                            GamebaseError.newErrorWithAppendMessage(
                                className(),
                                999,
                                "response is null!"
                            ).left()
                        )
                    } else {
                        continuation.resume(response.right())
                    }
                })
            } else {
                continuation.resume(makeWebSocketClientNullError().left())
            }
        }
    }

/**
 * Returns a new call that waits delayMs and then invokes f with the same arguments; the wait is a
 * cancellable delay, so an enclosing timeout can cut it short.
 */
private val delayedCall: (delayMs: Long, f: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse>) -> suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse> =
    { delayMs, f ->
        { webSocketClient, webSocketRequest ->
            delay(delayMs)
            f(webSocketClient, webSocketRequest)
        }
    }

/**
 * Fixes the pause at 500 ms; retryWithDelayCallInTimeout uses this for the retries only, so the
 * first attempt is not delayed.
 */
private val delayedCall500Ms: (f: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse>) -> suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse> =
    { f ->
        delayedCall(500L, f)
    }

/**
 * Runs firstFunc once and, only if it returned Left, calls iterableFunc until one returns Right or
 * the retry budget runs out; the last result is returned, whether it succeeded or failed.
 */
private val retryCall: (firstFunc: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse>, iterableFunc: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse>) -> suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse> =
    { firstFunc, iterableFunc ->
        { webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest ->
            firstFunc(webSocketClient, webSocketRequest).let { responseEither: Either<GamebaseException, WebSocketResponse> ->
                when (responseEither.isRight()) {
                    true -> responseEither
                    else -> {
                        // The log tag prefers the socket's id and falls back to the request's
                        // apiId when there is no client or socket id.
                        val apiId: String = webSocketClient?.socket?.id ?: webSocketRequest.apiId
                        Logger.d("WebSocketUtil", "[$apiId] Request failed")

                        // The request's timeout field is the number of retries: with timeout = 3
                        // and every attempt failing, iterableFunc runs three times after the first
                        // call, four calls in all, and the Left from the third retry is returned;
                        // with 0 or less there are no retries.
                        var retryCount: Int = webSocketRequest.timeout
                        var response: Either<GamebaseException, WebSocketResponse> = responseEither

                        while (response.isRight().not() && retryCount > 0) {
                            retryCount--
                            Logger.d("WebSocketUtil", "Request retry ($retryCount)")
                            response = iterableFunc(webSocketClient, webSocketRequest)
                        }
                        return@let response
                    }
                }
            }
        }
    }

/**
 * Wraps f in withTimeout and catches the timeout instead of letting it propagate; the client is
 * then disconnected, and a Left with code 101 is returned once disconnect reports back.
 */
private val timeoutCall: (timeoutMs: Long, f: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse>) -> suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse> =
    { timeoutMs, f ->
        { webSocketClient, webSocketRequest ->
            try {
                withTimeout(timeoutMs) {
                    f(webSocketClient, webSocketRequest)
                }
            } catch (e: TimeoutCancellationException) {
                Logger.w("WebSocketUtil", "Timeout by SDK : No response until ${timeoutMs}ms.")

                suspendCoroutine { continuation ->
                    if (webSocketClient != null) {
                        // The exception passed to the disconnect callback is ignored; the returned
                        // error always wraps the timeout exception and records the current time
                        // under trackingTime.
                        webSocketClient.disconnect(object : GamebaseCallback {
                            override fun onCallback(exception: GamebaseException?) {
                                continuation.resume(
                                    GamebaseError
                                        .newError(className(), 101, e)
                                        .apply { putExtra("trackingTime", System.currentTimeMillis().toString()) }
                                        .left()
                                )
                            }
                        })
                    } else {
                        continuation.resume(makeWebSocketClientNullError().left())
                    }
                }
            }
        }
    }

// Calls f once, retries with 500 ms delayed calls of f on failure, and bounds the whole run by timeoutMs.
val retryWithDelayCallInTimeout: (timeoutMs: Long, f: suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse>) -> suspend (webSocketClient: WebSocketClient?, webSocketRequest: WebSocketRequest) -> Either<GamebaseException, WebSocketResponse> =
    { timeoutMs, f ->
        (delayedCall500Ms andThen retryCall.curried()(f) andThen timeoutCall.curried()(timeoutMs))(f)
    }

private val makeWebSocketClientNullError: () -> GamebaseException = {
    GamebaseError.newErrorWithAppendMessage(className(), 999, "webSocketClient is null!")
}

/**
 * Fully qualified name used as the source class of every error built in this file.
 */
@Suppress("NOTHING_TO_INLINE")
private inline fun className(): String {
    return "com.pridalio.android.gamebase.websocket.WebSocketUtil"
}
