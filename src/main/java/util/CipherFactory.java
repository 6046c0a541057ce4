package util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.paycologin.log.Logger;

import java.net.URISyntaxException;

/**
 * The links of the login pages that belong to other apps (intent:, market:, tel:, sms:, mailto:),
 * which the web view hands to Android instead of loading.
 */
public class CipherFactory {
    private static final String TAG = "CipherFactory";
    private static final String[] SCHEMES = {"intent:", "market:", "tel:", "sms:", "mailto:"};

    public static boolean isSpecialScheme(String url) {
        for (String scheme : SCHEMES) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app that the link names; an intent: link whose app is missing opens its fallback or store page. */
    public static void handleScheme(WebView webView, String url) {
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The browsable category, with component and selector cleared, leaves only activities
            // that accept web links, not a component the link names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                webView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only an http or https fallback is loaded in the web view; otherwise the named
                // package's store page is opened.
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (fallback != null && (fallback.startsWith("http://") || fallback.startsWith("https://"))) {
                    webView.loadUrl(fallback);
                } else if (intent.getPackage() != null) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + intent.getPackage())));
                }
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // A malformed intent link, or a store link nothing can open, ends here with only a log
            // entry.
            Logger.error(TAG, "Cannot open " + url + ": " + e.getMessage());
        }
    }
}
