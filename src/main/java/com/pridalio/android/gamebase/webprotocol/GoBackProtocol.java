/*
 * Handles the "goback" action from a web page by stepping the web view back one history entry when
 * one exists. The class holds no state, so parceling writes nothing and the creator returns a new
 * instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.scheme.SchemeHandler;

public class GoBackProtocol implements SchemeHandler {
    public static final String SCHEME = "gamebase";
    public static final String ACTION = "goback";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // With no back history nothing happens, and true is still returned.
        if (webView.canGoBack()) {
            // Stops any page load in progress before moving back.
            webView.stopLoading();
            webView.goBack();
        }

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
    public static Parcelable.Creator<GoBackProtocol> CREATOR = new Parcelable.Creator<GoBackProtocol>() {
        @Override
        public GoBackProtocol createFromParcel(Parcel source) {
            return new GoBackProtocol();
        }

        @Override
        public GoBackProtocol[] newArray(int size) {
            return new GoBackProtocol[size];
        }
    };
}
