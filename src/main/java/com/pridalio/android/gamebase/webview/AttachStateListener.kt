/*
 * Reports an error to the popup's callback when its view leaves the window without the popup
 * having been dismissed first.
 */
package com.pridalio.android.gamebase.webview

import android.view.View
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger

internal class AttachStateListener(private val self: GamebasePopupWebView) : View.OnAttachStateChangeListener {
    
    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {
        // Only a popup that is not yet dismissed reports here; the callback gets error 31 once and
        // is then set to null, so any later null-checked call skips it.
        if (!self.dismissed) {
            Logger.d("GamebasePopupWebView", "call closeEventCallback() in onViewDetachedFromWindow")
            self.gamebaseCallback?.run {
                onCallback(
                    GamebaseError.newError(
                        GamebasePopupWebView::class.java.name,
                        31
                    )
                )
                self.gamebaseCallback = null
            }
        }
    }
}
