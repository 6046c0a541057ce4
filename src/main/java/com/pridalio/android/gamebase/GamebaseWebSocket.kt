/*
 * Holds one shared WebSocket client for the SDK and wraps its requests, connection control and
 * server pushes. initialize must succeed with a non-empty URL list before requests or connections
 * do anything. It replaces any earlier client, disconnecting it first, and reattaches the stored
 * event listener. request sends on a launched coroutine with retries inside a timeout and hands
 * either the response or the error to the callback. onServerMessage turns server messages into
 * ServerPushData events, and launching-info updates go to the client's parameter check list.
 */
package com.pridalio.android.gamebase

import android.content.Context
import androidx.annotation.VisibleForTesting
import arrow.core.Either
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.websocket.retryWithDelayCallInTimeout
import com.pridalio.android.gamebase.websocket.sendRequest
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketCallback
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import app.websocket.ErrorCallback
import launchingevent.LaunchingInfoListener

/**
 * Constructor is exposed for tests; other code goes through getSharedInstance.
 */
class GamebaseWebSocket @VisibleForTesting constructor() : LaunchingInfoListener {
    companion object {
        private val TAG = GamebaseWebSocket::class.java.simpleName
        /**
         * Volatile plus the double check: the outer test skips locking once created, and the inner
         * test under the lock stops two racing threads from each creating an instance.
         */
        @Volatile
        private lateinit var instance: GamebaseWebSocket

        @JvmStatic
        fun getSharedInstance(): GamebaseWebSocket {
            if (!Companion::instance.isInitialized) {
                synchronized(this) {
                    if (!Companion::instance.isInitialized) {
                        instance = GamebaseWebSocket()
                    }
                }
            }
            return instance
        }

    }

    /**
     * Null until initialize succeeds; request, connect, disconnect and launching updates do
     * nothing while it is null.
     */
    private var client: WebSocketClient? = null
    /**
     * Stored separately so a listener set before initialize is attached to the client built later.
     */
    private var listener: WebSocketCallback? = null
    /**
     * Time limit handed to retryWithDelayCallInTimeout for each request: 10000 ms, or 10 seconds.
     */
    private var timeoutMillis: Long = 10000L
    private var serverUrlList: List<String>? = null

    // region initialize & listener
    fun initialize(context: Context, serverUrlList: List<String>): GamebaseException? {
        // An empty list returns an error and leaves the current client and URLs untouched.
        if (serverUrlList.isEmpty()) {
            Logger.w(
                TAG,
                "serverUrlList is empty. Failed to initialize GamebaseWebSocket."
            )
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseWebSocket",
                1,
                "serverUrlList is empty. Failed to initialize GamebaseWebSocket."
            )
        }
        // The old client is disconnected before being replaced, so its socket is not left open
        // with no reference.
        client?.disconnect(null)

        this.serverUrlList = serverUrlList
        client = WebSocketClient.WebSocketClientBuilder(context)
            .setUrls(serverUrlList)
            .build()
        listener?.let { client?.setEventListener(it) }
        return null
    }

    fun setListener(listener: WebSocketCallback?) {
        // Null is ignored rather than clearing the listener, so once set it can only be replaced.
        if (listener == null) return
        this.listener = listener
        client?.setEventListener(this.listener!!)
    }
    // endregion

    // region Server Messages
    fun request(request: WebSocketRequest, callback: ResponseCallback?) {
        Logger.d(TAG, "request()")
        // The socket is captured here and passed to the callback whatever happens during the
        // retries.
        val webSocket = client?.getSocket()
        if (webSocket == null) {
            Logger.e(
                TAG,
                "The request(${request.apiId}) ignored because 'webSocket' is null!!!"
            )
            return
        }
        // Sending and the callback happen inside the launched block, whose name includes the
        // apiId.
        CoroutineLauncher.launchNamed("GamebaseWebSocket.request(\"${request.apiId}\")") {
            val callIntime: Either<GamebaseException, WebSocketResponse> =
                retryWithDelayCallInTimeout(timeoutMillis, sendRequest)(client, request)
            // Exceptions thrown by the caller's callback are caught and logged here, so they do
            // not escape the launched block.
            try {
                when {
                    callIntime.isRight() -> {
                        callback?.onResponse(webSocket, callIntime.orNull(), null)
                    }
                    callIntime.isLeft() -> {
                        callback?.onResponse(webSocket, null, callIntime.leftOrNull())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(TAG, "Exception from 'callback' of request(${request.apiId}): ${e.message}")
            }
        }
    }

    fun onServerMessage(response: WebSocketResponse) {
        Logger.d(TAG, "Message from server: " + response.resultMessage)
        response.apply {
            val builder = ServerPushData.ServerPushDataBuilder(
                serverPushType, stamp, version, result
            ).apply {
                setDisconnect(response.disconnect)
                setLogout(response.logout)
                setPopup(response.isPopup)
                setStopHeartbeat(response.stopHeartbeat)
                setPopupMap(response.popup)
                setExtraData(response.json)
            }

            // A kickout is additionally pushed as a "received" notification without a popup.
            if ("appKickout".equals(serverPushType, ignoreCase = true)) {
                // The copy is sent before the original push, so handlers see the received notice
                // first.
                val kickoutMessageReceived = ServerPushData.ServerPushDataBuilder.copyWithType(builder, "appKickoutMessageReceived")
                kickoutMessageReceived.setPopup(false)
                ServerPushEventManager.getInstance().onServerPush(kickoutMessageReceived.build())
            }
            ServerPushEventManager.getInstance().onServerPush(builder.build())
        }
    }

    fun connect(listener: ErrorCallback?) {
        Logger.d(TAG, "connect()")
        this.client?.connect(listener)
    }

    fun disconnect() {
        Logger.i(TAG, "[WebSocket] disconnect")
        client?.disconnect(null)
    }

    val isConnected: Boolean
        get() {
            // With no client this logs an error and reports false instead of throwing.
            return if (client != null) client!!.isSocketConnected else {
                Logger.e(TAG, "WebSocket instance is not initialized. Please initialize first.")
                false
            }
        }
    // endregion

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Has no effect until initialize has created a client.
        client?.updateParameterCheckList(launchingInfo)
    }
}
