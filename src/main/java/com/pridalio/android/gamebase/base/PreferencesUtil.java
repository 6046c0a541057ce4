package com.pridalio.android.gamebase.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import androidx.annotation.Nullable;
import preference.PreferenceStore;
import sdk.SdkInitializer;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android SharedPreferences 사용에 대한 유틸리티 메소드를 제공한다.
 */
public class PreferencesUtil {
    public static final Object instanceLock = new Object();
    /**
     * volatile makes the instance written under instanceLock visible to the unsynchronized first
     * check in initialize. getInstance locks on the class instead, so it never assigns and only
     * reads.
     */
    public static volatile PreferencesUtil instance;

    @NonNull
    public final SharedPreferences preferences;

    @NonNull
    public final PreferenceStore helper;

    public PreferencesUtil(Context context, @NonNull String name) {
        // MODE_PRIVATE limits the file to this app.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.helper = new PreferenceStore(context);
    }

    /**
     * Returns the unique instance of PreferencesUtil class.
     *
     * @return The unique instance of PreferencesUtil.
     */
    @NonNull
    public static synchronized PreferencesUtil getInstance() {
        // Logs, then throws IllegalStateException. Every static accessor in this class that
        // reaches getInstance before initialize fails this way.
        if (instance == null) {
            Logger.printLogBeforeInitialize(
                    Log.ERROR,
                    "PreferencesUtil",
                    "PreferencesUtil is not initialized, call initialize() method first.");
            throw new IllegalStateException("PreferencesUtil is not initialized, call initialize() method first.");
        }

        return instance;
    }

    /**
     * Returns the PreferenceStore instance that used inside the PreferencesUtil.
     *
     * @return The PreferenceStore instance that used inside the PreferencesUtil.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static PreferenceStore getHelper() {
        return getInstance().helper;
    }

    /**
     * 모든 데이터를 제거한다.
     */
    @SuppressLint("ApplySharedPref")
    public static void clearAll() {
        // apply writes to disk asynchronously. Reads right after see the new value in memory, but
        // the disk write may not finish if the process dies.
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(@NonNull final String key) {
        return getInstance().getPreferences().contains(key);
    }

    /**
     * 해당 이름의 데이터 저장소에 존재하는 모든 데이터 Map 객체를 반환한다.
     *
     * @return 해당 이름의 데이터 저장소에 존재하는 모든 데이터 Map 객체
     */
    @NonNull
    public static Map<String, ?> getAll() {
        return getInstance().getPreferences().getAll();
    }

    public static boolean getBoolean(@NonNull final String key, boolean defValue) {
        return getInstance().getPreferences().getBoolean(key, defValue);
    }

    /**
     * 해당 이름의 데이터 저장소에서 float 타입의 데이터를 반환한다.
     *
     * @param key      데이터 키 값
     * @param defValue 기본값
     * @return float 타입의 데이터
     */
    public static float getFloat(@NonNull final String key, float defValue) {
        return getInstance().getPreferences().getFloat(key, defValue);
    }

    /**
     * 해당 이름의 데이터 저장소에서 int 타입의 데이터를 반환한다.
     *
     * @param key      데이터 키 값
     * @param defValue 기본값
     * @return int 타입의 데이터
     */
    public static int getInt(@NonNull final String key, int defValue) {
        return getInstance().getPreferences().getInt(key, defValue);
    }

    /**
     * 해당 이름의 데이터 저장소에서 JSONObject 타입의 데이터를 반환한다.
     *
     * @param key 데이터 키 값
     * @return JSONObject 타입의 데이터
     * @throws JSONException JSONObject 생성과정에서 발생하는 예외사항
     */
    @Nullable
    public static JSONObject getJsonObject(@NonNull final String key) throws JSONException {
        // The object is stored as a string. A missing key gives null, and a malformed string
        // throws JSONException.
        String jsonString = getString(key, null);

        if (jsonString != null) {
            return new JSONObject(jsonString);
        }

        return null;
    }

    /**
     * 해당 이름의 데이터 저장소에서 long 타입의 데이터를 반환한다.
     *
     * @param key      데이터 키 값
     * @param defValue 기본값
     * @return long 타입의 데이터
     */
    public static long getLong(@NonNull final String key, long defValue) {
        return getInstance().getPreferences().getLong(key, defValue);
    }

    /**
     * 해당 이름의 데이터 저장소에서 Map 타입의 데이터를 반환한다.
     *
     * @param key 데이터 키 값
     * @return Map 타입의 데이터
     * @throws JSONException Map 타입의 데이터를 생성할 때 발생할 수 있는 예외
     */
    @Nullable
    public static Map<String, Object> getMap(@NonNull final String key) throws JSONException {
        JSONObject jsonObject = getJsonObject(key);

        if (jsonObject != null) {
            // The deprecated converter keeps JSONObject.NULL values rather than turning them into
            // null.
            return JsonUtil.jsonObjectToMap(jsonObject);
        }

        return null;
    }

    /**
     * 해당 이름의 데이터 저장소에서 String 타입의 데이터를 반환한다.
     *
     * @param key      데이터 키 값
     * @param defValue 기본값
     * @return 데이터
     */
    @Nullable
    public static String getString(@NonNull final String key, @Nullable final String defValue) {
        return getInstance().getPreferences().getString(key, defValue);
    }

    /**
     * 해당 이름의 데이터 저장소에서 Set 타입의 데이터를 반환한다.
     *
     * @param key      데이터 키 값
     * @param defValue 기본값
     * @return 데이터
     */
    @Nullable
    public static Set<String> getStringSet(@NonNull final String key, @Nullable final Set<String> defValue) {
        return getInstance().getPreferences().getStringSet(key, defValue);
    }

    /**
     * PreferencesUtil 사용을 위한 초기화를 수행한다.
     *
     * @param context 컨텍스트 객체
     */
    public static void initialize(Context context) {
        initialize(context, "com.pridalio.gamebase");
    }

    /**
     * PreferencesUtil 사용을 위한 초기화를 수행한다.
     *
     * @param context 컨텍스트 객체
     * @param name    데이터 저장소 이름
     */
    public static void initialize(Context context, @NonNull String name) {
        // Only the first call creates the instance, so a later call with a different name keeps
        // the first store. SdkInitializer.initialize still runs on every call.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PreferencesUtil(context, name);
                }
            }
        }

        SdkInitializer.initialize(context);
    }

    /**
     * 해당 이름의 데이터 저장소에 boolean 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     */
    @SuppressLint("ApplySharedPref")
    public static void putBoolean(@NonNull final String key, boolean value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 해당 이름의 데이터 저장소에 float 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     */
    @SuppressLint("ApplySharedPref")
    public static void putFloat(@NonNull final String key, float value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 해당 이름의 데이터 저장소에 int 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     */
    @SuppressLint("ApplySharedPref")
    public static void putInt(@NonNull final String key, int value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 해당 이름의 데이터 저장소에 JSONObject 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     */
    @SuppressLint("ApplySharedPref")
    public static void putJsonObject(@NonNull final String key, @NonNull final JSONObject value) {
        putString(key, value.toString());
    }

    /**
     * 해당 이름의 데이터 저장소에 long 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     */
    @SuppressLint("ApplySharedPref")
    public static void putLong(@NonNull final String key, long value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 해당 이름의 데이터 저장소에 Map<String, Object> 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     * @throws JSONException Map 타입 데이터를 JSONObject 객체로 변환할 때 발생할 수 있는 예외
     */
    @SuppressLint("ApplySharedPref")
    public static void putMap(@NonNull final String key, @NonNull final Map<String, Object> value) throws JSONException {
        // putOpt drops null map values, so they are absent when read back through getMap.
        putString(key, JsonUtil.jsonStringFromMap(value));
    }

    /**
     * 해당 이름의 데이터 저장소에 String 타입의 데이터를 저장한다.
     *
     * @param key   데이터 키 값
     * @param value 저장할 데이터 값
     */
    @SuppressLint("ApplySharedPref")
    public static void putString(@NonNull final String key, @Nullable final String value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        // For SharedPreferences, a null value is the same as remove.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 해당 이름의 데이터 저장소에서 key 에 해당되는 데이터를 삭제한다.
     *
     * @param key 데이터 키 값
     */
    @SuppressWarnings("unused")
    @SuppressLint("ApplySharedPref")
    public static void remove(@NonNull final String key) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Returns the SharedPreferences instance that used inside the PreferencesUtil.
     *
     * @return The SharedPreferences instance that used inside the PreferencesUtil.
     */
    @NonNull
    public final SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Accessor goes through PreferenceStore, not the SharedPreferences above, and stores every
     * type as a string. Values written with Accessor must be read back with Accessor, whose typed
     * getters parse those strings.
     */
    public static class Accessor {
        /**
         * 해당 이름의 데이터 저장소에 존재하는 key에 대한 데이터의 존재 여부를 반환한다.
         *
         * @param key 데이터 키 값
         * @return 데이터의 존재 여부
         */
        public static boolean contains(final String key) {
            if (getHelper() == null) {
                return false;
            }

            return getHelper().contains(key);
        }

        /**
         * 해당 이름의 데이터 저장소에서 int 타입의 데이터를 반환한다.
         *
         * @param key      데이터 키 값
         * @param defValue 기본값
         * @return int 타입의 데이터
         */
        public static int getInt(final String key, int defValue) {
            try {
                String value = getHelper().getString(key, null);
                if (value == null) {
                    return defValue;
                }

                // Any failure returns defValue, including a non-numeric or out-of-range stored
                // string and PreferencesUtil not being initialized.
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defValue;
            }
        }

        /**
         * 해당 이름의 데이터 저장소에서 boolean 타입의 데이터를 반환한다.
         *
         * @param key      데이터 키 값
         * @param defValue 기본값
         * @return boolean 타입의 데이터
         */
        public static boolean getBoolean(final String key, boolean defValue) {
            try {
                String value = getHelper().getString(key, null);
                if (value == null) {
                    return defValue;
                }

                // Any stored string other than "true" in any letter case gives false, not
                // defValue.
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                return defValue;
            }
        }

        /**
         * 해당 이름의 데이터 저장소에서 long 타입의 데이터를 반환한다.
         *
         * @param key      데이터 키 값
         * @param defValue 기본값
         * @return long 타입의 데이터
         */
        public static long getLong(final String key, long defValue) {
            try {
                String value = getHelper().getString(key, null);
                if (value == null) {
                    return defValue;
                }

                // Values beyond the long range fail to parse and return defValue; for example
                // "9223372036854775808" gives defValue.
                return Long.parseLong(value);
            } catch (Exception e) {
                return defValue;
            }
        }

        /**
         * 해당 이름의 데이터 저장소에서 JSONObject 타입의 데이터를 반환한다.
         *
         * @param key 데이터 키 값
         * @return JSONObject 타입의 데이터
         * @throws JSONException JSONObject 객체를 생성할 때 발생할 수 있는 예외
         */
        @Nullable
        public static JSONObject getJsonObject(final String key) throws JSONException {
            String jsonString = getString(key, null);

            if (jsonString != null) {
                return new JSONObject(jsonString);
            }

            return null;
        }

        /**
         * 해당 이름의 데이터 저장소에서 Map<String, Object> 타입의 데이터를 반환한다.
         *
         * @param key 데이터 키 값
         * @return Map<String, Object> 타입의 데이터
         * @throws JSONException Map 객체를 생성할 때 발생할 수 있는 예외
         */
        @Nullable
        public static Map<String, Object> getMap(final String key) throws JSONException {
            JSONObject jsonObject = getJsonObject(key);

            if (jsonObject != null) {
                return JsonUtil.jsonObjectToMap(jsonObject);
            }

            return null;
        }

        /**
         * 해당 이름의 데이터 저장소에서 String 타입의 데이터를 반환한다.
         *
         * @param key      데이터 키 값
         * @param defValue 기본값
         * @return String 타입의 데이터
         */
        @Nullable
        public static String getString(final String key, @Nullable final String defValue) {
            if (getHelper() == null) {
                return defValue;
            }

            return getHelper().getString(key, defValue);
        }

        /**
         * 해당 이름의 데이터 저장소에 int 타입의 데이터를 저장한다.
         *
         * @param key   데이터 키 값
         * @param value 저장할 데이터 값
         */
        public static void putInt(final String key, int value) {
            if (getHelper() == null) {
                return;
            }

            String stringValue = String.valueOf(value);

            if (!StringUtil.isNullOrEmpty(stringValue)) {
                getHelper().putString(key, stringValue);
            }
        }

        /**
         * 해당 이름의 데이터 저장소에 boolean 타입의 데이터를 저장한다.
         *
         * @param key   데이터 키 값
         * @param value 저장할 데이터 값
         */
        public static void putBoolean(final String key, boolean value) {
            if (getHelper() == null) {
                return;
            }

            String stringValue = String.valueOf(value);

            if (!StringUtil.isNullOrEmpty(stringValue)) {
                getHelper().putString(key, stringValue);
            }
        }

        /**
         * 해당 이름의 데이터 저장소에 long 타입의 데이터를 저장한다.
         *
         * @param key   데이터 키 값
         * @param value 저장할 데이터 값
         */
        public static void putLong(final String key, long value) {
            if (getHelper() == null) {
                return;
            }

            String stringValue = String.valueOf(value);

            if (!StringUtil.isNullOrEmpty(stringValue)) {
                getHelper().putString(key, stringValue);
            }
        }

        /**
         * 해당 이름의 데이터 저장소에 Map<String, Object> 타입의 데이터를 저장한다.
         *
         * @param key   데이터 키 값
         * @param value 저장할 데이터 값
         */
        @SuppressWarnings("rawtypes")
        public static void putMap(final String key, final Map<String, Object> value) throws JSONException {
            if (getHelper() == null) {
                return;
            }

            // Goes through putString, so an empty result is not written. A null map throws in
            // jsonStringFromMap.
            putString(key, JsonUtil.jsonStringFromMap(value));
        }

        /**
         * 해당 이름의 데이터 저장소에 String 타입의 데이터를 저장한다.
         *
         * @param key   데이터 키 값
         * @param value 저장할 데이터 값
         */
        public static void putString(final String key, @Nullable final String value) {
            if (getHelper() == null) {
                return;
            }

            // A null or empty value is not written and any existing value stays, so this cannot
            // clear a key. Use remove for that.
            if (!StringUtil.isNullOrEmpty(value)) {
                getHelper().putString(key, value);
            }
        }

        /**
         * 해당 이름의 데이터 저장소에서 데이터를 삭제한다.
         *
         * @param key 데이터 키 값
         */
        public static void remove(final String key) {
            if (getHelper() == null) {
                return;
            }

            getHelper().remove(key);
        }
    }
}
