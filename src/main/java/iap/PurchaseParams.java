package iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.HashMap;
import java.util.Map;

/** What a purchase flow buys: the product id, the developer payload (memo) and extra options. */
public class PurchaseParams {
    @NonNull
    public final String productId;
    @Nullable
    public final String memo;
    @NonNull
    public final Map<String, String> options;

    /**
     * The constructor checks nothing; only Builder.build() checks the product id.
     */
    public PurchaseParams(@NonNull String productId, @Nullable String memo, @NonNull Map<String, String> options) {
        this.productId = productId;
        this.memo = memo;
        this.options = options;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @Nullable
    public String getMemo() {
        return memo;
    }

    @NonNull
    public Map<String, String> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "PurchaseParams(productId: " + productId + ", memo: " + memo + ", options: " + options + ")";
    }

    public static class Builder {
        private String productId;
        private String developerPayload;
        /**
         * This map is handed to the built PurchaseParams itself, not copied. Calling extra() after
         * build() changes that object's options, and a second build() shares the same map.
         */
        private final Map<String, String> extras = new HashMap<>();

        public Builder productId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public Builder developerPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /** Adds one option; a null value leaves the key out. */
        public Builder extra(@NonNull String key, @Nullable String value) {
            // A repeated key keeps the last non-null value; a null does not remove an earlier one.
            if (value != null) {
                extras.put(key, value);
            }
            return this;
        }

        public PurchaseParams build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            return new PurchaseParams(productId, developerPayload, extras);
        }
    }
}
