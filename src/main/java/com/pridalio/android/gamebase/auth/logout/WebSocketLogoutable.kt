/*
 * Logs a user out over a websocket by sending a LogoutRequest and suspending until the response
 * callback resumes the coroutine. LogoutCallback maps each outcome to one value: the transport
 * exception, a built error for a missing response, a client error made from an unsuccessful
 * response, or null for success. Callers therefore treat a null result as a completed logout.
 */
package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.auth.request.LogoutRequest
import app.websocket.WebSocketClient
import guest.auth.toClientError

class WebSocketLogoutable(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Logoutable {
    override suspend fun logout(userId: String, accessToken: String): GamebaseException? {
        Logger.d("AuthLogout", "requestLogout()")

        val request = LogoutRequest(userId, accessToken, serverApiVersion, appId)
        // The coroutine stays suspended until LogoutCallback resumes it, so logout waits as long
        // as the websocket takes to answer.
        return suspendCoroutine { c ->
            mGamebaseWebSocket.request(request, LogoutCallback(c))
        }
    }

    /**
     * Each branch resumes once and then returns, because resuming the same continuation twice
     * throws.
     */
    private class LogoutCallback(private val continuation: Continuation<GamebaseException?>) : ResponseCallback {
        override fun onResponse(client: WebSocketClient, response: WebSocketResponse?, e: GamebaseException?) {
            if (e != null) {
                continuation.resume(e)
                return
            }

            if (response === null) {
                val logoutError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.logout.AuthLogout", 3999, "response null")
                continuation.resume(logoutError)
                return
            }

            if (!response.isSuccessful) {
                Logger.v("AuthLogout", "Request logout failed (" + response.json + ")")
                val responseError = response.toClientError(
                    "com.pridalio.android.gamebase.auth.logout.AuthLogout",
                    "logout"
                )
                continuation.resume(responseError)
                return
            }

            Logger.d("AuthLogout", "Request logout successful")

            // Null tells logout's caller the request succeeded.
            continuation.resume(null)
        }
    }
}
