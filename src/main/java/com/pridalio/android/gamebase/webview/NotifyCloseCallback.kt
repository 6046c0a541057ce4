/*
 * Wraps a dismissal exception in a no-argument function that passes it to the popup's callback and
 * then clears that callback.
 */
package com.pridalio.android.gamebase.webview

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

private class NotifyCloseCallback(
    private val self: GamebasePopupWebView,
    private val exception: GamebaseException
) : () -> Unit {
    
    private fun notifyCloseCallback() {
        Logger.d("GamebasePopupWebView", "onCloseEventCallback in dismiss()")
        self.gamebaseCallback?.onCallback(exception)
        // Setting the callback to null makes repeated invocations do nothing.
        self.gamebaseCallback = null
    }
    
    override fun invoke() {
        notifyCloseCallback()
    }
}
