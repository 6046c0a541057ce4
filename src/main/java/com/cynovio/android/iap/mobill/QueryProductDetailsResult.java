/*
 * Wraps a product-details reply object and reads the app sequence, app id and usage status from
 * top-level keys. On each call it turns the "productList" array into ProductDetails objects.
 * Absent or JSON-null keys give 0, null or false.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents QueryProductDetailsResult.
 */
public class QueryProductDetailsResult {
    public static final String APP_SEQ = "appSeq";
    public static final String APP_ID = "appId";
    public static final String APP_USING_STATUS = "appUsingStatus";

    @NonNull
    public final String json;
    @NonNull
    public final JSONObject root;

    public QueryProductDetailsResult(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    public QueryProductDetailsResult(@NonNull JSONObject root) {
        this.json = root.toString();
        this.root = root;
    }

    public long getAppSeq() {
        if (!root.isNull(APP_SEQ)) {
            return root.optLong(APP_SEQ, 0);
        } else {
            return 0;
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

    /**
     * Throws JSONException when "productList" is missing or not an array, or when an element is
     * not an object; an empty array gives an empty list. Each call builds new ProductDetails
     * instances.
     */
    @NonNull
    public List<ProductDetails> getProductList() throws JSONException {
        JSONArray items = root.getJSONArray("productList");

        List<ProductDetails> list = new ArrayList<>();
        JSONObject item;
        for (int index = 0; index < items.length(); index++) {
            item = items.getJSONObject(index);
            if (item != null) {
                list.add(new ProductDetails(item));
            }
        }

        return list;
    }

    /**
     * True only for "USE" in any letter case; an absent, null or other value gives false.
     */
    public boolean isAppUsing() {
        String appUsingStatus = null;
        if (!root.isNull(APP_USING_STATUS)) {
            appUsingStatus = root.optString(APP_USING_STATUS, null);
        }
        return "USE".equalsIgnoreCase(appUsingStatus);
    }

    @NonNull
    @Override
    public String toString() {
        return "QueryProductDetailsResult: " + json;
    }
}
