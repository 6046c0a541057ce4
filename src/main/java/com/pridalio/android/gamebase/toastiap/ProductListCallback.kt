package com.pridalio.android.gamebase.toastiap

import app.websocket.WebSocketClient
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import alterio.GetGamebaseProductsRequest as ProductListRequest

/**
 * An implementation of [ResponseCallback] that resumes a coroutine continuation
 * when the WebSocket response callback is called.
 *
 * @property type The type of items to request (ONLY_VALID or ALL).
 * @property continuation The continuation to resume.
 * @property request The request object associated with this callback.
 */
internal class ProductListCallback(
    private val type: GamebaseToastIap.RequestItemType,
    private val continuation: Continuation<Pair<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?>>,
    private val request: ProductListRequest,
) : ResponseCallback {

    override fun onResponse(
        client: WebSocketClient,
        webSocketResponse: WebSocketResponse?,
        e: GamebaseException?
    ) {
        Logger.v("GamebaseToastIap", "getGamebaseProducts($type) : $webSocketResponse")
        // Each failure branch returns right after resuming, since a continuation may be resumed
        // only once and a second resume throws.
        if (isNotSuccess(e)) {
            continuation.resume(Pair(null, e))
            return
        }

        // A missing response with no transport error is still reported as a failure, so the caller
        // never receives a null list alongside a null error.
        if (webSocketResponse == null) {
            continuation.resume(Pair(null, webSocketResponseNullError))
            return
        }

        // Compared with false rather than negated, so only an explicit false takes the error path,
        // not a null.
        if (webSocketResponse.isSuccessful == false) {
            continuation.resume(
                Pair(
                    null,
                    webSocketResponse.createError("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", request.transactionId),
                )
            )
            return
        }

        // WebSocketResponse 성공 처리
        val productListResponse =
            GamebaseToastIap.GamebaseProductListResponse.from(webSocketResponse.toString())

        // 성공 시 결과 전달
        continuation.resume(
            Pair(
                first = when (type) {
                    // A missing parsed response or a missing list becomes an empty list, so
                    // success always carries a non-null list.
                    GamebaseToastIap.RequestItemType.ONLY_VALID -> productListResponse?.products ?: listOf()   // 요청한 아이템 목록에 대해 Toast에 등록된 아이템만 반환
                    // Valid products come first, then the invalid ones; for example 3 valid and 2
                    // invalid yield a list of 5 in that order.
                    GamebaseToastIap.RequestItemType.ALL -> (productListResponse?.products ?: listOf()) + (productListResponse?.invalidProducts ?: listOf())  // 요청한 아이템 목록 전체 반환
                },
                second = e
            )
        )
    }
}
