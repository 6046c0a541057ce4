/*
 * Holds a login provider's profile as a string-keyed attribute map and serializes it to JSON,
 * either nested or flat. The map starts empty, comes from a given map, or is built by converting
 * any object through Gson. Subclasses supply only getUserId.
 */
package com.pridalio.android.gamebase.base.auth;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class AuthProviderProfile {

    /**
     * The reference is final, but the map stays mutable through put and putAll; the map
     * constructor keeps the caller's map rather than a copy, so later changes on either side are
     * shared.
     */
    public final Map<String, Object> attributes;

    public AuthProviderProfile() {
        attributes = new HashMap<String, Object>();
    }

    public AuthProviderProfile(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public AuthProviderProfile(@NonNull Object object) {
        Map<String, Object> attrMap;

        try {
            Gson gson = new GsonBuilder().create();
            // Round-trips the object through JSON so that its fields become map entries; under
            // Gson's default settings numbers come back as Double. If this throws, the profile
            // starts empty instead of failing.
            attrMap = gson.fromJson(gson.toJson(object), Map.class);
        } catch (Exception e) {
            Logger.e("AuthProviderProfile", "Exception occurred when parsing the object with json.\n" + e);
            attrMap = new HashMap<String, Object>();
        }

        attributes = attrMap;
    }

    public abstract String getUserId();

    public boolean containsKey(String key) {
        return attributes.containsKey(key);
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    public void putAll(Map<String, Object> attrs) {
        attributes.putAll(attrs);
    }

    public Object get(String key) {
        return attributes.get(key);
    }

    public String toJsonString() {
        if (attributes == null) {
            return null;
        }

        // Wraps the attributes under one key, so {"id": "a"} serializes as {"information": {"id":
        // "a"}}.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("information", AuthProviderProfile.this.attributes);
            }
        };

        try {
            return JsonUtil.toJSONString(map);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same as toJsonString but without the wrapper, giving {"id": "a"}; a JSONException yields
     * null.
     */
    public String toJsonStringWithFlat() {
        try {
            return JsonUtil.toJSONString(attributes);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if (attributes == null) {
            return null;
        }

        return attributes.toString();
    }
}
