package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.scheme.SchemeHandler;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The web view's set of in-page protocols: one handler per scheme and host (for example
 * "gamebase" + "dismiss"); an empty host stands for every URL of the scheme. A URL goes to the
 * handler of its scheme and host, else to the handler of its scheme alone, else to none (and the
 * web view loads it). Schemes and hosts match without regard to case.
 */
public class WebProtocolHandler implements SchemeHandler {
    /**
     * LinkedHashMap keeps registration order, and writeToParcel writes entries in that order.
     */
    private final Map<String, SchemeHandler> protocols = new LinkedHashMap<>();

    public WebProtocolHandler() {
    }

    /**
     * Registers the handler for the scheme and host, replacing the one registered before.
     */
    public void setProtocol(String scheme, String host, SchemeHandler handler) {
        // Scheme and host are lowercased in the key, so the same pair in another case replaces it
        // too.
        protocols.put(key(scheme, host), handler);
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        // A URL without a host gives the same key as the scheme-wide entry, so both lookups hit
        // that entry.
        SchemeHandler handler = protocols.get(key(scheme, uri.getHost()));
        if (handler == null) {
            handler = protocols.get(key(scheme, ""));
        }
        // False lets the web view load the URL itself, as does a matched handler returning false.
        return handler != null && handler.shouldHandleCustomScheme(activity, webView, url);
    }

    private static String key(String scheme, String host) {
        return (scheme == null ? "" : scheme.toLowerCase(Locale.ROOT)) + "://"
                + (host == null ? "" : host.toLowerCase(Locale.ROOT));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocols.size());
        for (Map.Entry<String, SchemeHandler> entry : protocols.entrySet()) {
            dest.writeString(entry.getKey());
            // Each handler is written with writeParcelable, so it must be Parcelable itself.
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public static final Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel source) {
            WebProtocolHandler handler = new WebProtocolHandler();
            int size = source.readInt();
            for (int i = 0; i < size; i++) {
                String key = source.readString();
                // Handlers are loaded with this class's class loader, so their classes must be
                // visible to it.
                SchemeHandler protocol = source.readParcelable(WebProtocolHandler.class.getClassLoader());
                // Keys were already made by key() when written, so they are stored as read.
                handler.protocols.put(key, protocol);
            }
            return handler;
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };
}
