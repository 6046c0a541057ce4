/*
 * Provides the static toolkit for an offerwall integration. It opens the offerwall screen, builds
 * request strings, collects device identifiers and encrypts them with a key kept in shared
 * preferences, tracks pending app-install offers, and runs two background point requests. Storage
 * and device queries mostly go through runAction, a string-keyed dispatcher over one
 * SharedPreferences file. The install list is a '#'-separated string of
 * 'flexcode|media|package|timestamp' records; saveCpiRecord writes it and launchPendingCpi prunes
 * it, each on its own thread with no locking between them. The point tasks share static result
 * fields, which each constructor resets and each doInBackground fills.
 */
package app.auth3;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The Application subclass only adds MultiDex setup; everything else is static and can be called
 * with any Context.
 */
public class OfferWallApplication extends Application {

    /**
     * Name of the single private preferences file that every runAction storage case uses, holding
     * the AES key, the saved account and the install list among other values.
     */
    public static final String PREFS_NAME = "FlexOfferArea";

    /**
     * Sent as the sdkver parameter by g_str.
     */
    public static final String SDK_VER = "4.1.2";
    /**
     * get_url returns this HTTPS gate on API 21 and later and the plain HTTP variant below it.
     */
    public static final String FLEX_GATE_URL_O = "https://api.rewardhub.example/offerwall/index.php";
    public static final String FLEX_GATE_URL_X = "http://api.rewardhub.example/offerwall/index.php";

    /**
     * Base hosts joined with the two point paths by the tasks, chosen by the same API 21 split as
     * get_url.
     */
    public static final String FLEX_CHECK_USER_URL_01 = "https://api.rewardhub.example";
    public static final String FLEX_CHECK_USER_URL_02 = "http://api.rewardhub.example";
    public static final String FLEX_CHECK_USER_PATH = "/point/userpoint_check.php";
    public static final String FLEX_USE_POINT_PATH = "/point/userpoint_use.php";

    /**
     * Public and mutable, so other code can replace these prompt texts at runtime.
     */
    public static String ACCOUNT_MESSAGE = "보다 많은 광고 참여를 위해 사용하시는 구글 계정을 선택해 주세요.";
    public static String PERMISSION_MESSAGE = "사용자 인증을 위한\\n장치 식별 정보 확인을 위해 권한을 모두 허용해 주세요!";

    /**
     * Results for CheckPointTask: its constructor resets both, doInBackground sets rewardKey, and
     * onPostExecute passes both to the callback; UsePointTask also posts rewardKey, so it sends
     * whatever the last check stored.
     */
    public static String rewardKey   = "";
    public static int    point       = 0;
    /**
     * Filled by UsePointTask from its parameters and handed to PointUseCallback; totalPoint is
     * derived as purchasePoint times purchaseCount.
     */
    public static String itemName    = "";
    public static String itemId      = "";
    public static int    purchasePoint = 0;
    public static int    purchaseCount = 0;
    public static int    totalPoint    = 0;

    /**
     * Only the API level decides the scheme; both URLs point at the same path.
     */
    public static String get_url() {
        String url;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            url = FLEX_GATE_URL_X;
        } else {
            url = FLEX_GATE_URL_O;
        }
        return url;
    }

    /**
     * Values are appended raw with no URL encoding, so callers must pass encoded text. Example:
     * g_str(ctx, "u1", "1", "abc") gives "sdkver=4.1.2&offercode=<meta-data
     * value>&userkey=u1&screenmode=1&flexcode=abc"; a missing offercode key appends "null".
     */
    public static String g_str(Context context, String a, String b, String c) {
        String str = "";
        str += "sdkver=" +SDK_VER;
        str += "&offercode=" + OfferWallApplication.getOfferCode(context);
        str += "&userkey=" + a;
        str += "&screenmode=" + b;
        str += "&flexcode=" + c;
        return str;
    }

    /**
     * Argument order differs from g_str: here a is the flexcode, b the userkey and c the screen
     * mode. FLAG_ACTIVITY_NEW_TASK lets the call start the activity from a non-Activity context
     * such as the Application.
     */
    public static void offer(Context context, String a, String b, String c) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("flexcode", a);
        intent.putExtra("userkey", b);
        intent.putExtra("ScreenMode", c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the "offercode" entry of the manifest meta-data. When the app has no meta-data,
     * metaData is null and the caught NullPointerException yields "". When the bundle exists but
     * lacks the key, getString returns null, so callers can receive null.
     */
    public static String getOfferCode(Context context) {
        String offerCode = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            offerCode = bundle.getString("offercode");
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }
        return offerCode;
    }

    /**
     * Returns "error" only for the repairable Play services case. Other failures give "" from
     * getAdvertisingId. The lookup blocks, so the tasks call it from doInBackground.
     */
    public static String getAdvertisingIdSafe(Context context) {
        String advIdSafe = "error";
        try {
            advIdSafe = getAdvertisingId(context);
        } catch (GooglePlayServicesRepairableException ignored) {
        }
        return advIdSafe;
    }

    /**
     * "ok" means the package has a launch intent, so an installed package without a launcher
     * activity reports "no".
     */
    public static String checkPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        String resultStr = "";
        if (intent == null) {
            resultStr = "no";
        } else {
            resultStr = "ok";
        }
        return resultStr;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidIdHash(Context context) {
        String aesKey = get_aes_key(context);
        String andro_id = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            andro_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (andro_id == null) {
            andro_id = "";
        }
        String encData = "";
        if(!aesKey.equals("") && !andro_id.equals("")) {
            try {
                encData = AesEncryptor.encrypt(andro_id, aesKey);
            } catch (Exception ignored) {
            }
        }
        return encData;
    }

    /**
     * Prefers the account saved under "google_account" by runAction "google". Otherwise, with
     * GET_ACCOUNTS available, it keeps the name of the last account in the device list, whatever
     * its type: accounts [a, b] give b. The result is encrypted like the other hash methods, and
     * "" is the failure value.
     */
    public static String getGoogleAccountHash(Context context) {
        String aesKey = get_aes_key(context);
        String google_account = OfferWallApplication.runAction(context,"get","google_account", "");
        // 저장된 계정이 없으면 기기의 계정 목록에서 가져오기
        if ((google_account == null || google_account.equals("")) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)) {
            Account[] accts = AccountManager.get(context.getApplicationContext()).getAccounts();
            for (Account acc:accts){
                google_account = acc.name;
            }
        }
        if (google_account == null) {
            google_account = "";
        }
        String encData = "";
        if(!aesKey.equals("") && !google_account.equals("")) {
            try {
                encData = AesEncryptor.encrypt(google_account, aesKey);
            } catch (Exception ignored) {
            }
        }
        return encData;
    }

    /**
     * Reports "wifi" when Wi-Fi has a nonzero IP and is CONNECTED or OBTAINING_IPADDR. Otherwise
     * it reports "lte" when the mobile network info is connected, and "no" in all other cases.
     * Both tasks skip the request on "no".
     */
    public static String getNetworkType(Context context) {
        String networkType;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connManager != null;
        // This holds the TYPE_MOBILE network info, which the second branch tests.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiInfo.getIpAddress() != 0 && (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) ) {
            networkType = "wifi";
        } else if (mWifi.isConnected()) {
            networkType = "lte";
        } else {
            networkType = "no";
        }
        return networkType;
    }

    /**
     * Returns "" when Play services is missing or an I/O error occurs. Only the repairable
     * exception reaches the caller, which getAdvertisingIdSafe turns into "error".
     */
    public static String getAdvertisingId(Context context) throws GooglePlayServicesRepairableException {
        AdvertisingIdClient.Info idInfo;
        String advId = "";
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advId = idInfo.getId();
        } catch (IOException | GooglePlayServicesNotAvailableException ignored) {
        }
        return advId;
    }

    /**
     * Runs on a new thread. It walks the stored install records from last to first, reporting and
     * dropping each one whose package now has a launch intent. Example: with "A|m|p1|t#B|m|p2|t#"
     * and only p2 installed, ResultReporter gets (B, m) and "A|m|p1|t#" is saved.
     */
    public static void launchPendingCpi(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder newStack = new StringBuilder();
                // 이전 저장 값 가져오기
                String cpistr = runAction(context,"get","FlexCheckCpi", "");
                // String.split drops the trailing empty element after the final '#'. A stored
                // string without any '#' falls through, and "" is saved over it.
                if (cpistr.contains("#")) {
                    String[] elems = cpistr.split("#");
                    int els = elems.length;
                    if (els != 0) {
                        for (int i = els - 1; i >= 0; i--) {
                            String elem = elems[i];
                            if (elem.contains("|")) {
                                // A record needs at least three '|' fields, because index 2 holds
                                // the package name checked for installation.
                                String[] data = elem.split("\\|");
                                String status = checkPackageInstalled(context, data[2]);
                                if (status.equals("ok")) {
                                    // 설치된 앱은 결과를 보내고 목록에서 뺌
                                    new Thread(new ResultReporter(context, data[0], data[1])).start();
                                } else {
                                    // Records are inserted at the front during the reverse walk,
                                    // so the kept ones stay in their original order.
                                    newStack.insert(0, elem + "#");
                                }
                            } else {
                                newStack.insert(0, elem + "#");
                            }
                        }
                    }
                }
                // Saving always happens, even when nothing changed, so a list with every package
                // installed becomes "".
                runAction(context, "save", "FlexCheckCpi", newStack.toString());
            }
        }).start();
    }

    @SuppressLint("HardwareIds")
    public static String getSerialHash(Context context) {
        String serNo = "";
        String aesKey = get_aes_key(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            serNo = Build.getSerial();
        } else {
            serNo = Build.SERIAL;
        }
        if (serNo == null) {
            serNo = "";
        }
        String encData = "";
        if(!aesKey.equals("") && !serNo.equals("")) {
            try {
                encData = AesEncryptor.encrypt(serNo, aesKey);
            } catch (Exception ignored) {
            }
        }
        return encData;
    }

    @SuppressLint("HardwareIds")
    public static String getImeiHash(Context context) {
        String realDevId = "";
        String aesKey = get_aes_key(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert telephonyManager != null;
            realDevId = telephonyManager.getDeviceId();
            if (realDevId == null) {
                realDevId = "";
            }
        }
        String encData = "";
        if(!aesKey.equals("") && !realDevId.equals("")) {
            try {
                encData = AesEncryptor.encrypt(realDevId, aesKey);
            } catch (Exception ignored) {
            }
        }
        return encData;
    }

    /**
     * Widevine DRM 정보 반환. "widevine" 이면 디바이스 ID, 그 외에는 보안 레벨.
     */
    @SuppressLint("WrongConstant")
    public static String getDrmInfo(String type) {
        String deviceId = "";
        String securityLevel = "";
        // Widevine DRM scheme UUID
        UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        try {
            // Any failure, such as an unsupported scheme or a missing property, is caught as a
            // Throwable and leaves both values "".
            MediaDrm drm = new MediaDrm(widevineUuid);
            deviceId = Base64.encodeToString(drm.getPropertyByteArray("deviceUniqueId"), Base64.NO_WRAP).trim();
            securityLevel = drm.getPropertyString("securityLevel");
            // close exists from API 28; older releases free the session with release instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drm.close();
            } else {
                drm.release();
            }
        } catch (Throwable ignored) {
        }
        // Only the exact string "widevine" selects the Base64 device id; any other type returns
        // the security level.
        if (type.equals("widevine")) {
            return deviceId;
        }
        return securityLevel;
    }

    /**
     * Runs on a new thread and prepends a new record with the current time in milliseconds. Of the
     * old records it examines only the first 10, keeping those with a non-empty package different
     * from bundle and an age under 86,400,000 ms (24 hours). Example: a record stamped 90,000,000
     * ms ago is dropped, so re-saving the same package replaces its older entry.
     */
    public static void saveCpiRecord(final Context context, final String flexCode, final String media, final String bundle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 이전 저장 값 가져오기
                String cpistr = OfferWallApplication.runAction(context,"get","FlexCheckCpi", "");
                long timeStamp = System.currentTimeMillis();
                StringBuilder newStack = new StringBuilder();
                if (cpistr == null || cpistr.equals("")) {
                    newStack = new StringBuilder(flexCode + "|" + media + "|" + bundle + "|" + timeStamp + "#");
                } else {
                    // 앞쪽 10개 중 다른 패키지이고 24시간이 지나지 않은 기록만 남기고 새 기록을 맨 앞에 추가
                    if (cpistr.contains("#")) {
                        String[] elems = cpistr.split("#");
                        int els = elems.length;
                        if (els != 0) {
                            String elem;
                            String[] data;
                            long t;
                            // Capping at 10 means records beyond the tenth are discarded on every
                            // save, so the list never grows past 11 entries.
                            if (els >= 10) els = 10;
                            for (int i = els - 1; i >= 0; i--) {
                                elem = elems[i];
                                if (elem.contains("|")) {
                                    data = elem.split("\\|");
                                    if ((data[2] != null && !data[2].equals("")) && !(data[2].equals(bundle))) {
                                        // The fourth field must parse as a long timestamp, as
                                        // written by this method.
                                        t = timeStamp - Long.parseLong(data[3]);
                                        if (t < 86400000) {
                                            newStack.insert(0, elems[i] + "#");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Both branches end with the new record first: alone when nothing survived,
                    // otherwise ahead of the kept records.
                    if (newStack.toString().equals("")) {
                        newStack = new StringBuilder(flexCode + "|" + media + "|" + bundle + "|" + timeStamp + "#");
                    } else {
                        newStack.insert(0, flexCode + "|" + media + "|" + bundle + "|" + timeStamp + "#");
                    }
                }
                runAction(context, "save", "FlexCheckCpi", newStack.toString());
            }
        }).start();
    }

    /**
     * JavaScript URLs for a WebView to load; spot is placed inside single quotes without escaping,
     * so it must not contain a quote.
     */
    public static String getResumeScript()                    { return "javascript:func_resume();"; }
    public static String getBackScript()                      { return "javascript:func_back();"; }
    public static String getAlertActionScript(String spot)    { return "javascript:func_alert_action('" + spot  + "');";}
    public static String getConfirm1Script(String spot)    { return "javascript:func_confirm1('" + spot  + "');"; }
    public static String getConfirm2Script(String spot)    { return "javascript:func_confirm2('" + spot  + "');"; }
    public static String getConfirm3Script(String spot)    { return "javascript:func_confirm3('" + spot  + "');"; }
    public static String getPermissionErrorScript()           { return "javascript:func_permission_err();"; }
    public static String getPermissionOkScript()              { return "javascript:func_permission_ok();"; }
    public static String getPauseScript()                     { return "javascript:func_pause();"; }

    /**
     * Passes the offer code and reward key; the task reads only params[1] and looks the offer code
     * up again itself.
     */
    public static void checkUserPoint(Context context, String rewardKey, PointCheckCallback callback) {
        String offerCode = getOfferCode(context);
        new CheckPointTask(context, callback).execute(new String[]{offerCode, rewardKey});
    }

    /**
     * The counts travel as strings through execute and are parsed back with Integer.parseInt in
     * doInBackground.
     */
    public static void useUserPoint(Context context, String itemName, String itemId, int purchasePoint, int purchaseCount, PointUseCallback callback) {
        String pointStr = String.valueOf(purchasePoint);
        String countStr = String.valueOf(purchaseCount);
        String offerCode = getOfferCode(context);
        new UsePointTask(context, callback).execute(new String[]{offerCode, itemName, itemId, pointStr, countStr});
    }

    /**
     * 이름으로 요청된 동작을 실행하고 결과 문자열을 반환. 알 수 없는 동작은 "error".
     */
    public static String runAction(Context context, String action, String arg1, String arg2) {
        String resultStr;
        ClipboardManager clipboardManager;
        ClipData clipData;
        switch (action){
            case "get_cpi" :
                // Same result as "get" with key "FlexCheckCpi".
                resultStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("FlexCheckCpi", "");
                break;
            case "check_pack" :
                resultStr = checkPackageInstalled(context, arg1);
                break;
            case "internet" :
                resultStr = getNetworkType(context);
                break;
            case "google" :
                // Stores arg1 as the account that getGoogleAccountHash prefers over the device
                // account list.
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .edit().putString("google_account", arg1).apply();
                resultStr = "ok";
                break;
            case "get_google" :
                resultStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("google_account", "");
                break;
            case "toast" :
                Toast.makeText(context.getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
                resultStr = "ok";
                break;
            case "toast1" :
                Toast.makeText(context.getApplicationContext(), "사용자 인증을 위한\\n장치 식별 정보 확인을 위해 권한을 모두 허용해 주세요!", Toast.LENGTH_SHORT).show();
                resultStr = "ok";
                break;
            case "outlink":
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg1)));
                resultStr = "ok";
                break;
            case "save" :
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(arg1, arg2).apply();
                resultStr = "ok";
                break;
            case "get" :
                resultStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(arg1, "");
                break;
            case "remove" :
                // Writes "" instead of deleting the key, which "get" cannot tell apart from a
                // missing key.
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(arg1, "").apply();
                resultStr = "ok";
                break;
            case "text_copy" :
                clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                assert (clipboardManager != null);
                clipData = ClipData.newPlainText("text", arg2);
                clipboardManager.setPrimaryClip(clipData);
                // An empty arg1 copies silently; any other text is shown as the confirmation
                // toast.
                if(!arg1.equals("")) {
                    Toast.makeText(context.getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
                }
                resultStr = "ok";
                break;
            case "text_paste" :
                clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                assert (clipboardManager != null);
                clipData = clipboardManager.getPrimaryClip();
                assert (clipData != null);
                // Returns the text of the first item of the current primary clip.
                resultStr = clipData.getItemAt(0).getText().toString();
                break;
            case "send_sms":
                Intent sms_intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "sms:" ));
                sms_intent.setType( "vnd.android-dir/mms-sms" );
                sms_intent.putExtra( "address", "" );
                try {
                    // arg1 arrives URL-encoded and is decoded into the message body; if decoding
                    // throws, the body extra is left out.
                    sms_intent.putExtra("sms_body", URLDecoder.decode(arg1, "UTF-8"));
                } catch (UnsupportedEncodingException ignored) {
                }
                context.startActivity(sms_intent);
                resultStr = "ok";
                break;
            case "more_appver":
                PackageInfo pi;
                try {
                    pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Returns early with "" when the package cannot be found, skipping the shared
                    // return.
                    return "";
                }
                String appver = pi.versionName;
                if (appver == null) {
                    appver = "";
                }
                resultStr = appver;
                break;
            case "more_finger":
                resultStr = Build.FINGERPRINT;
                if (resultStr == null) {
                    resultStr = "";
                }
                break;
            case "more_model":
                resultStr = Build.MODEL;
                if (resultStr == null) {
                    resultStr = "";
                }
                break;
            case "more_mft":
                resultStr = Build.MANUFACTURER;
                if (resultStr == null) {
                    resultStr = "";
                }
                break;
            case "more_lang":
                Locale sysLocale;
                sysLocale = context.getResources().getConfiguration().locale;
                // The language comes from the resource configuration's locale, for example "ko" or
                // "en".
                resultStr = sysLocale.getLanguage();
                break;
            case "more_osver":
                resultStr = Build.VERSION.RELEASE;
                if (resultStr == null) {
                    resultStr = "";
                }
                break;
            case "more_usim":
                TelephonyManager mTelMgr = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
                assert mTelMgr != null;
                int usimStatus = mTelMgr.getSimState();
                // Only SIM_STATE_ABSENT maps to "no"; every other state, including unknown,
                // reports "ok".
                if (usimStatus == TelephonyManager.SIM_STATE_ABSENT) {
                    resultStr = "no";
                } else {
                    resultStr = "ok";
                }
                break;
            case "more_rooting":
                String result = "no";
                try {
                    // Starting a process named "super" counts as "ok"; if exec throws, for example
                    // when no such command exists, the result stays "no".
                    Runtime.getRuntime().exec("super");
                    result = "ok";
                } catch (Exception ignored) {
                }
                resultStr = result;
                break;
            default:
                // Any unmatched action name, including a null-free typo, returns "error" rather
                // than throwing.
                resultStr = "error";
        }
        return resultStr;
    }

    /**
     * The key is read from preferences under "flexAesKey". While it is empty, every hash method
     * returns "".
     */
    public static String get_aes_key(Context context) {
        return runAction(context, "get", "flexAesKey", "");
    }

    @Override
    public void attachBaseContext(Context context) {
        // MultiDex.install runs after super so the base context is in place before secondary dex
        // files load.
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    /**
     * Posts an item purchase to the use-point path and reports success or failure to
     * PointUseCallback on the main thread.
     */
    public static class UsePointTask extends AsyncTask<String, Object, String> {
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public PointUseCallback callback;

        /**
         * Resets the shared static item fields when the task is created, before execute fills them
         * on the worker thread.
         */
        public UsePointTask(Context context, PointUseCallback callback) {
            this.context = context;
            this.callback = callback;
            itemName = "";
            itemId = "";
            purchasePoint = 0;
            purchaseCount = 0;
            totalPoint = 0;
        }

        @Override
        public String doInBackground(String... params) {
            // params[0], the offer code, is not read; the request body calls getOfferCode again.
            itemName = params[1];
            itemId = params[2];
            purchasePoint = Integer.parseInt(params[3]);
            purchaseCount = Integer.parseInt(params[4]);
            // Example: 150 points times 3 items gives totalPoint 450.
            totalPoint = purchasePoint * purchaseCount;
            StringBuilder builder = new StringBuilder();
            // With no network the request is skipped, the response stays "" and onFailure receives
            // "".
            if (!getNetworkType(context).equals("no")) {
                String url;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    url = FLEX_CHECK_USER_URL_02 + FLEX_USE_POINT_PATH;
                } else {
                    url = FLEX_CHECK_USER_URL_01 + FLEX_USE_POINT_PATH;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        // Field values are concatenated without URL encoding, and each identifier
                        // lookup runs on this worker thread.
                        String body = "offercode=" + getOfferCode(context)
                                + "&rewardkey=" + rewardKey
                                + "&itemid=" + itemId
                                + "&purchasecnt=" + purchaseCount
                                + "&purchasepoint=" + purchasePoint
                                + "&adid=" + getAdvertisingIdSafe(context)
                                + "&model=" + runAction(context, "user_model", "", "")
                                + "&sdkver=" + runAction(context, "more_appver", "", "")
                                + "&networktype=" + getNetworkType(context)
                                + "&osver=" + runAction(context, "more_osver", "", "")
                                + "&serial=" + getSerialHash(context)
                                + "&manufacturer=" + runAction(context, "more_mft", "", "")
                                + "&rutings=" + runAction(context, "more_rooting", "", "")
                                + "&usim=" + runAction(context, "more_usim", "", "")
                                + "&lang=" + runAction(context, "more_lang", "", "")
                                + "&data_imei_enc=" + getImeiHash(context)
                                + "&data_android_enc=" + getAndroidIdHash(context);
                        outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            String response = builder.toString();
            // Only the text before the first '|' is returned. For example, "1000|done" yields
            // "1000".
            return response.contains("|") ? response.split("\\|")[0] : response;
        }

        @Override
        public void onPostExecute(String result) {
            // "1000" is the only success code; any other text, including "", goes to onFailure as
            // the failure result.
            if (result.equals("1000")) {
                callback.onSuccess(itemName, itemId, purchasePoint, purchaseCount, totalPoint);
            } else {
                callback.onFailure(itemId, purchaseCount, result);
            }
        }
    }

    /**
     * Asks the check-point path about a reward key and reports to PointCheckCallback on the main
     * thread.
     */
    public static class CheckPointTask extends AsyncTask<String, Object, String> {
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public PointCheckCallback callback;

        /**
         * Clears rewardKey and point before the request so a failed run does not report old
         * values.
         */
        public CheckPointTask(Context context, PointCheckCallback callback) {
            this.context = context;
            this.callback = callback;
            rewardKey = "";
            point = 0;
        }

        @Override
        public String doInBackground(String... params) {
            // Stores the key in the static field, where onPostExecute reads it and UsePointTask
            // later posts it.
            rewardKey = params[1];
            StringBuilder builder = new StringBuilder();
            if (!getNetworkType(context).equals("no")) {
                String url;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    url = FLEX_CHECK_USER_URL_02 + FLEX_CHECK_USER_PATH;
                } else {
                    url = FLEX_CHECK_USER_URL_01 + FLEX_CHECK_USER_PATH;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        String body = "offercode=" + getOfferCode(context)
                                + "&rewardkey=" + rewardKey
                                + "&adid=" + getAdvertisingIdSafe(context)
                                + "&model=" + runAction(context, "user_model", "", "")
                                + "&sdkver=" + runAction(context, "more_appver", "", "")
                                + "&networktype=" + getNetworkType(context)
                                + "&osver=" + runAction(context, "more_osver", "", "")
                                + "&serial=" + getSerialHash(context)
                                + "&manufacturer=" + runAction(context, "more_mft", "", "")
                                + "&rutings=" + runAction(context, "more_rooting", "", "")
                                + "&usim=" + runAction(context, "more_usim", "", "")
                                + "&lang=" + runAction(context, "more_lang", "", "")
                                + "&data_imei_enc=" + getImeiHash(context)
                                + "&data_android_enc=" + getAndroidIdHash(context);
                        outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            String response = builder.toString();
            // Same parsing as UsePointTask: the first '|' field, or the whole response when there
            // is no '|'.
            return response.contains("|") ? response.split("\\|")[0] : response;
        }

        @Override
        public void onPostExecute(String result) {
            // On success the callback gets the stored rewardKey and the static point value.
            if (result.equals("1000")) {
                callback.onSuccess(rewardKey, point);
            } else {
                callback.onFailure(result);
            }
        }
    }
}
