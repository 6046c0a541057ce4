package app.indicator;

/**
 * 지표 데이터 필드 명 리스트
 */
public class FieldKeys {

    public static final String SDK_VERSION_KEY = "toastSDKVersion";
    public static final String PROJECT_ID_KEY = "tcProjectID";
    public static final String DEVICE_MODEL_KEY = "deviceModel";
    public static final String MANUFACTURER_KEY = "manufacturer";
    public static final String SCREEN_RES_KEY = "scrRes";
    public static final String PLATFORM_KEY = "platform";
    public static final String PLATFORM_VERSION_KEY = "platformVersion";
    public static final String APP_VERSION_KEY = "appVersion";
    public static final String APP_IDENTIFIER_KEY = "appIdentifier";
    public static final String NETWORK_TYPE_KEY = "networkType";
    public static final String IP_KEY = "ip";
    public static final String ANDROID_ID_KEY = "androidID";
    public static final String ADID_KEY = "adid";
    public static final String SETUP_ID_KEY = "setupID";
    public static final String INIT_ID_KEY = "initID";
    public static final String ACTIVITY_ID_KEY = "activityID";
    public static final String USER_ID_KEY = "userID";
    public static final String CARRIER_KEY = "carrier";
    public static final String CARRIER_CODE_KEY	= "carrierCode";
    public static final String DEVICE_COUNTRY_CODE_KEY	= "deviceCountryCode";
    public static final String USIM_COUNTRY_CODE_KEY	= "usimCountryCode";
    public static final String LANGUAGE_CODE_KEY	= "languageCode";
    public static final String APP_DETAIL_KEY = "appDetail";
    public static final String MAC_ADDR_KEY = "macAddr";
    public static final String BTH_LIST_KEY = "bthList";

    /**
     * Fields collected on every run unless the launching info excludes them.
     */
    public static final String[] DEFAULT_FIELDS = new String[] {
            SDK_VERSION_KEY, PROJECT_ID_KEY, DEVICE_MODEL_KEY, MANUFACTURER_KEY, SCREEN_RES_KEY, PLATFORM_KEY,
            PLATFORM_VERSION_KEY, APP_VERSION_KEY, APP_IDENTIFIER_KEY, NETWORK_TYPE_KEY, ANDROID_ID_KEY, ADID_KEY,
            SETUP_ID_KEY, INIT_ID_KEY, ACTIVITY_ID_KEY, DEVICE_COUNTRY_CODE_KEY, USIM_COUNTRY_CODE_KEY,
            CARRIER_KEY, CARRIER_CODE_KEY, LANGUAGE_CODE_KEY
    };
    /**
     * Fields added only when an optional policy names them, compared ignoring case.
     */
    public static final String[] OPTIONAL_FIELDS = new String[] {
            USER_ID_KEY, IP_KEY, APP_DETAIL_KEY, MAC_ADDR_KEY, BTH_LIST_KEY
    };

    /**
     * Returns the shared array itself, so writing into it changes the defaults for every later
     * call.
     */
    public static String[] getDefaultFields() {
        return DEFAULT_FIELDS;
    }

    /**
     * Returns the shared array itself; callers must not modify it.
     */
    public static String[] getOptionalFields() {
        return OPTIONAL_FIELDS;
    }
}
