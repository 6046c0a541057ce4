/*
 * Handles web view links with the "intent" scheme by turning them into Android intents.
 * shouldHandleCustomScheme parses the URL and narrows the intent to browsable activities. It
 * starts the intent if its package has a launch intent, or else opens the market details page for
 * that package. The Parcelable members carry no state, so a parceled handler is rebuilt as a fresh
 * instance.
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

public class IntentProtocol implements SchemeHandler {
    public static final String SCHEME = "intent";
    public static final String EMPTY = "";

    /**
     * Handles "intent" scheme URLs by launching the parsed intent,
     * or by opening the market page when its package can't be launched.
     */
    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d("IntentProtocol", "shouldHandleCustomScheme(" + url + ")");
        Validate.requireNonEmptyString(url, "url");

        Uri uri = Uri.parse(url);
        // The scheme check ignores case, so "INTENT:" links are handled too; URLs with other
        // schemes return false so the caller can handle them elsewhere.
        if (uri == null || !uri.getScheme().equalsIgnoreCase(SCHEME)) {
            return false;
        }

        boolean result = false;
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing the component and selector keep the URL from naming an
            // exact target, so the intent resolves only to browsable activities.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            Intent marketIntent = null;
            if (activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                activity.startActivity(intent);
            } else { // 지정된 패키지를 실행할 수 없는 경우, 마켓으로 이동
                marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                activity.startActivity(marketIntent);
            }
            // Set only after a start succeeds, so parse errors and missing activities both leave
            // the result false.
            result = true;
        } catch (URISyntaxException e) {
            Logger.i("IntentProtocol", "Intent parse error.", e);
        } catch (ActivityNotFoundException e) {
            Logger.i("IntentProtocol", "No activity found to handle intent.", e);
        }

        return result;
    }

    public static Parcelable.Creator<IntentProtocol> CREATOR = new Parcelable.Creator<IntentProtocol>() {

        @Override
        public IntentProtocol createFromParcel(Parcel source) {
            return new IntentProtocol();
        }

        @Override
        public IntentProtocol[] newArray(int size) {
            return new IntentProtocol[size];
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
