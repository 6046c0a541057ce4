/*
 * Carries one maintenance notice and, when a web page asks for "getMaintenanceInfo", passes it to
 * a JavaScript callback named in the URL. The handler formats localBeginDate and localEndDate as
 * separate date and time strings in the SDK display language, then calls the callback with
 * message, begin date, begin time, end date, end time, detail message, an empty string and
 * hideDate. All fields are final and set once in the constructor. writeToParcel and CREATOR move
 * them through a Bundle under the same keys, so the two key lists must stay in step.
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

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.scheme.SchemeHandler;
import com.pridalio.android.gamebase.result.StringUtil;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceProtocol implements SchemeHandler {
    public static final String TAG = "MaintenanceProtocol";
    public static final String SCHEME = "gamebase";
    public static final String ACTION = "getMaintenanceInfo";

    public final String message;
    public final String detailMessage;
    public final String beginDate;
    public final String endDate;
    public final String timeZone;
    /**
     * Epoch-millisecond instants given to java.util.Date for display; the string dates above
     * travel through parcels as given.
     */
    public final long localBeginDate;
    public final long localEndDate;
    public final String pageTypeCode;
    public final boolean hideDate;

    public MaintenanceProtocol(String message, String detailMessage, String beginDate, String endDate, String timeZone
            , long localBeginDate, long localEndDate, String pageTypeCode, boolean hideDate) {
        this.message = message;
        this.detailMessage = detailMessage;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.localBeginDate = localBeginDate;
        this.localEndDate = localEndDate;
        this.pageTypeCode = pageTypeCode;
        this.hideDate = hideDate;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Uri maintenanceInfoUri = Uri.parse(url);
        String callback = maintenanceInfoUri.getQueryParameter("callback");

        // Starts from the device default locale and switches to the display language code when it
        // is non-empty. For example, "ko" gives new Locale("ko"), which sets a language but no
        // country. Any exception from the lookup keeps the default.
        Locale locale = Locale.getDefault();

        try {
            String languageCode = GamebaseSystemInfo.getInstance().getDisplayLanguageCode();
            if (!StringUtil.isNullOrEmpty(languageCode)) {
                locale = new Locale(languageCode);
            }
        } catch (Exception e) {
            // keep the default locale
        }

        // Both DateFormat instances use the default time zone. Example: localBeginDate 0 in an
        // English locale with a UTC default yields a date like "Jan 1, 1970" and a LONG time like
        // "12:00:00 AM UTC".
        Date beginDate = new Date(localBeginDate);
        Date endDate = new Date(localEndDate);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);

        String beginLocalDateStr = dateFormat.format(beginDate);
        String beginLocalTimeStr = timeFormat.format(beginDate);
        String endLocalDateStr = dateFormat.format(endDate);
        String endLocalTimeStr = timeFormat.format(endDate);

        // With an empty callback, or one that fails CALLBACK_NAME, a warning is logged and true is
        // returned without running any script.
        if (TextUtils.isEmpty(callback) || !callback.matches(CALLBACK_NAME)) {
            Logger.w(TAG, "Maintenance callback parameter is empty or invalid.");
            return true;
        }

        // message and detailMessage pass through JSONObject.quote, which adds surrounding quotes
        // and escapes their contents. The four date and time strings sit between literal quotes,
        // and hideDate is written as true or false.
        String javascriptForMaintenance = "javascript:" + callback + "(" + JSONObject.quote(message) + ", \"" + beginLocalDateStr + "\", \"" + beginLocalTimeStr + "\", \"" + endLocalDateStr + "\", \"" + endLocalTimeStr + "\", " + JSONObject.quote(detailMessage) + ", \"\", " + hideDate + ")";
        Logger.d(TAG, "call " + javascriptForMaintenance);

        // Whatever value the script returns is handed to logError and logged at error level.
        webView.evaluateJavascript(javascriptForMaintenance, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                logError(s);
            }
        });

        return true;
    }

    public static void logError(String s) {
        Logger.e(TAG, s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Bundle keys written here must match the keys read in CREATOR.createFromParcel.
        Bundle out = new Bundle();
        out.putString("message", message);
        out.putString("detail_message", detailMessage);
        out.putString("begin_date", beginDate);
        out.putString("end_date", endDate);
        out.putString("time_zone", timeZone);
        out.putLong("local_begin_date", localBeginDate);
        out.putLong("local_end_date", localEndDate);
        out.putString("page_type_code", pageTypeCode);
        out.putBoolean("hide_date", hideDate);
        dest.writeBundle(out);
    }

    public static Parcelable.Creator<MaintenanceProtocol> CREATOR = new Parcelable.Creator<MaintenanceProtocol>() {
        @Override
        public MaintenanceProtocol createFromParcel(Parcel source) {
            // Reads the Bundle with this class's loader. Bundle getters return null for a missing
            // string key and 0 or false for a missing long or boolean key.
            ClassLoader classLoader = MaintenanceProtocol.class.getClassLoader();
            Bundle in = source.readBundle(classLoader);
            String message = in.getString("message");
            String detailMessage = in.getString("detail_message");
            String beginDate = in.getString("begin_date");
            String endDate = in.getString("end_date");
            String timeZone = in.getString("time_zone");
            long localBeginDate = in.getLong("local_begin_date");
            long localEndDate = in.getLong("local_end_date");
            String pageTypeCode = in.getString("page_type_code");
            boolean hideDate = in.getBoolean("hide_date");
            return new MaintenanceProtocol(message, detailMessage, beginDate, endDate, timeZone, localBeginDate, localEndDate, pageTypeCode, hideDate);
        }

        @Override
        public MaintenanceProtocol[] newArray(int size) {
            return new MaintenanceProtocol[size];
        }
    };
}
