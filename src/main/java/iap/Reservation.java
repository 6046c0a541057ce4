package iap;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase reservation object.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Reservation {
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PAYMENT_SEQ = "paymentSeq";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_EXTRAS = "extras";

    @NonNull public final String productType;
    @NonNull public final String productId;
    @NonNull public final String paymentSeq;
    @NonNull public final String userId;
    // Not part of toJson, so it is missing from the JSON and string forms even when set.
    public final long sequence;
    @NonNull public final String accessToken;
    // Not final and not copied by getExtras, so the map held here can be replaced or changed after
    // construction.
    @Nullable public Map<String, Object> extras;

    /**
     * Creates a {@link Builder} for {@link Reservation}.
     *
     * @return A {@link Builder} for {@link Reservation}.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the authorized token for the purchase.
     *
     * @return The authorized token for the purchase.
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the data of the purchase.
     *
     * @return The data of the purchase.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Returns a serial number of {@code PAYMENT}.
     *
     * @return A serial number of {@code PAYMENT}.
     */
    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * Returns a product id.
     *
     * @return A product id.
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Returns a product type.
     *
     * @return A product type.
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * Returns a serial number of the purchase item.
     *
     * @return A serial number of the purchase item.
     */
    public long getSequence() {
        return sequence;
    }

    /**
     * Returns your service user ID.
     *
     * @return Your service user ID.
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the JSON representation of the object.
     *
     * @return The JSON representation.
     * @throws JSONException There is an error during the conversion to JSON.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a Reservation built without extras has no "extras" key
        // rather than "extras": null.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PAYMENT_SEQ, paymentSeq)
                .putOpt(KEY_USER_ID, userId)
                .putOpt(KEY_ACCESS_TOKEN, accessToken)
                .putOpt(KEY_EXTRAS, extras != null ? new JSONObject(extras) : null);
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
            // Unlike IapResult, the JSONException is swallowed silently and null is returned.
            return toJson().toString(2);
        } catch (JSONException e) {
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
        // Prints "IapReservation: null" when the JSON conversion fails.
        return "IapReservation: " + toPrettyJsonString();
    }

    public Reservation(@NonNull String productType, @NonNull String productId,
                       @NonNull String paymentSeq, @NonNull String userId,
                       long sequence, @NonNull String accessToken,
                       @Nullable Map<String, Object> extras) {
        this.productType = productType;
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.userId = userId;
        this.sequence = sequence;
        this.accessToken = accessToken;
        // A null map stays null. A non-null map is copied into a new HashMap, so later changes to
        // the caller's map do not reach this object. The copy is shallow, so changes inside the
        // values are still shared.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    /**
     * Helper to construct an {@link Reservation} object.
     *
     * <p>All of the following are required:</p>
     * <ul>
     *     <li>{@code productType}</li>
     *     <li>{@code productId}</li>
     *     <li>{@code paymentSeq}</li>
     *     <li>{@code userId}</li>
     *     <li>{@code accessToken}</li>
     * </ul>
     *
     * <p>Optional:</p>
     * <ul>
     *     <li>{@code sequence}</li>
     *     <li>{@code extras}</li>
     * </ul>
     *
     * @see Reservation
     */
    public static class Builder {
        @Nullable public String productType;
        @Nullable public String productId;
        @Nullable public String paymentSeq;
        @Nullable public String userId;
        /**
         * Defaults to 0 when setSequence is never called. That is the only optional primitive, so
         * 0 cannot be told apart from an unset value.
         */
        public long sequence;
        @Nullable public String accessToken;
        @Nullable public Map<String, Object> extras;

        /**
         * Builds an {@link Reservation} object.
         *
         * @return An {@link Reservation} object with specified options.
         */
        @NonNull
        public Reservation build() {
            // The checks run in this order, so if several fields are missing, the reported message
            // is the first one, starting with the product type.
            Preconditions.checkNotEmpty(productType, IapMessages.PRODUCT_TYPE_REQUIRED);
            Preconditions.checkNotEmpty(productId, IapMessages.PRODUCT_ID_REQUIRED);
            Preconditions.checkNotEmpty(paymentSeq, IapMessages.PAYMENT_SEQUENCE_REQUIRED);
            Preconditions.checkNotEmpty(userId, IapMessages.USER_ID_REQUIRED);
            Preconditions.checkNotEmpty(accessToken, IapMessages.ACCESS_TOKEN_REQUIRED);

            // Each build() makes its own copy of extras, so one builder can produce several
            // independent Reservations.
            return new Reservation(
                    productType, productId, paymentSeq, userId, sequence, accessToken, extras);
        }

        /**
         * Sets to an authorized token for the purchase.
         *
         * @param accessToken An authorized token for the purchase.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;

            return this;
        }

        /**
         * Sets to the data of the purchase.
         *
         * @param extras The data of the purchase.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setExtras(@Nullable Map<String, Object> extras) {
            // Kept by reference until build(). Changes to the map before build() show up in the
            // built object, changes after it do not.
            this.extras = extras;

            return this;
        }

        /**
         * Sets to a serial number of {@code PAYMENT}.
         *
         * @param paymentSeq A serial number of {@code PAYMENT}.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;

            return this;
        }

        /**
         * Sets to a product id.
         *
         * @param productId A product id.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;

            return this;
        }

        /**
         * Sets to a product type.
         *
         * @param productType Enter the type of the product to purchase.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;

            return this;
        }

        /**
         * Sets to a serial number of the purchase item.
         *
         * @param sequence A serial number of the purchase item.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setSequence(long sequence) {
            this.sequence = sequence;

            return this;
        }

        /**
         * Sets to your service user ID.
         *
         * @param userId Your service user ID.
         * @return The {@link Builder} object with the desired value set.
         */
        @NonNull
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;

            return this;
        }
    }
}
