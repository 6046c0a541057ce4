package com.pridalio.android.gamebase.webview

/**
 * Shows the popup once its page has loaded (showLayoutAfterLoad).
 */
internal fun runPageFinished(self: GamebasePopupWebView) = self.showLayoutAfterLoad()
