/*
 * Packages a WebView reload as a no-argument function; a null view makes it a no-op.
 */
package com.pridalio.android.gamebase.webview

import android.webkit.WebView

internal class WebViewReloadAction(private val view: WebView?) : () -> Unit {
    
    private fun reload() {
        view?.reload()
    }
    
    override fun invoke() {
        reload()
    }
}
