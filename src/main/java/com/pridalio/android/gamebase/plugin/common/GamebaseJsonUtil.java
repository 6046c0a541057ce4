/*
 * Small JSON helpers: a null-tolerant string read from org.json objects that reports a null key
 * once, pretty printing through Gson, and a Gson field-naming strategy that strips a leading m.
 */
package com.pridalio.android.gamebase.plugin.common;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class GamebaseJsonUtil {
    private static final String domain = GamebasePluginUtil.makeDomain(GamebaseJsonUtil.class.getSimpleName());
    private static final String prefix = GamebasePluginUtil.makePrefix(GamebaseJsonUtil.class.getSimpleName());

    public static final String DEFAULT_JSON_RETURN = "";

    public static String optString(final JSONObject jsonObj, final String key) {
        if (jsonObj == null) {
            return DEFAULT_JSON_RETURN;
        }

        if (key == null) {
            return DEFAULT_JSON_RETURN;
        }

        // isNull is true both for a missing key and for a JSON null value; either way the empty
        // default is returned.
        if (jsonObj.isNull(key)) {
            String isNullKey = String.format("optString_key_%s", key);
            // The preference flag is keyed per key name, so for key userId the report is sent on
            // the first null hit and skipped once the flag is stored.
            if (PreferencesUtil.getBoolean(isNullKey, false) == false) {
                GamebaseEngine.sendLogReport(GamebasePluginUtil.makeMessage(prefix, String.format("optString isNull. key: %s, jsonObj: %s", key, jsonObj)));
                PreferencesUtil.putBoolean(isNullKey, true);
            }
            return DEFAULT_JSON_RETURN;
        }

        return jsonObj.optString(key, DEFAULT_JSON_RETURN);
    }

    public static String toPrettyJsonString(Object obj) {

        return new GsonBuilder().setPrettyPrinting().create().toJson(obj);
    }

    /**
     * Returns null when text is not a JSON object; valid text is parsed by org.json first and then
     * reparsed by Gson for printing.
     */
    public static String toPrettyJsonString(String text) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(text);

        } catch (JSONException e) {
            Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("toPrettyJsonString JSONException : %s", e.getMessage())));
            return null;
        }

        if (jsonObj == null) {
            return null;
        }

        // JsonParser returns a JsonElement, so this calls the Object overload, not this method
        // again.
        return toPrettyJsonString(JsonParser.parseString(jsonObj.toString()));
    }

    // Drops the leading "m" of member-style field names (mValue -> value).
    public static FieldNamingStrategy JAVA_BUILDER_PATTERN_FILED_NAMING_STRATEGY = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            String fieldName = field.getName();

            // For mUserId this gives "U" lowercased to "u" plus "serId", so userId.
            if (fieldName.startsWith("m")) {
                return fieldName.substring(1, 2).toLowerCase() + fieldName.substring(2);
            }

            return fieldName;
        }
    };
}
