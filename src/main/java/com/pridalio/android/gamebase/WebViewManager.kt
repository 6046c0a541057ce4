/*
 * Static entry points that check arguments and forward web view work to the webViewManager held by
 * GamebaseCore. Every path that reaches the manager with an activity first caches that activity on
 * GamebaseCore. The three show methods form a chain: the first fills in a back-press action, the
 * next adds a null popup configuration, and the last does the validation and the forwarding.
 * notifyDismissed and loadUrl work on the manager directly. No forwarding happens when the manager
 * is null.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration

internal class WebViewManager
{
    companion object WebViewImpl
    {
        @GamebaseCore.NeedsActivityCache
        @JvmStatic
        fun closeWebView(activity: Activity?)
        {
            // A null activity here only logs and returns, because there is no callback to report
            // the error to.
            if (activity == null) {
                Logger.w(
                    "GamebaseCoreWebViewStaticWrapper",
                    "closeWebView() : activity should not be null!"
                )
                return
            }

            GamebaseCore.getInstance().setCurrentActivity(activity)
            // The activity is cached before the ?. check, so it stays cached even when there is no
            // webViewManager and the close is skipped.
            GamebaseCore.getInstance().webViewManager?.closeWebView(activity)
        }

        @GamebaseCore.NeedsActivityCache
        @JvmStatic
        fun openWebBrowser(activity: Activity?, url: String?)
        {
            // url is checked before activity, so when both are null only the url warning is
            // logged.
            if (url == null) {
                Logger.w(
                    "GamebaseCoreWebViewStaticWrapper",
                    "openWebBrowser() : url should not be null!"
                )
                return
            }
            if (activity == null) {
                Logger.w(
                    "GamebaseCoreWebViewStaticWrapper",
                    "openWebBrowser() : activity should not be null!"
                )
                return
            }

            GamebaseCore.getInstance().setCurrentActivity(activity)
            GamebaseCore.getInstance().webViewManager?.openWebBrowser(activity, url)
        }

        // Kotlin default arguments are not visible from Java without @JvmOverloads. Java callers
        // of the show methods therefore must pass every parameter, even though each method is
        // @JvmStatic.
        @GamebaseCore.NeedsActivityCache
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            callback: GamebaseCallback? = null,
            schemes: List<String>? = null,
            schemeCallback: GamebaseDataCallback<String>? = null
        ) {
            // Passes GO_BACK_OR_CLOSE explicitly, the same value that showWebViewWithAction uses
            // as its default.
            showWebViewWithAction(activity, url, configuration, BackPressAction.GO_BACK_OR_CLOSE, callback, schemes, schemeCallback)
        }

        @GamebaseCore.NeedsActivityCache
        @JvmStatic
        fun showWebViewWithAction(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            callback: GamebaseCallback? = null,
            schemes: List<String>? = null,
            schemeCallback: GamebaseDataCallback<String>? = null
        ) {
            // Passes null as popupConfiguration, so only callers of showWebViewWithPopup can
            // supply one.
            showWebViewWithPopup(activity, url, configuration, null, backPressAction, callback, schemes, schemeCallback)
        }

        @GamebaseCore.NeedsActivityCache
        @JvmStatic
        fun showWebViewWithPopup(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            popupConfiguration: WebViewPopupConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            callback: GamebaseCallback? = null,
            schemes: List<String>? = null,
            schemeCallback: GamebaseDataCallback<String>? = null
        ) {
            // Unlike closeWebView and openWebBrowser, a rejected argument here is reported through
            // the callback with an IllegalArgumentException as the cause: code 7001 for url and
            // code 3 for activity. Because url is tested first, when both are null only the url
            // error arrives.
            if (url == null) {
                Logger.w(
                    "GamebaseCoreWebViewStaticWrapper",
                    "showWebView() : url should not be null!"
                )
                callback?.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper",
                    7001,
                    "showWebView() : url should not be null!",
                    IllegalArgumentException("url is null")
                ))
                return
            }
            if (activity == null) {
                Logger.w(
                    "GamebaseCoreWebViewStaticWrapper",
                    "showWebView() : activity should not be null!"
                )
                callback?.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper",
                    3,
                    "showWebView() : activity should not be null!",
                    IllegalArgumentException("activity is null")
                ))
                return
            }

            GamebaseCore.getInstance().setCurrentActivity(activity)
            // If webViewManager is null the call is dropped and the callback never runs, so the
            // caller gets no result either way.
            GamebaseCore.getInstance().webViewManager?.showWebView(
                activity, url, configuration,
                popupConfiguration, backPressAction,
                callback, schemes, schemeCallback
            )
        }

        /**
         * A popup that closed itself (close button, back key, timeout, error) leaves the stacks
         * here, as closeWebView takes a popup off them when it closes it.
         */
        @JvmStatic
        fun notifyDismissed(activity: Activity?) {
            // Without a manager there are no stacks to adjust, so the method returns without
            // logging.
            val manager = GamebaseCore.getInstance().webViewManager ?: return
            try {
                // Only a top entry whose style is 1 is removed; any other top entry, or an empty
                // stack, leaves both stacks as they are. popupStack is popped alongside only when
                // it is non-empty.
                if (!manager.webViewStack.isEmpty() && manager.webViewStack.peek().style == 1) {
                    manager.webViewStack.pop()
                    if (!manager.popupStack.empty()) {
                        manager.popupStack.pop()
                    }
                }
            } catch (e: java.util.EmptyStackException) {
                // An EmptyStackException from peek or pop goes to handleError together with
                // webViewStack instead of propagating to the caller.
                manager.handleError("notifyDismissed()", e, manager.webViewStack)
            }
        }

        @JvmStatic
        fun loadUrl(view: WebView?, url: String?) {
            // Forwards the view and the url without null checks to processUserSchemeEvent; with no
            // manager nothing happens.
            GamebaseCore.getInstance().webViewManager?.processUserSchemeEvent(view, url)
        }
    }
}
