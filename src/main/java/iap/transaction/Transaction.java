/*
 * Base for purchase transactions: holds the product id and serializes it into JSON together with
 * the product type and account id that each subclass supplies. Subclasses extend toJson by adding
 * keys to the object the base returns, and both string helpers reuse that result.
 */
package iap.transaction;

import androidx.annotation.NonNull;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for transactions.
 */
public abstract class Transaction {
    @NonNull
    public final String productId;

    public Transaction(@NonNull String productId) {
        this.productId = productId;
    }

    public boolean matchesObfuscatedAccountId(@Nullable String value) {
        // equals returns false for null, so a null argument never matches.
        return getObfuscatedAccountId().equals(value);
    }

    @NonNull
    public abstract String getObfuscatedAccountId();

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public abstract String getProductType();

    @NonNull
    @Keep
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("productType", getProductType())
                .putOpt("productId", productId)
                .putOpt("obfuscatedAccountId", getObfuscatedAccountId());
    }

    @Nullable
    public String toPrettyJson() {
        try {
            // Indents nested values by two spaces. A JSONException is printed and then null is
            // returned instead of being thrown, and toJsonString does the same.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
