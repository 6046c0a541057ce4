package com.pridalio.android.gamebase.scheme;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * Handles a URL that a web view is about to load. Returning true means the URL was taken over and
 * the web view does not load it. Parcelable, because the handlers travel to the web view activity
 * in its launch intent (WebBrowserIntent.setWebProtocols).
 */
public interface SchemeHandler extends Parcelable {
    /** A script function name, dotted names allowed: the only callback text a page may hand in. */
    String CALLBACK_NAME = "[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*";

    /**
     * Returning false lets the web view load url as usual. A callback name that a page passes in
     * is limited to CALLBACK_NAME.
     */
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);
}
