/*
 * Wraps one reservation record as a JSONObject with getters for seven known keys; getExtraParams
 * returns any other keys as a map. Absent or JSON-null keys yield null for strings and 0 for the
 * register time. Equality, hashing and toString use the JSON text captured in the constructor, so
 * later edits to the public root don't change them.
 */
package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.JsonWrapper;

/**
 * Represents Mobill Reservation.
 */
public class MobillReservation {
    public static final String PRODUCT_ID = "productId";
    public static final String MARKET_ID = "marketId";
    public static final String APP_ID = "appId";
    public static final String PAYMENT_SEQ = "paymentSeq";
    public static final String USER_KEY = "userKey";
    public static final String REGISTER_TIME_MILLIS = "registerTimeMillis";
    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * Keys removed from the map in getExtraParams. A getter for a new key needs an entry here as
     * well, or that key will also appear as an extra.
     */
    public static final String[] KEYS = new String[]{
            PRODUCT_ID,
            MARKET_ID,
            APP_ID,
            PAYMENT_SEQ,
            USER_KEY,
            REGISTER_TIME_MILLIS,
            ACCESS_TOKEN,
    };

    @NonNull
    public final String json;
    @NonNull
    public final JSONObject root;

    public MobillReservation(@NonNull JSONObject root) {
        this.json = root.toString();
        this.root = root;
    }

    @Nullable
    public String getAccessToken() {
        if (!root.isNull(ACCESS_TOKEN)) {
            return root.optString(ACCESS_TOKEN, null);
        } else {
            return null;
        }
    }

    /**
     * Unlike MobillPurchase, a conversion failure yields null instead of throwing, and values are
     * typed as Object. The known keys are removed from the map that JsonWrapper.toMapFromJson
     * returns. If nothing else is left, the result is null, never an empty map.
     */
    @Nullable
    public Map<String, Object> getExtraParams() {
        Map<String, Object> node;
        try {
            node = JsonWrapper.toMapFromJson(root);
        } catch (JSONException e) {
            return null;
        }
        for (String key : KEYS) {
            node.remove(key);
        }
        return node.isEmpty() ? null : node;
    }

    @Nullable
    public String getAppId() {
        if (!root.isNull(APP_ID)) {
            return root.optString(APP_ID, null);
        } else {
            return null;
        }
    }

    @Nullable
    public String getPaymentSeq() {
        if (!root.isNull(PAYMENT_SEQ)) {
            return root.optString(PAYMENT_SEQ, null);
        } else {
            return null;
        }
    }

    @Nullable
    public String getProductId() {
        if (!root.isNull(PRODUCT_ID)) {
            return root.optString(PRODUCT_ID, null);
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MobillReservation that = (MobillReservation) object;
        // Two reservations with equal fields but a different key order serialise differently and
        // compare unequal.
        return TextUtils.equals(json, that.json);
    }

    public long getRegisterTimeMillis() {
        if (!root.isNull(REGISTER_TIME_MILLIS)) {
            return root.optLong(REGISTER_TIME_MILLIS, 0);
        } else {
            return 0;
        }
    }

    @Nullable
    public String getMarketId() {
        if (!root.isNull(MARKET_ID)) {
            return root.optString(MARKET_ID, null);
        } else {
            return null;
        }
    }

    @Nullable
    public String getUserKey() {
        if (!root.isNull(USER_KEY)) {
            return root.optString(USER_KEY, null);
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    /**
     * Unlike MobillPurchase, a serialisation failure returns null without printing anything.
     */
    @Nullable
    public String toJsonString(int indentSpaces) {
        try {
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillReservation: " + json;
    }
}
