/*
 * Builds the web view and popup settings for showing notices and routes schemes that a user clicks
 * inside a notice. All functions sit in a companion object and share no state, so they can be
 * called in any order. handleClickScheme passes the clicked scheme to the event callback found for
 * an instance ID and, in prefix mode, also closes the notice. openScheme opens http and https
 * links in the Gamebase web view and passes any other scheme to Android as an intent.
 */
package app.notice

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import app.popup.SolvaLixCallbacks
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlinx.coroutines.Job

class NoticeWebViewLauncher {
    companion object {
        /**
         * Create WebViewConfiguration for notice display
         */
        fun createWebViewConfiguration(): GamebaseWebViewConfiguration {
            // The notice view closes itself when a custom scheme loads. It has a transparent
            // background, hides the navigation bar and back button, and draws outside the safe
            // area.
            return GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .enableAutoCloseByCustomScheme(true)
                .setBackgroundColor(Color.TRANSPARENT)
                .setNavigationBarVisible(false)
                .setBackButtonVisible(false)
                .setRenderOutsideSafeArea(true)
                .build()
        }

        /**
         * Create WebViewPopupConfiguration for popup display
         */
        fun createPopupConfiguration(
            widthDp: Int,
            heightDp: Int,
            dimmedBackgroundColor: Int,
            webViewListener: GamebasePopupWebView.WebViewListener,
            webviewTimeoutJob: Job
        ): WebViewPopupConfiguration {
            // The popup closes on an HTTP error or a touch outside it and shows progress while
            // loading. The caller's job is used as its custom timeout.
            return WebViewPopupConfiguration.newBuilder()
                .setCalcRule(1)
                .setWidthDp(widthDp)
                .setHeightDp(heightDp)
                .setDimmedBackgroundColor(dimmedBackgroundColor)
                .setWebViewListener(webViewListener)
                .setCloseOnHttpError(true)
                .setCloseOnTouchOutside(true)
                .setShowProgressOnLoading(true)
                .setCustomTimeoutJob(webviewTimeoutJob)
                .build()
        }

        /**
         * Handle click scheme callback
         */
        fun handleClickScheme(
            instanceID: Long,
            clickScheme: String,
            prefixMode: Boolean,
            closeSolvaLix: (GamebaseException?) -> Unit
        ) {
            // If no callback is found for the instance ID, the click is not delivered, but prefix
            // mode still closes the notice.
            SolvaLixCallbacks.getEventCallback(instanceID)?.onCallback(clickScheme, null)

            // In prefix mode the notice is closed with no error after the click is delivered.
            if (prefixMode) {
                closeSolvaLix(null)
            }
        }

        /**
         * Opens a scheme either in WebView or native app
         */
        fun openScheme(activity: Activity, clickScheme: String, logTag: String) {
            val url = CustomUri(clickScheme)

            // The scheme check ignores case, so "HTTPS" and "http" both open in the web view.
            if (url.scheme.equals("https", ignoreCase = true) ||
                url.scheme.equals("http", ignoreCase = true)) {
                Gamebase.WebView.showWebView(activity, clickScheme,
                    GamebaseWebViewConfiguration.newBuilder()
                        .setRenderOutsideSafeArea(true).build(),
                    null, null, null)
            } else {
                // If the scheme is not a valid intent URI, no activity can handle the intent, or it
                // fails to start, a warning is logged instead of the exception propagating.
                try {
                    // URI_INTENT_SCHEME lets the string be an "intent:" URI as well as a plain
                    // one.
                    val intent = Intent.parseUri(clickScheme, Intent.URI_INTENT_SCHEME)
                    // Adding BROWSABLE and clearing the component and selector mean the intent can
                    // only resolve to an activity that accepts browsable links, not to a target
                    // named inside the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The warning records the scheme and the exception message, and the method
                    // then returns normally.
                    Logger.w(logTag, "Can't start activity : $clickScheme\n${e.message}")
                }
            }
        }
    }
}
