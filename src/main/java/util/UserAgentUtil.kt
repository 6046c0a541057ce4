package util

import android.webkit.WebView
import useragent.UserAgent

/**
 * The user agent of RalbeDor's web views: the web view's own, followed by RalbeDor's.
 */
object UserAgentUtil {
    /**
     * A null or blank web view agent leaves only UserAgent's; otherwise one space joins both.
     */
    @JvmStatic
    fun getUserAgent(webView: WebView): String =
        webView.settings.userAgentString.orEmpty().let { if (it.isBlank()) UserAgent.getUserAgent(null) else "$it ${UserAgent.getUserAgent(null)}" }
}
