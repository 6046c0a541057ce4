/*
 * Answers a web page's "getuserid" request by calling a JavaScript function, named in the URL's
 * callback query parameter, with the current user ID as its one string argument. The class holds
 * no state, so parceling writes nothing and the creator returns a new instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.scheme.SchemeHandler;

public class GetUserIdProtocol implements SchemeHandler {
    public static final String SCHEME = "gamebase";
    public static final String ACTION = "getuserid";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Uri banInfoUri = Uri.parse(url);
        String callback = banInfoUri.getQueryParameter("callback");

        // The script runs only when callback is non-empty and matches the CALLBACK_NAME pattern
        // inherited from SchemeHandler; otherwise nothing is loaded, yet true is still returned.
        if (!TextUtils.isEmpty(callback) && callback.matches(CALLBACK_NAME)) {
            String javascriptForBan = "javascript:" + callback + "(\"" + Gamebase.getUserID() + "\")";
            webView.loadUrl(javascriptForBan);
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

    public static Parcelable.Creator<GetUserIdProtocol> CREATOR = new Parcelable.Creator<GetUserIdProtocol>() {
        @Override
        public GetUserIdProtocol createFromParcel(Parcel source) {
            return new GetUserIdProtocol();
        }

        @Override
        public GetUserIdProtocol[] newArray(int size) {
            return new GetUserIdProtocol[size];
        }
    };
}
