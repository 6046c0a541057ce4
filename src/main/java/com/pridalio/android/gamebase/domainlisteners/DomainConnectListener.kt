package com.pridalio.android.gamebase.domainlisteners

import app.websocket.WebSocketClient
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Hears how the gateway connection went over its domains: connected through a fallback domain
 * (the socket that connected), or failed on every domain (the last error and the tries made).
 */
interface DomainConnectListener {
    /**
     * connectedSocket is nullable, so check it before use.
     */
    fun onFallbackDomainConnectSuccess(connectedSocket: WebSocketClient?)

    /**
     * exception is the last domain's error, not every one.
     */
    fun onAllDomainConnectFail(exception: GamebaseException, tryCount: Int)
}
