/*
 * Holds purchase data for one product together with its payment sequence, an optional memo and two
 * optional string maps. A Builder collects values through chained setters or public fields, and
 * build() checks the three required strings before calling the constructor. The public constructor
 * itself checks nothing. Fields are final, but the maps are kept by reference as passed.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.Map;

public class PurchaseDataRequest {
    public final String productId;
    public final String paymentSeq;
    public final String purchaseData;
    public final String memo;
    public final Map<String, String> options;
    public final Map<String, String> extras;

    /**
     * Parameter order is productId, paymentSeq, purchaseData; all three are Strings, so swapping
     * them compiles without error.
     */
    public PurchaseDataRequest(@NonNull String productId, @NonNull String paymentSeq, @NonNull String purchaseData, @Nullable String memo, @Nullable Map<String, String> options, @Nullable Map<String, String> extras) {
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.purchaseData = purchaseData;
        this.memo = memo;
        // options and extras are stored as given, so changes the caller makes after build() remain
        // visible through the getters.
        this.options = options;
        this.extras = extras;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public Map<String, String> getOptions() {
        return options;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @Nullable
    public String getPaymentSeq() {
        return paymentSeq;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getPurchaseData() {
        return purchaseData;
    }

    @Nullable
    public String getMemo() {
        return memo;
    }

    /**
     * Reusable: each build() returns a new PurchaseDataRequest from the builder's current values,
     * and every result shares the same map references.
     */
    public static class Builder {
        public String productId;
        public String paymentSeq;
        public String purchaseData;
        public String memo;
        public Map<String, String> options;
        public Map<String, String> extras;

        @NonNull
        public PurchaseDataRequest build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotEmpty(paymentSeq, "Payment sequence cannot be null.");
            Preconditions.checkNotEmpty(purchaseData, "Purchase data cannot be null.");
            return new PurchaseDataRequest(productId, paymentSeq, purchaseData, memo, options, extras);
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
        public Builder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        @NonNull
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        @NonNull
        public Builder setPurchaseData(@NonNull String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        @NonNull
        public Builder setMemo(@Nullable String memo) {
            this.memo = memo;
            return this;
        }
    }
}
