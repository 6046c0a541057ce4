/*
 * Carries the text of a ban notice and passes it to a web page. When a custom-scheme URL is
 * handled, the code reads its "callback" query parameter and checks it. It then calls that
 * JavaScript function in the WebView with the twelve strings as JSON-quoted arguments, in
 * constructor order. The object also travels through a Parcel: writeToParcel packs every field
 * into one Bundle under snake_case keys, and CREATOR reads the same keys back into the
 * constructor, so the key names on both sides must stay identical.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.scheme.SchemeHandler;

import org.json.JSONObject;

public class BanDetailProtocol implements SchemeHandler {
    public static final String TAG = "BanDetailProtocol";
    public static final String SCHEME = "gamebase";
    public static final String ACTION = "getBanInfo";

    /**
     * All fields are final and set only by the constructor. Their order here is also the argument
     * order of the JavaScript call.
     */
    public final String title;
    public final String description;
    public final String userIdLabel;
    public final String userId;
    public final String reasonLabel;
    public final String reason;
    public final String dateLabel;
    public final String date;
    public final String detail;
    public final String csUrlReplaceText;
    public final String csUrl;
    public final String csEmail;

    public BanDetailProtocol(String title, String description, String userIdLabel, String userId, String reasonLabel, String reason, String dateLabel, String date, String detail, String csUrlReplaceText, String csUrl, String csEmail) {
        this.title = title;
        this.description = description;
        this.userIdLabel = userIdLabel;
        this.userId = userId;
        this.reasonLabel = reasonLabel;
        this.reason = reason;
        this.dateLabel = dateLabel;
        this.date = date;
        this.detail = detail;
        this.csUrlReplaceText = csUrlReplaceText;
        this.csUrl = csUrl;
        this.csEmail = csEmail;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Uri banInfoUri = Uri.parse(url);
        // getQueryParameter gives null when the parameter is absent, and the isEmpty check below
        // covers that case.
        String callback = banInfoUri.getQueryParameter("callback");

        // The callback name goes into the script unquoted, so only non-empty names matching
        // CALLBACK_NAME are allowed. Returning true still consumes the URL, so nothing runs for a
        // rejected name.
        if (TextUtils.isEmpty(callback) || !callback.matches(CALLBACK_NAME)) {
            Logger.w(TAG, "BanInfo callback parameter is empty or invalid.");
            return true;
        }

        // JSONObject.quote turns each value into a JavaScript string literal with escaped quotes
        // and backslashes. For example, He said "hi" becomes "He said \"hi\"", so field text
        // cannot close the argument list early.
        String javascriptForBan = "javascript:" + callback + "(" + JSONObject.quote(title) + ", " + JSONObject.quote(description) + ", " + JSONObject.quote(userIdLabel) + ", " + JSONObject.quote(userId) + ", " + JSONObject.quote(reasonLabel) + ", " + JSONObject.quote(reason) + ", " + JSONObject.quote(dateLabel) + ", " + JSONObject.quote(date) + ", " + JSONObject.quote(detail) + ", " + JSONObject.quote(csUrlReplaceText) + ", " + JSONObject.quote(csUrl) + ", " + JSONObject.quote(csEmail) + ")";
        Logger.d(TAG, "call " + javascriptForBan);

        // The call is asynchronous. The value the page returns arrives later in the callback,
        // which only logs it next to the script.
        webView.evaluateJavascript(javascriptForBan, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                logJavascriptResult(javascriptForBan, s);
            }
        });

        // Returning true marks the URL as handled on both the success and the rejection paths.
        return true;
    }

    /**
     * The first argument is the evaluated script and the second is the value returned by the
     * WebView.
     */
    public static void logJavascriptResult(String result, String s) {
        Logger.d(TAG, "evaluateJavascript(" + result + ", " + s + ")");
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bundle entries are read by key rather than by position, so the put order here does not
        // have to match the reads in CREATOR.
        Bundle out = new Bundle();
        out.putString("title", title);
        out.putString("description", description);
        out.putString("user_id_label", userIdLabel);
        out.putString("user_id", userId);
        out.putString("reason_label", reasonLabel);
        out.putString("reason", reason);
        out.putString("date_label", dateLabel);
        out.putString("date", date);
        out.putString("detail", detail);
        out.putString("cs_url_replace_text", csUrlReplaceText);
        out.putString("cs_url", csUrl);
        out.putString("cs_email", csEmail);
        dest.writeBundle(out);
    }

    public static Parcelable.Creator<BanDetailProtocol> CREATOR = new Parcelable.Creator<BanDetailProtocol>() {
        @Override
        public BanDetailProtocol createFromParcel(Parcel source) {
            // This class's own loader is passed so that readBundle can resolve the Bundle's
            // contents.
            ClassLoader classLoader = BanDetailProtocol.class.getClassLoader();
            Bundle in = source.readBundle(classLoader);
            // getString returns null for any key that is missing, so a field written as null comes
            // back as null.
            String title = in.getString("title");
            String description = in.getString("description");
            String userIdLabel = in.getString("user_id_label");
            String userId = in.getString("user_id");
            String reasonLabel = in.getString("reason_label");
            String reason = in.getString("reason");
            String dateLabel = in.getString("date_label");
            String date = in.getString("date");
            String detail = in.getString("detail");
            String csUrlReplaceText = in.getString("cs_url_replace_text");
            String csUrl = in.getString("cs_url");
            String csEmail = in.getString("cs_email");
            return new BanDetailProtocol(title, description, userIdLabel, userId, reasonLabel, reason, dateLabel, date, detail, csUrlReplaceText, csUrl, csEmail);
        }

        @Override
        public BanDetailProtocol[] newArray(int size) {
            // Returns an array of the requested size with every element null, as Parcel needs when
            // it reads arrays of this type.
            return new BanDetailProtocol[size];
        }
    };
}
