/*
 * Wraps a reserved purchase, held as an IapProfile, together with a product id and an account id
 * to form a Transaction. The product type, payment sequence and purchase token are read from the
 * wrapped IapProfile on each call, and account verification is passed to it as well. Instances
 * come from the nested builder, which collects the product id and account id and checks both
 * before it runs the constructor.
 */
package iap.transaction;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import iap.core.IapProfile;

/**
 * The purchase information of reserved product.
 */
public class ReservedTransaction extends Transaction {
    /**
     * This is the source for the product type, payment sequence, token and account check. The
     * constructor stores the reference it is given.
     */
    @NonNull
    public final IapProfile purchase;
    @NonNull
    public final String     obfuscatedAccountId;

    public ReservedTransaction(@NonNull IapProfile purchase,
                               @NonNull String productId,
                               @NonNull String obfuscatedAccountId) {
        super(productId);
        this.purchase = purchase;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @NonNull
    public static ReservedTransactionBuilder builder(@NonNull IapProfile purchase) {
        return new ReservedTransactionBuilder(purchase);
    }

    @Override
    @NonNull
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    @Override
    @NonNull
    public String getProductType() {
        return purchase.getProductType();
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        // putOpt skips a null value, so a null payment sequence leaves the paymentSeq key out of
        // the JSON; the base keys are written first.
        return super.toJson().putOpt("paymentSeq", purchase.getPaymentSequence());
    }

    public boolean verifyAccount(@Nullable String accountHash) {
        return purchase.matchesEncoded(accountHash);
    }

    @NonNull
    public String getPurchaseToken() {
        return purchase.getEncoded();
    }

    /**
     * Retrieves the payment sequence of the purchase information.
     *
     * @return the payment sequence.
     */
    public String getPaymentSeq() {
        return purchase.getPaymentSequence();
    }

    @NonNull
    public IapProfile getPurchase() {
        return purchase;
    }

    @NonNull
    @Override
    public String toString() {
        // toPrettyJson returns null on a JSON error, and in that case this prints as
        // "IapReservedTransaction: null".
        return "IapReservedTransaction: " + toPrettyJson();
    }

    public static class ReservedTransactionBuilder {
        @NonNull
        public final IapProfile purchase;
        @Nullable
        public       String     productId;
        @Nullable
        public       String     obfuscatedAccountId;

        public ReservedTransactionBuilder(@NonNull IapProfile purchase) {
            this.purchase = purchase;
        }

        public ReservedTransactionBuilder setObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public ReservedTransactionBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public ReservedTransaction build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(obfuscatedAccountId, "Obfuscated account ID cannot be null or empty.");

            return new ReservedTransaction(purchase, productId, obfuscatedAccountId);
        }
    }
}
