/*
 * Binds the OAuth web view screen: it holds the root RelativeLayout and six child views, including
 * the download banner, the progress bar, the WebView and the navigation bar, and P returns the
 * root. inflate builds the layout unattached, adds it to the parent only when attachToParent is
 * true, and hands the view to bind. bind passes each required id to d_2.a in turn and stops at the
 * first null result. It then throws a NullPointerException whose message carries that id's
 * resource name.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import b4.c_2;
import b4.d_2;

import com.navercorp.nid.oauth.view.DownloadBanner;

import i.o0_2;

import oauth.config.R;

public final class OauthWebviewBinding implements c_2 {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final DownloadBanner appDownloadBanner;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ImageView webviewEndKey;

    @NonNull
    public final LinearLayout webviewNaviBar;

    @NonNull
    public final LinearLayout wholeView;

    public OauthWebviewBinding(@NonNull RelativeLayout rootView,
            @NonNull DownloadBanner appDownloadBanner, @NonNull ProgressBar progressBar,
            @NonNull WebView webView, @NonNull ImageView webviewEndKey,
            @NonNull LinearLayout webviewNaviBar, @NonNull LinearLayout wholeView) {
        this.rootView = rootView;
        this.appDownloadBanner = appDownloadBanner;
        this.progressBar = progressBar;
        this.webView = webView;
        this.webviewEndKey = webviewEndKey;
        this.webviewNaviBar = webviewNaviBar;
        this.wholeView = wholeView;
    }

    @Override
    @NonNull
    public RelativeLayout P() {
        return rootView;
    }

    @NonNull
    public static OauthWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the view is inflated standalone and gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OauthWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @o0_2 ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand only when asked. With
        // attachToParent true, parent must not be null, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_oauth_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OauthWebviewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // The lookups run in a fixed order, from the banner to wholeView. If several views are
            // absent, only the first missing one is reported.
            id = R.id.app_download_banner;
            DownloadBanner appDownloadBanner = (DownloadBanner) d_2.a(rootView, id);
            if (appDownloadBanner == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) d_2.a(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = (WebView) d_2.a(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.webviewEndKey;
            ImageView webviewEndKey = (ImageView) d_2.a(rootView, id);
            if (webviewEndKey == null) {
                break missingId;
            }

            id = R.id.webviewNaviBar;
            LinearLayout webviewNaviBar = (LinearLayout) d_2.a(rootView, id);
            if (webviewNaviBar == null) {
                break missingId;
            }

            id = R.id.wholeView;
            LinearLayout wholeView = (LinearLayout) d_2.a(rootView, id);
            if (wholeView == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a RelativeLayout; any other root type
            // throws ClassCastException even when every child was found.
            return new OauthWebviewBinding((RelativeLayout) rootView, appDownloadBanner,
                    progressBar, webView, webviewEndKey, webviewNaviBar, wholeView);
        }
        // id still holds the lookup that failed, and getResourceName turns it into the qualified
        // package:id/entry form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
