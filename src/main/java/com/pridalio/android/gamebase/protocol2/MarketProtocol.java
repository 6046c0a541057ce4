/*
 * Handles web view links with the "market" scheme by starting them as browsable view intents. The
 * Parcelable members write nothing, so CREATOR always returns a new handler.
 */
package com.pridalio.android.gamebase.protocol2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.scheme.SchemeHandler;
import com.pridalio.android.gamebase.error.Validate;

import java.net.URISyntaxException;

public class MarketProtocol implements SchemeHandler {
    public static final String SCHEME = "market";
    public static final String EMPTY = "";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d("MarketProtocol", "shouldHandleCustomScheme(" + url + ")");
        Validate.requireNonEmptyString(url, "url");

        Uri uri = Uri.parse(url);
        // The scheme check ignores case; links with any other scheme return false so other
        // handlers can take them.
        if (uri == null || !uri.getScheme().equalsIgnoreCase(SCHEME)) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // BROWSABLE plus a cleared component and selector keep the link from addressing a
                // specific component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                return true;
            }
        } catch (URISyntaxException e) {
            Logger.i("MarketProtocol", "Intent parse error.", e);
        } catch (ActivityNotFoundException e) {
            Logger.i("MarketProtocol", "No activity found to handle intent.", e);
        }

        // Reached only when parsing fails or no activity can start, which leaves the URL unhandled.
        return false;
    }

    /**
     * Rebuilds a handler without reading the parcel, which matches writeToParcel writing nothing.
     */
    public static Parcelable.Creator<MarketProtocol> CREATOR = new Parcelable.Creator<MarketProtocol>() {

        @Override
        public MarketProtocol createFromParcel(Parcel source) {
            return new MarketProtocol();
        }

        @Override
        public MarketProtocol[] newArray(int size) {
            return new MarketProtocol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
