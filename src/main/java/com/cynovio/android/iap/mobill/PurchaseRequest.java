/*
 * Holds the details of a purchase: product, type, price with currency, user, country, an optional
 * memo and two optional string maps. A Builder collects values through chained setters or its
 * public fields, and build() checks the required ones before calling the constructor, which itself
 * checks nothing. Fields are final, but the maps are kept by reference as passed.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

public class PurchaseRequest {
    public final String productId;
    public final String productType;
    /**
     * Boxed, so it can be null when the constructor is called directly; build() passes price to
     * checkNotNull before construction.
     */
    public final Float price;
    public final String priceCurrencyCode;
    public final String userId;
    public final String countryCode;
    public final String memo;
    public final Map<String, String> options;
    public final Map<String, String> extras;

    /**
     * Takes the same fields as OrderRequest, but memo comes after countryCode here; the String
     * parameters share one type, so a misordered call compiles without error.
     */
    public PurchaseRequest(@NonNull String productId, @NonNull String productType, @NonNull Float price, @NonNull String priceCurrencyCode, @NonNull String userId, @NonNull String countryCode, @Nullable String memo, @Nullable Map<String, String> options, @Nullable Map<String, String> extras) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.memo = memo;
        this.options = options;
        // Both maps are stored as given, so later changes by the caller show through getOptions
        // and getExtras.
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
    public String getMemo() {
        return memo;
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
     * Unboxing throws NullPointerException if price is null, which the direct constructor allows
     * because it checks nothing.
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

    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Mutable and reusable: each build() makes a new PurchaseRequest from the current values, and
     * every result shares the same option and extra maps.
     */
    public static class Builder {
        public String productId;
        public String productType;
        public Float price;
        public String priceCurrencyCode;
        public String userId;
        public String countryCode;
        public String memo;
        public Map<String, String> options;
        public Map<String, String> extras;

        @NonNull
        public PurchaseRequest build() {
            Preconditions.checkNotEmpty(productId, "ProductId cannot be null or empty.");
            Preconditions.checkNotEmpty(productType, "ProductType cannot be null or empty.");
            Preconditions.checkNotNull(price, "Price cannot be null.");
            Preconditions.checkNotEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotEmpty(countryCode, "Country code cannot be null or empty.");
            return new PurchaseRequest(productId, productType, price, priceCurrencyCode, userId, countryCode, memo, options, extras);
        }

        @NonNull
        public Builder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @NonNull
        public Builder setMemo(@Nullable String memo) {
            this.memo = memo;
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
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
