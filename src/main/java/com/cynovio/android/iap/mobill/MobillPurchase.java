/*
 * Wraps one purchase record as a JSONObject and exposes typed getters for a fixed set of known
 * keys; any other keys are reported as extra parameters. Each getter treats an absent key and an
 * explicit JSON null alike, returning null for strings and 0 for numbers. The JSON text is
 * captured once at construction and used for equals, hashCode and toString. Two purchases are
 * therefore equal exactly when that text matches.
 */
package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents mobill Purchase.
 */
public class MobillPurchase {
    public static final String CHANNEL = "channel";
    public static final String APP_ID = "appId";
    public static final String MARKET_ID = "marketId";
    public static final String USER_ID = "userId";
    public static final String PAYMENT_SEQ = "paymentSeq";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_SEQ = "productSeq";
    public static final String PRODUCT_TYPE = "productType";
    public static final String PAYMENT_ID = "paymentId";
    public static final String ORIGINAL_PAYMENT_ID = "originalPaymentId";
    public static final String LINKED_PAYMENT_ID = "linkedPaymentId";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String PRICE = "price";
    public static final String CURRENCY = "currency";
    public static final String SPECIAL_PURCHASE_TYPE = "specialPurchaseType";
    public static final String PURCHASE_TIME_MILLIS = "purchaseTimeMillis";
    public static final String EXPIRY_TIME_MILLIS = "expiryTimeMillis";
    public static final String DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * The known keys; getExtraParams returns every top-level key that is not in this list. A
     * getter for a new key needs an entry here too, or that key will also show up among the
     * extras.
     */
    public static final List<String> KEYS = Arrays.asList(
            CHANNEL,
            APP_ID,
            MARKET_ID,
            USER_ID,
            PAYMENT_SEQ,
            PRODUCT_ID,
            PRODUCT_SEQ,
            PRODUCT_TYPE,
            PAYMENT_ID,
            LINKED_PAYMENT_ID,
            ORIGINAL_PAYMENT_ID,
            ACCESS_TOKEN,
            PRICE,
            CURRENCY,
            SPECIAL_PURCHASE_TYPE,
            PURCHASE_TIME_MILLIS,
            EXPIRY_TIME_MILLIS,
            DEVELOPER_PAYLOAD
    );

    /**
     * A snapshot of root's text taken in the constructor. Because root is public and mutable,
     * later changes to it do not reach this string, equals or hashCode.
     */
    @NonNull
    public final String json;
    @NonNull
    public final JSONObject root;

    /**
     * Throws JSONException if the text isn't a JSON object.
     */
    public MobillPurchase(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    public MobillPurchase(@NonNull JSONObject root) {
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

    @Nullable
    public String getDeveloperPayload() {
        if (!root.isNull(DEVELOPER_PAYLOAD)) {
            return root.optString(DEVELOPER_PAYLOAD, null);
        } else {
            return null;
        }
    }

    public long getExpiryTimeMillis() {
        if (!root.isNull(EXPIRY_TIME_MILLIS)) {
            // optLong coerces numeric strings, so "42" gives 42; a non-numeric value gives 0.
            return root.optLong(EXPIRY_TIME_MILLIS, 0);
        } else {
            return 0;
        }
    }

    /**
     * Returns null, not an empty map, when every key is known. For {"productId":"p1","promo":"x"}
     * the result is {promo=x}. Values are read with getString, and its JSONException propagates to
     * the caller.
     */
    @Nullable
    public Map<String, String> getExtraParams() throws JSONException {
        Iterator<String> keys = root.keys();
        Map<String, String> extras = null;
        while (keys.hasNext()) {
            String key = keys.next();
            if (!KEYS.contains(key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, root.getString(key));
            }
        }
        return extras;
    }

    @Nullable
    public String getLinkedPaymentId() {
        if (!root.isNull(LINKED_PAYMENT_ID)) {
            return root.optString(LINKED_PAYMENT_ID, null);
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
        MobillPurchase that = (MobillPurchase) object;
        // Compares the text captured at construction, so the same fields in a different key order
        // are not equal.
        return TextUtils.equals(json, that.json);
    }

    @Nullable
    public String getOriginalPaymentId() {
        if (!root.isNull(ORIGINAL_PAYMENT_ID)) {
            return root.optString(ORIGINAL_PAYMENT_ID, null);
        } else {
            return null;
        }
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
    public String getPaymentId() {
        if (!root.isNull(PAYMENT_ID)) {
            return root.optString(PAYMENT_ID, null);
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use only the json text.
        return json.hashCode();
    }

    @Nullable
    public String getPaymentSeq() {
        if (!root.isNull(PAYMENT_SEQ)) {
            return root.optString(PAYMENT_SEQ, null);
        } else {
            return null;
        }
    }

    public float getPrice() {
        if (!root.isNull(PRICE)) {
            // The double is narrowed to float, so values with many significant digits lose
            // precision; an unparsable value gives 0.
            return (float) root.optDouble(PRICE, 0);
        } else {
            return (float) 0;
        }
    }

    @Nullable
    public String getCurrency() {
        if (!root.isNull(CURRENCY)) {
            return root.optString(CURRENCY, null);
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

    @Nullable
    public String getProductSeq() {
        if (!root.isNull(PRODUCT_SEQ)) {
            return root.optString(PRODUCT_SEQ, null);
        } else {
            return null;
        }
    }

    @Nullable
    public String getProductType() {
        if (!root.isNull(PRODUCT_TYPE)) {
            return root.optString(PRODUCT_TYPE, null);
        } else {
            return null;
        }
    }

    public long getPurchaseTimeMillis() {
        if (!root.isNull(PURCHASE_TIME_MILLIS)) {
            return root.optLong(PURCHASE_TIME_MILLIS, 0);
        } else {
            return 0;
        }
    }

    @Nullable
    public String getSpecialPurchaseType() {
        String type = null;
        if (!root.isNull(SPECIAL_PURCHASE_TYPE)) {
            type = root.optString(SPECIAL_PURCHASE_TYPE, null);
        }

        // "Sandbox" in any letter case is reported as "Test". Any other value, or null when the
        // key is absent, passes through unchanged.
        if ("Sandbox".equalsIgnoreCase(type)) {
            type = "Test";
        }

        return type;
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
    public String getUserId() {
        if (!root.isNull(USER_ID)) {
            return root.optString(USER_ID, null);
        } else {
            return null;
        }
    }

    /**
     * Indents with the given number of spaces. Returns null after printing the stack trace if
     * serialisation fails.
     */
    @Nullable
    public String toJsonString(int indentSpaces) {
        try {
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillPurchase: " + json;
    }
}
