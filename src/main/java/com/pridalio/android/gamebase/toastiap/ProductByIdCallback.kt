package com.pridalio.android.gamebase.toastiap

import app.websocket.WebSocketClient
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.result.Outcome
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import alterio.GetProductWithGamebaseProductIdRequest as ProductIdRequest

/**
 * An implementation of [ResponseCallback] that resumes a coroutine continuation
 * when the WebSocket response callback is called.
 *
 * @property productId The ID of the product that was requested.
 * @property continuation The continuation to resume.
 * @property request The request object associated with this callback.
 */
internal class ProductByIdCallback(
    private val productId: String,
    private val continuation: Continuation<Outcome<GamebaseException?, GamebaseToastIap.GamebaseProduct?>>,
    private val request: ProductIdRequest,
) : ResponseCallback {

    override fun onResponse(
        client: WebSocketClient,
        webSocketResponse: WebSocketResponse?,
        e: GamebaseException?
    ) {
        // The raw response is logged before any check, so failed calls are traced too.
        Logger.v("GamebaseToastIap", "getProductWithGamebaseProductIdRequest($productId) : $webSocketResponse")
        // Each failure branch returns right after resuming, since a continuation may be resumed
        // only once and a second resume throws.
        if (isNotSuccess(e)) {
            continuation.resume(Outcome.fail(e))
            return
        }

        // A null response with no transport error still fails, so a success outcome always comes
        // from a parsed response.
        if (webSocketResponse == null) {
            continuation.resume(Outcome.fail(webSocketResponseNullError))
            return
        }

        // Compared with false rather than negated, so only an explicit false becomes a failure and
        // a null falls through to parsing.
        if (webSocketResponse.isSuccessful == false) {
            continuation.resume(
                Outcome.fail(
                    webSocketResponse.createError("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", request.transactionId)
                )
            )
            return
        }

        // WebSocketResponse 성공 처리
        val response = GamebaseToastIap.GamebaseProductResponse.from(webSocketResponse.toString())

        // 성공 시 결과 전달
        continuation.resume(Outcome.success(response?.product))
    }
}
