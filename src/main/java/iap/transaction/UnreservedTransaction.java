/*
 * Wraps an unreserved purchase, held as an IapAccount, with a product type, product id and price
 * to form a Transaction. The account id and user id are read from the IapAccount on each call,
 * while the type, id and price are fixed at construction. Instances are built through the nested
 * builder, whose setters can be chained and whose build checks the string fields. toJson adds the
 * user id and price to the base keys.
 */
package iap.transaction;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import iap.core.IapAccount;

/**
 * The purchase information of unreserved product.
 */
public class UnreservedTransaction extends Transaction {
    @NonNull
    public final IapAccount purchase;
    @NonNull
    public final String               productType;
    /**
     * This is the price in micro-units. For example, 1,500,000 means 1.5 units of
     * priceCurrencyCode.
     */
    public final long                 priceAmountMicros;
    @NonNull
    public final String               priceCurrencyCode;

    public UnreservedTransaction(@NonNull IapAccount purchase,
                                 @NonNull String productType,
                                 @NonNull String productId,
                                 long priceAmountMicros,
                                 @NonNull String priceCurrencyCode) {
        super(productId);
        this.purchase = purchase;
        this.productType = productType;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @NonNull
    public static UnreservedTransactionBuilder builder(@NonNull IapAccount purchase) {
        return new UnreservedTransactionBuilder(purchase);
    }

    @Override
    @NonNull
    public String getObfuscatedAccountId() {
        // Unlike the reserved variant, the account id is not stored here but taken from the
        // IapAccount each time.
        return purchase.getObfuscatedAccountId();
    }

    @Override
    @NonNull
    public String getProductType() {
        return productType;
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        // putOpt leaves out a null user id, but the long price is boxed and always written,
        // including 0.
        return super.toJson()
                .putOpt("userId", purchase.getAccountId())
                .putOpt("priceAmountMicros", priceAmountMicros)
                .putOpt("priceCurrencyCode", priceCurrencyCode);
    }

    public boolean verifyAccount(@NonNull String accountHash) {
        return purchase.isObfuscatedAccountId(accountHash);
    }

    /**
     * Gets price in micro-units, where 1,000,000 micro-units equal one unit of the currency.
     * For example, if price is "€7.99", price_amount_micros is "7990000".
     *
     * @return the price in micro-units.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Gets the ISO 4217 currency code for price.
     * For example, if price is specified in British pounds sterling, [price_currency_code] is "GBP".
     *
     * @return the currency code.
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    public String getUserId() {
        return purchase.getAccountId();
    }

    @NonNull
    @Override
    public String toString() {
        return "IapUnreservedTransaction: " + toPrettyJson();
    }

    public static class UnreservedTransactionBuilder {
        @NonNull
        public final IapAccount purchase;
        @Nullable
        public       String               productType;
        @Nullable
        public       String               productId;
        /**
         * Stays 0 unless setPriceAmountMicros is called. build does not check it, so a transaction
         * can carry a zero price.
         */
        public       long                 priceAmountMicros;
        @Nullable
        public       String               priceCurrencyCode;

        public UnreservedTransactionBuilder(@NonNull IapAccount purchase) {
            this.purchase = purchase;
        }

        public UnreservedTransactionBuilder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public UnreservedTransactionBuilder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Only the three string fields go through Preconditions.checkNotEmpty. The purchase was
         * fixed when the builder was created, and the price is passed through unchanged.
         */
        public UnreservedTransaction build() {
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");

            return new UnreservedTransaction(purchase, productType, productId, priceAmountMicros, priceCurrencyCode);
        }

        public UnreservedTransactionBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public UnreservedTransactionBuilder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }
    }
}
