package com.pridalio.android.gamebase.webview

/**
 * Returns whatever handlePageFinished returns.
 */
private fun runPageFinished(self: GamebasePopupWebView) = self.handlePageFinished()
