/*
 * Turns a callback-based web socket request for a short-term ticket into a suspend call that
 * returns a pair of ticket and error. issueTicket and issueTicketWithDefaults differ only in the
 * request object they build from requestInfo. Both go through suspendIssueTicketInternal, which
 * sends the request, logs the raw response and resumes the suspended caller from whichever branch
 * the response lands in. Only a successful response whose text parses into a ShortTermTicketInfo
 * with a non-null ticket yields a ticket; every other path yields null as the first element and an
 * error as the second.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.auth.request.IssueShortTermTicketRequest
import app.auth.request.IssueShortTermTicketWithoutLoginRequest
import app.websocket.WebSocketClient

/**
 * Builds an IssueShortTermTicketRequest from requestInfo. The shared helper uses requestInfo
 * itself only for the userId in its log line.
 */
suspend fun issueTicket(
    socket: GamebaseWebSocket?,
    requestInfo: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> =
    suspendIssueTicketInternal(socket, requestInfo, IssueShortTermTicketRequest(requestInfo))

/**
 * Same flow, with IssueShortTermTicketWithoutLoginRequest as the request object.
 */
suspend fun issueTicketWithDefaults(
    socket: GamebaseWebSocket?,
    requestInfo: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> =
    suspendIssueTicketInternal(socket, requestInfo, IssueShortTermTicketWithoutLoginRequest(requestInfo))

private suspend fun suspendIssueTicketInternal(
    socket: GamebaseWebSocket?,
    requestInfo: ShortTermsTicketRequestInfo,
    requester: WebSocketRequest
): Pair<String?, GamebaseException?> {
    // suspendCoroutine keeps the caller suspended until resume is called. Each branch below
    // resumes once, because a second resume on the same continuation throws IllegalStateException.
    return suspendCoroutine { continuation ->
        if (socket != null) {
            socket.request(requester, object : ResponseCallback {
                override fun onResponse(
                    webSocketClient: WebSocketClient,
                    response: WebSocketResponse?,
                    exception: GamebaseException?
                ) {
                    // Logged at verbose level before any branching, so null, failed and
                    // unparseable responses all appear in the log with the API id and the user id.
                    Logger.v("ShortTermTicket", "${requester.apiId}(${requestInfo.userId}) : $response")
                    // Passing isSuccess(exception) is not enough on its own: the response can
                    // still be null or report failure, and each of those cases builds its own
                    // error.
                    if (isSuccess(exception)) {
                        if (response == null) {
                            Logger.w("ShortTermTicket", "GamebaseException is null but response is null, too!")
                            val error = GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                                8999,
                                "GamebaseException is null but response is null, too!"
                            )
                            // The null-response case and the parse failure below are both passed
                            // to reportJsonObject with the same function label and code 8999, in
                            // addition to the warning log.
                            reportJsonObject(
                                "suspendIssueShortTermTicketInternal",
                                "GamebaseException is null but response is null, too!",
                                error)
                            continuation.resume(Pair(null, error))
                        } else {
                            if (response.isSuccessful) {
                                // The response is turned into a string and parsed. A null
                                // ticketInfo and a ticketInfo without a ticket end in the same
                                // error branch.
                                val ticketInfo = ShortTermTicketInfo.from(response.toString())
                                val ticket = ticketInfo?.ticket
                                if (ticket == null) {
                                    val message = "Failed to convert response to ShortTermTicketInfo VO.\nresponse : $response"
                                    Logger.w("ShortTermTicket", message)
                                    val error = GamebaseError.newErrorWithAppendMessage(
                                        "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                                        8999,
                                        message)
                                    reportJsonObject(
                                        "suspendIssueShortTermTicketInternal",
                                        message,
                                        error
                                    )
                                    continuation.resume(Pair(null, error))
                                } else {
                                    continuation.resume(Pair(ticket, null))
                                }
                            } else {
                                // Failed
                                continuation.resume(
                                    Pair(
                                        null, response.createError("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                                            requester.apiId
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        // Here the exception received from the request is handed back unchanged as
                        // the second element, not replaced by a newly built error.
                        Logger.w("ShortTermTicket", "webSocket.request() failed : $exception")
                        continuation.resume(Pair(null, exception))
                    }
                }
            })
        } else {
            // Without a socket nothing is sent. The caller resumes at once with a null ticket and
            // a code 8999 error.
            continuation.resume(Pair(null, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                8999, "'webSocket' is null"))
            )
        }
    }
}
