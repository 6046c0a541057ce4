/*
 * Handles the "gamebase" dismiss action from a web page by closing the SDK web view for the given
 * activity. The class holds no state, so writeToParcel writes nothing and the creator builds a
 * fresh instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.scheme.SchemeHandler;

public class DismissProtocol implements SchemeHandler {
    public static final String SCHEME = "gamebase";
    public static final String ACTION = "dismiss";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Gamebase.WebView.closeWebView(activity);

        // Returns true for every URL; nothing in the URL is read.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * createFromParcel reads nothing back because writeToParcel wrote nothing.
     */
    public static Parcelable.Creator<DismissProtocol> CREATOR = new Parcelable.Creator<DismissProtocol>() {
        @Override
        public DismissProtocol createFromParcel(Parcel source) {
            return new DismissProtocol();
        }

        @Override
        public DismissProtocol[] newArray(int size) {
            return new DismissProtocol[size];
        }
    };
}
