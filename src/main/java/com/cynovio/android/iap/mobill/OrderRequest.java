/*
 * Holds the details of an order: product, type, price with currency, user, country, an optional
 * memo and two optional string maps. Callers fill a Builder through its chained setters or public
 * fields, and build() checks the required values before calling the constructor. The fields are
 * final, but the maps are kept by reference as passed. The public constructor can also be called
 * directly, and it checks nothing.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

public class OrderRequest {
    public final String productId;
    public final String productType;
    public final String memo;
    /**
     * Boxed, so it can be null when the constructor is called directly; build() passes price to
     * checkNotNull before construction.
     */
    public final Float price;
    public final String priceCurrencyCode;
    public final String userId;
    public final String countryCode;
    public final Map<String, String> options;
    public final Map<String, String> extras;

    /**
     * Argument order matters: memo comes third here, unlike PurchaseRequest where it follows
     * countryCode, and the String parameters share one type, so a swapped pair compiles without
     * error.
     */
    public OrderRequest(@NonNull String productId, @NonNull String productType, @Nullable String memo, @NonNull Float price, @NonNull String priceCurrencyCode, @NonNull String userId, @NonNull String countryCode, @Nullable Map<String, String> options, @Nullable Map<String, String> extras) {
        this.productId = productId;
        this.productType = productType;
        this.memo = memo;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        // Both maps are stored as given, so later changes by the caller show through getOptions
        // and getExtras.
        this.options = options;
        this.extras = extras;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    @Nullable
    public Map<String, String> getOptions() {
        return options;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Unboxes the stored Float, so this throws NullPointerException if price is null, which the
     * direct constructor allows.
     */
    public float getPrice() {
        return price;
    }

    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    @Nullable
    public String getMemo() {
        return memo;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Mutable and reusable: each build() makes a new OrderRequest from the current values, and
     * every result shares the same map references.
     */
    public static class Builder {
        public String productId;
        public String productType;
        public String memo;
        public Float price;
        public String priceCurrencyCode;
        public String userId;
        public String countryCode;
        public Map<String, String> options;
        public Map<String, String> extras;

        @NonNull
        public OrderRequest build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotEmpty(productType, "Purchase data cannot be null.");
            Preconditions.checkNotNull(price, "Price cannot be null.");
            Preconditions.checkNotEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotEmpty(countryCode, "Country code cannot be null or empty.");
            return new OrderRequest(productId, productType, memo, price, priceCurrencyCode, userId, countryCode, options, extras);
        }

        @NonNull
        public Builder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @NonNull
        public Builder setOptions(@Nullable Map<String, String> options) {
            this.options = options;
            return this;
        }

        @NonNull
        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        @NonNull
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        @NonNull
        public Builder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        @NonNull
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        @NonNull
        public Builder setMemo(@Nullable String memo) {
            this.memo = memo;
            return this;
        }

        @NonNull
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
