/*
 * Decides whether a failed web view load should trigger a reload or go to the caller's fallback. A
 * reload happens only when the authority contains "gamebase" and the error is an SSL handshake
 * failure or the URL ends in .js or .css.
 */
package gamebase.webview

import android.net.Uri
import android.webkit.WebViewClient
import com.pridalio.android.gamebase.base.log.Logger

// Reloads when a gamebase page or its scripts/styles fail to load, otherwise passes the error on.
internal fun handleLoadError(
        url: String?,
        errorCode: Int,
        onReload: (() -> Unit)? = null,
        onNotHandled: (() -> Unit)? = null
) {
    if (url != null && url.contains("gamebase")) {
        try {
            val parsed = Uri.parse(url)
            if (parsed != null) {
                // A URL without an authority throws here; the catch logs it, and control reaches
                // onNotHandled.
                val domain = parsed.authority!!
                if (domain.contains("gamebase") && (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE || url.endsWith(".js") || url.endsWith(".css"))) {
                    Logger.w("GamebasePopupWebView", "Failed to load '$url'.\nReload web view.")
                    onReload?.invoke()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("GamebasePopupWebView", "Exception from parsing failing URL($url) : ${e.message}")
        }
    }
    onNotHandled?.invoke()
}
