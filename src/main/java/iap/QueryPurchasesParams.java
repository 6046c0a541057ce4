package iap;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Iap query purchases params.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class QueryPurchasesParams {
    // JSON key written by toJson; readers of that JSON depend on this exact spelling.
    public static final String KEY_QUERY_ALL_STORES = "isQueryAllStores";

    public final boolean queryAllStores;

    /**
     * Creates a {@link Builder} for {@link QueryPurchasesParams}.
     *
     * @return A {@link Builder} for {@link QueryPurchasesParams}.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns whether to query for purchases from multiple stores.
     *
     * @return Whether to query for purchases from multiple stores.
     */
    public boolean getQueryAllStores() {
        return queryAllStores;
    }

    /**
     * Returns the JSON representation of the object.
     *
     * @return The JSON representation.
     * @throws JSONException if there is an error during the conversion to JSON.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // A boolean is never null, so putOpt always writes the key. A default instance gives
        // {"isQueryAllStores":false}.
        return new JSONObject()
                .putOpt(KEY_QUERY_ALL_STORES, queryAllStores);
    }

    /**
     * Returns a pretty printed in JSON format that represents the object,
     * or {@code null} if there was an exception.
     *
     * @return The JSON string.
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            // The error is only printed and null is returned, so callers of the string forms must
            // handle null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a compact JSON string that represents the object, or {@code null} if there was an exception.
     *
     * @return The JSON string.
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a pretty printed in JSON format String that represents the object.
     *
     * @return The String representation.
     */
    @NonNull
    @Override
    public String toString() {
        // If conversion fails, the text becomes "IapQueryPurchasesParams: null" instead of
        // throwing.
        return "IapQueryPurchasesParams: " + toPrettyJsonString();
    }

    public QueryPurchasesParams(boolean queryAllStores) {
        this.queryAllStores = queryAllStores;
    }

    /**
     * Helper to construct a {@link QueryPurchasesParams} object.
     *
     * @see QueryPurchasesParams
     */
    public static class Builder {
        /**
         * Defaults to false, so build() with no setter queries only the current store.
         */
        public boolean queryAllStores = false;

        /**
         * Builds an {@link QueryPurchasesParams} object.
         *
         * @return An {@link QueryPurchasesParams} object with specified options.
         */
        @NonNull
        public QueryPurchasesParams build() {
            // The builder keeps no link to the built object. Changing the builder later does not
            // affect objects already built.
            return new QueryPurchasesParams(queryAllStores);
        }

        /**
         * Sets whether to query for purchases from multiple stores.
         *
         * @param queryAllStores Whether to query for purchases from multiple stores.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setQueryAllStores(boolean queryAllStores) {
            this.queryAllStores = queryAllStores;

            return this;
        }
    }
}
