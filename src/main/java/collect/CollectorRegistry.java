package collect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cynovio.core.CynoVioCore;
import cynovio.core.CynoVioSdk;

import device.DeviceInfo;

/**
 * The collectors of the indicator report. Each gives the value of the report field that
 * IndicatorCollector binds it to (FieldKeys, named in each comment); a collector whose value the
 * device does not give returns null, which the report sends as "unknown".
 */
public class CollectorRegistry {

    /** toastSDKVersion: the SDK's version. */
    public static final Collector CORE_VERSION = context -> CynoVioSdk.getVersion();

    /** tcProjectID: the project id of the app's meta-data. */
    public static final Collector CORE_SETTINGS = context -> CynoVioCore.getInstance().getProjectId();

    /** deviceModel. */
    public static final Collector MODEL = context -> DeviceInfo.getModel();

    /** manufacturer. */
    public static final Collector OS_VERSION = context -> DeviceInfo.getManufacturer();

    /** scrRes: the screen's width x height in pixels. */
    public static final Collector SCREEN_SIZE = context -> {
        // For example, a screen 1080 pixels wide and 2400 high gives "1080x2400".
        DisplayMetrics metrics = DeviceInfo.getDisplayMetrics2(context);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    };

    /** platform: "Android". */
    public static final Collector LANGUAGE = context -> DeviceInfo.getPlatform();

    /** platformVersion: the OS version. */
    public static final Collector COUNTRY = context -> DeviceInfo.getOsVersion();

    /** appVersion: the app's version name. */
    public static final Collector NETWORK_OPERATOR = context -> packageInfo(context).versionName;

    /** appIdentifier: the app's package name. */
    public static final Collector SIM_OPERATOR = Context::getPackageName;

    /** networkType: the active network's type (WIFI, MOBILE, ...), null offline. */
    public static final Collector NETWORK_TYPE = context -> {
        // A network that exists but is not connected counts as offline and gives null.
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : null;
    };

    /** ip: the device's first IPv4 address that is not a loopback one. */
    public static final Collector ADVERTISING_ID = context -> {
        // Interfaces and addresses are walked in the system's order, and IPv6 addresses are
        // skipped.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        // A device whose only IPv4 address is loopback gives null.
        return null;
    };

    /** androidID. */
    public static final Collector DEVICE_ID = DeviceInfo::getAndroidId;

    /** adid: the advertising id, which only Play services give, so none. */
    public static final Collector PUSH_ID = context -> null;

    /** setupID: the installation id that the core keeps. */
    public static final Collector SETUP_ID = context -> CynoVioCore.getInstance().getInstallationId(context);

    /** initID: the id of this start of the core. */
    public static final Collector INIT_ID = context -> CynoVioCore.getInstance().getInstanceId();

    /** activityID: the session id. */
    public static final Collector ACTIVITY_ID = context -> CynoVioCore.getInstance().getSessionId();

    /** userID. */
    public static final Collector USER_ID = context -> CynoVioCore.getInstance().getUserId();

    /** carrier: the network operator's name. */
    public static final Collector PHONE_NUMBER = context -> telephony(context).getNetworkOperatorName();

    /** carrierCode: the network operator's MCC and MNC. */
    public static final Collector SUBSCRIBER_ID = context -> telephony(context).getNetworkOperator();

    /** deviceCountryCode: the country of the device's locale. */
    public static final Collector UUID = context -> Locale.getDefault().getCountry();

    /** usimCountryCode: the SIM's country. */
    public static final Collector IMEI = context -> telephony(context).getSimCountryIso();

    /** languageCode: the language of the device's locale. */
    public static final Collector DEVICE_KEY = context -> Locale.getDefault().getLanguage();

    /** appDetail: the app's version code and install and update times (JSON). */
    public static final Collector APP_DETAILS_COLLECTOR = context -> {
        PackageInfo info = packageInfo(context);
        Map<String, Object> detail = new LinkedHashMap<>();
        // This is a long version code, so an app with versionCode 42 and no major version gives
        // 42.
        detail.put("versionCode", info.getLongVersionCode());
        // Both times are milliseconds since the epoch, and equal values mean the app was never
        // updated.
        detail.put("firstInstallTime", info.firstInstallTime);
        detail.put("lastUpdateTime", info.lastUpdateTime);
        // Keys follow the LinkedHashMap order: versionCode, firstInstallTime, lastUpdateTime.
        return new JSONObject(detail).toString();
    };

    /** macAddr: the Wi-Fi MAC address. */
    @SuppressWarnings("deprecation")
    public static final Collector IDENTIFIER_COLLECTOR = context ->
            context.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();

    /** bthList: the names of the paired Bluetooth devices (JSON). */
    public static final Collector BLUETOOTH_COLLECTOR = context -> {
        // A device without Bluetooth has no adapter, which gives null rather than an empty list.
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        if (adapter == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        // Only bonded devices are listed, and a device whose name the system does not give is put
        // as null.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            names.add(device.getName());
        }
        // An adapter with no paired devices gives "[]", not null.
        return new JSONArray(names).toString();
    };

    /**
     * Flags 0 reads the app's own package, and NameNotFoundException passes on to the collector's
     * caller.
     */
    public static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static TelephonyManager telephony(Context context) {
        return context.getSystemService(TelephonyManager.class);
    }
}
