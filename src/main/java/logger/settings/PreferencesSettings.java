/*
 * Stores settings as one JSON string per app key in a private SharedPreferences file and rebuilds
 * a settings object from that string. save serializes any LoggerSettings into a JSONObject and
 * writes it through writeToPreferences. load reads the string back and, when one is present,
 * parses it through the constructors, where every absent key takes its interface default.
 * ConsoleSettings.load calls save after a successful remote fetch and load when the fetch fails,
 * and the instance load method is empty because the values are fixed at construction.
 */
package logger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.Environment2;
import core.LogLevel;

import cynovio.core.ServiceZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger의 setting 정보를 {@link SharedPreferences}에서 관리하는 클래스.<br>
 * 콘솔의 설정을 불러올 수 없을 때, 저장해 둔 설정을 불러온다.
 */
public class PreferencesSettings extends BaseSettings {
    /**
     * Name of the single preferences file; each app key is a separate entry in it, so the settings
     * of several projects live side by side.
     */
    public static final String PREFERENCES_NAME = "com.pridalio.logger.LoggerSettings.Preferences";

    /**
     * JSON keys shared by save and the constructor; renaming one makes previously stored entries
     * read back with the default for that field.
     */
    public static final String KEY_API_VERSION = "apiVersion";

    public static final String KEY_NORMAL_LOG_ENABLED = "enabledNormalLog";
    public static final String KEY_SESSION_LOG_ENABLED = "enabledSessionLog";
    public static final String KEY_CRASH_LOG_ENABLED = "enabledCrashLog";

    public static final String KEY_LOG_LEVEL_FILTER_ENABLED = "enabledLogLevelFilter";
    public static final String KEY_LOG_TYPE_FILTER_ENABLED = "enabledLogTypeFilter";
    public static final String KEY_DUPLICATE_LOG_FILTER_ENABLED = "enabledDuplicateLogFilter";

    public static final String KEY_FILTER_LOG_LEVEL = "filterLogLevel";
    public static final String KEY_FILTER_LOG_TYPES = "filterLogTypes";
    public static final String KEY_DUPLICATE_LOG_EXPIRE_TIME = "duplicateLogExpireTime";

    public static final String KEY_NETWORK_INSIGHTS_ENABLED = "enabledNetworkInsights";
    public static final String KEY_NETWORK_INSIGHTS_URLS = "networkInsightsUrls";

    public static final String NAME = "Preferences";

    //----------------------------------------------------------------------------------------------
    // load, save
    // 불러오기, 저장
    //----------------------------------------------------------------------------------------------
    /**
     * Creates the {@link PreferencesSettings} object to manage users' settings from the Preferences storage.<br>
     * Preferences에 저장한 사용자 설정 정보를 관리하는 {@link PreferencesSettings} 생성한다.
     *
     * @param context Application context in Android - 안드로이드에서의 애플리케이션 컨텍스트
     * @param appKey project key - 프로젝트의 AppKey
     *
     * @return the LoggerSettings object creates from the Preferences - Preferences로 부터 생성된 설정 정보
     * @throws JSONException a JSONexception that handles obtaining users' settings via Json - 사용자 설정 정보를 얻어오는 Json 예외처리
     */
    @Nullable
    public static LoggerSettings load(@NonNull Context context, @NonNull String appKey) throws JSONException {
        // Returns null both when nothing was stored and when the stored string is empty; malformed
        // JSON instead surfaces as a JSONException from the constructor.
        final String json = readFromPreferences(context, appKey);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new PreferencesSettings(json);
    }

    /**
     * Saves the given setting information to Preferences.<br>
     * Preferences에 주어진 사용자 설정 정보를 저장한다.
     *
     * @param context Application context in Android - 안드로이드에서의 애플리케이션 컨텍스트
     * @param appKey project key - 프로젝트의 AppKey
     * @param settings user settings information - 사용자 설정 정보
     *
     * @throws JSONException a JSONexception that handles obtaining users' settings via Json - 사용자 설정 정보를 얻어오는 Json 예외처리
     */
    public static void save(@NonNull Context context, @NonNull String appKey,
                     @NonNull LoggerSettings settings) throws JSONException{
        JSONObject root = new JSONObject();
        // putOpt skips null values, so a null apiVersion or filter level is left out and reads
        // back as its default.
        root.putOpt(KEY_API_VERSION, settings.getApiVersion());

        root.putOpt(KEY_NORMAL_LOG_ENABLED, settings.isNormalLogEnabled());
        root.putOpt(KEY_SESSION_LOG_ENABLED, settings.isSessionLogEnabled());
        root.putOpt(KEY_CRASH_LOG_ENABLED, settings.isCrashLogEnabled());

        root.putOpt(KEY_LOG_LEVEL_FILTER_ENABLED, settings.isLogLevelFilterEnabled());
        root.putOpt(KEY_LOG_TYPE_FILTER_ENABLED, settings.isLogTypeFilterEnabled());
        root.putOpt(KEY_DUPLICATE_LOG_FILTER_ENABLED, settings.isDuplicateLogFilterEnabled());

        // The LogLevel object is stored in its string form, and the constructor turns it back
        // through LogLevel.fromStringOrDefault.
        root.putOpt(KEY_FILTER_LOG_LEVEL, settings.getFilterLogLevel());
        root.putOpt(KEY_DUPLICATE_LOG_EXPIRE_TIME, settings.getDuplicateLogExpireTime());

        // A null list writes no key, while an empty list writes an empty array, so after a round
        // trip null stays null and empty stays empty.
        List<String> logTypeNames = settings.getFilterLogTypes();
        if (logTypeNames != null) {
            JSONArray logTypes = new JSONArray();
            for (String logType : logTypeNames) {
                logTypes.put(logType);
            }
            root.putOpt(KEY_FILTER_LOG_TYPES, logTypes);
        }

        root.putOpt(KEY_NETWORK_INSIGHTS_ENABLED, settings.isNetworkInsightsEnabled());
        List<String> networkInsightsUrls = settings.getNetworkInsightsUrls();
        if (networkInsightsUrls != null) {
            JSONArray urls = new JSONArray();
            for (String url : networkInsightsUrls) {
                urls.put(url);
            }
            root.putOpt(KEY_NETWORK_INSIGHTS_URLS, urls);
        }

        // Writes the JSON under the app key, replacing any earlier entry for that key.
        writeToPreferences(context, appKey, root.toString());
    }

    public static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeToPreferences(@NonNull Context context, @NonNull String appKey,
                                           @NonNull String jsonStringSetting) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(appKey, jsonStringSetting);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after save already sees the new string.
        editor.apply();
    }

    public static String readFromPreferences(@NonNull Context context, @NonNull String appKey) {
        SharedPreferences pref = getPreferences(context);
        // null when this app key has never been saved.
        return pref.getString(appKey, null);
    }

    //----------------------------------------------------------------------------------------------
    // Constructor
    // 생성자
    //----------------------------------------------------------------------------------------------
    public PreferencesSettings(@NonNull String json) throws JSONException {
        // Throws JSONException for text that is not a JSON object; the JSONObject constructor
        // below reads with opt methods and catches its own getString failures.
        this(new JSONObject(json));
    }

    public PreferencesSettings(@NonNull JSONObject root) {
        super(NAME);

        // Each field reads its key with the interface default as the fallback, so an entry lacking
        // a key still yields a complete settings object.
        apiVersion = root.optString(KEY_API_VERSION, DEFAULT_API_VERSION);

        normalLogEnabled = root.optBoolean(KEY_NORMAL_LOG_ENABLED, DEFAULT_NORMAL_LOG_ENABLED);
        sessionLogEnabled = root.optBoolean(KEY_SESSION_LOG_ENABLED, DEFAULT_SESSION_LOG_ENABLED);
        crashLogEnabled = root.optBoolean(KEY_CRASH_LOG_ENABLED, DEFAULT_CRASH_LOG_ENABLED);

        logLevelFilterEnabled = root.optBoolean(KEY_LOG_LEVEL_FILTER_ENABLED, DEFAULT_LOG_LEVEL_FILTER_ENABLED);
        logTypeFilterEnabled = root.optBoolean(KEY_LOG_TYPE_FILTER_ENABLED, DEFAULT_LOG_TYPE_FILTER_ENABLED);
        duplicateLogFilterEnabled = root.optBoolean(KEY_DUPLICATE_LOG_FILTER_ENABLED, DEFAULT_DUPLICATE_LOG_FILTER_ENABLED);

        // Reads the level string, defaulting to the default level's name, and converts it with the
        // default level also passed as the fallback; for example, an entry without filterLogLevel
        // yields the name of DEFAULT_FILTER_LOG_LEVEL, which converts back to that level.
        filterLogLevel = LogLevel.fromStringOrDefault(root.optString(KEY_FILTER_LOG_LEVEL,
                DEFAULT_FILTER_LOG_LEVEL.getName()), DEFAULT_FILTER_LOG_LEVEL);
        duplicateLogExpireTime = root.optLong(KEY_DUPLICATE_LOG_EXPIRE_TIME, DEFAULT_DUPLICATE_LOG_EXPIRE_TIME);
        // Without the array the field stays null from BaseSettings, matching the null default
        // list; optString per element keeps the list the same length as the array.
        JSONArray logTypes = root.optJSONArray(KEY_FILTER_LOG_TYPES);
        if (logTypes != null) {
            final List<String> logTypeList = new ArrayList<>();
            for (int i = 0; i < logTypes.length(); ++i) {
                logTypeList.add(logTypes.optString(i));
            }
            filterLogTypes = logTypeList;
        }

        networkInsightsEnabled = root.optBoolean(KEY_NETWORK_INSIGHTS_ENABLED, DEFAULT_NETWORK_INSIGHTS_ENABLED);
        JSONArray urls = root.optJSONArray(KEY_NETWORK_INSIGHTS_URLS);
        if (urls != null) {
            final List<String> urlList = new ArrayList<>();
            for (int i = 0; i < urls.length(); ++i) {
                try {
                    // getString sits inside a try, so an element it rejects is printed and
                    // skipped, and the URL list can end up shorter than the stored array.
                    urlList.add(urls.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            networkInsightsUrls = urlList;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Setting Method
    // 설정 메소드
    //----------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void load(@NonNull Context context, @NonNull Environment2 environment,
                     @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        // Must have no code.
    }
}
