/*
 * Suspends for twice the popup's timeoutMillis, then returns.
 */
package com.pridalio.android.gamebase.webview

import kotlinx.coroutines.delay

internal suspend fun awaitDoubleTimeout(self: GamebasePopupWebView) = delay(self.timeoutMillis * 2)
