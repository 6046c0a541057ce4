package util;

import android.webkit.WebView;

/**
 * Calls a function of the open page with a result code and a value.
 */
public class JsBridge {
    public static void callJavascript(WebView webView, String callback, String code, String value) {
        // Produces e.g. javascript:cb("code", "value"); run in the current page.
        webView.loadUrl(String.format("javascript:%1$s(\"%2$s\", \"%3$s\");", callback, code, value));
    }
}
