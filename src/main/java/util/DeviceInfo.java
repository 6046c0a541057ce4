package util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pridalio.android.paycologin.auth.AuthSession;

/**
 * What the payco login SDK reads of the device and the app (the app's context is the one that the
 * SDK was initialized with).
 */
public class DeviceInfo {
    /** True when some activity answers the action (e.g. the PAYCO app's login). */
    public static boolean isIntentResolvable(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static String getAppPackageName() {
        Context context = AuthSession.getInstance().getContext();
        // Before the session has a context, the package name is the empty string.
        return context != null ? context.getPackageName() : "";
    }

    /** The web view's user agent with the SDK's name and version at its end. */
    public static String getWebUserAgent(WebView webView, String name, String version) {
        String userAgent = webView.getSettings().getUserAgentString();
        // When the view gives no user agent, only "name/version" is returned.
        return (userAgent != null ? userAgent + " " : "") + name + "/" + version;
    }

    /** The SIM's phone number, or null without the permission or a number. */
    public static String getCarrierPhone() {
        Context context = AuthSession.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may also give null or an empty string when the SIM holds no number.
            return manager != null ? manager.getLine1Number() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
