package iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/** A server product joined with the store's details of it: title, description and price. */
public class IapProduct extends ProductInfo {
    @Nullable
    public final String productTitle;
    @Nullable
    public final String productDescription;
    public final float price;
    public final long priceAmountMicros;
    @Nullable
    public final String priceCurrencyCode;
    @Nullable
    public final String localizedPrice;
    @Nullable
    public final String subscriptionPeriod;
    @Nullable
    public final String freeTrialPeriod;

    /**
     * The id comes from the builder, which may have replaced it. Sequence, type, name and
     * activated always come from the server product. Store fields left unset are null, and price
     * and priceAmountMicros are 0.
     */
    public IapProduct(@NonNull Builder builder) {
        super(builder.productId, builder.product.getProductSeq(), builder.product.getProductType(),
                builder.product.getProductName(), builder.product.isActivated());
        productTitle = builder.productTitle;
        productDescription = builder.productDescription;
        price = builder.price;
        priceAmountMicros = builder.priceAmountMicros;
        priceCurrencyCode = builder.priceCurrencyCode;
        localizedPrice = builder.localizedPrice;
        subscriptionPeriod = builder.subscriptionPeriod;
        freeTrialPeriod = builder.freeTrialPeriod;
    }

    @Nullable
    public String getProductTitle() {
        return productTitle;
    }

    @Nullable
    public String getProductDescription() {
        return productDescription;
    }

    public float getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Nullable
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Nullable
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    @Nullable
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Nullable
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * putOpt drops null store fields from the output, but price and priceAmountMicros are always
     * written, as 0 when unset. A NaN or infinite price makes put throw JSONException.
     */
    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt("productTitle", productTitle)
                .putOpt("productDescription", productDescription)
                .put("price", price)
                .put("priceAmountMicros", priceAmountMicros)
                .putOpt("priceCurrencyCode", priceCurrencyCode)
                .putOpt("localizedPrice", localizedPrice)
                .putOpt("subscriptionPeriod", subscriptionPeriod)
                .putOpt("freeTrialPeriod", freeTrialPeriod);
    }

    /** Starts from the server's product; the setters add the store's details. */
    public static class Builder {
        @NonNull
        public final ProductInfo product;
        @NonNull
        public String productId;
        public String productTitle;
        public String productDescription;
        public float price;
        public long priceAmountMicros;
        public String priceCurrencyCode;
        public String localizedPrice;
        public String subscriptionPeriod;
        public String freeTrialPeriod;

        /**
         * productId starts as the server product's id. setProductId changes only the id the built
         * product reports, not the server product's own id.
         */
        public Builder(@NonNull ProductInfo product) {
            this.product = product;
            this.productId = product.getProductId();
        }

        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductTitle(@Nullable String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductDescription(@Nullable String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        /**
         * Not range-checked; the value is stored as given.
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(@Nullable String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setLocalizedPrice(@Nullable String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setSubscriptionPeriod(@Nullable String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setFreeTrialPeriod(@Nullable String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        /**
         * Each build() makes a new product from the builder's current fields, so the builder can
         * be changed and built again.
         */
        public IapProduct build() {
            return new IapProduct(this);
        }
    }
}
