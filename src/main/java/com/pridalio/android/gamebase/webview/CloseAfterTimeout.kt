/*
 * Dismisses the popup with error 7002 once timeoutMillis has elapsed.
 */
package com.pridalio.android.gamebase.webview

import com.pridalio.android.gamebase.base.GamebaseError
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun closeAfterTimeout(self: GamebasePopupWebView) {
    try {
        // The inner wait lasts twice as long, so with timeoutMillis of 5000, withTimeout cancels
        // it at 5000 ms and throws.
        withTimeout(self.timeoutMillis) { awaitDoubleTimeout(self) }
    } catch (e: TimeoutCancellationException) {
        val dismissException = GamebaseError.newError(
            GamebasePopupWebView::class.java.name,
            7002,
            e
        )
        self.dismiss(dismissException)
    }
}
