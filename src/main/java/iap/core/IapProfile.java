/*
 * Stores a product type and a payment sequence together with an encoded form: the Base64 text of
 * compact JSON holding the type's numeric index and the sequence. A profile is built from its two
 * fields, either through the Builder or directly, or decoded from the encoded string. Both paths
 * pass through the name and index tables, so an unknown type throws IllegalArgumentException and
 * missing JSON keys throw JSONException.
 */
package iap.core;

import android.util.Base64;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class IapProfile {
    @NonNull
    public final String encoded;
    @NonNull
    public final String productType;
    @NonNull
    public final String paymentSequence;

    public static final String KEY_TYPE = "type";
    public static final String KEY_SEQ = "seq";

    /**
     * These indices are what the encoded form stores under "type"; changing one changes how
     * existing encoded profiles decode.
     */
    public static final int TYPE_CONSUMABLE = 0;
    public static final int TYPE_NON_CONSUMABLE = 1;
    public static final int TYPE_AUTO_RENEWABLE = 2;
    public static final int TYPE_NON_RENEWABLE = 3;
    public static final int TYPE_CONSUMABLE_AUTO_RENEWABLE = 4;

    @NonNull
    public static IapProfile fromEncoded(@NonNull String encodedProfile) throws JSONException {
        return new IapProfile(encodedProfile);
    }

    @NonNull
    public String getEncoded() {
        return encoded;
    }

    public boolean matchesEncoded(@Nullable String encoded) {
        // An exact string match against the regenerated encoding; a null argument gives false.
        return this.encoded.equals(encoded);
    }

    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    @NonNull
    public final JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_TYPE, toProductTypeIndex(productType))
                .putOpt(KEY_SEQ, paymentSequence)
                ;
    }

    public IapProfile(@NonNull String productType, @NonNull String paymentSequence) throws JSONException {
        this.productType = productType;
        this.paymentSequence = paymentSequence;
        // Example: type "NON_CONSUMABLE" and seq "A1" give the JSON {"type":1,"seq":"A1"}, which
        // is then Base64 encoded with NO_WRAP, so the result has no line breaks.
        this.encoded = new String(Base64.encode(toJson().toString().getBytes(), Base64.NO_WRAP));
    }

    public IapProfile(@NonNull String encoded) throws JSONException {
        // Reverses the encoding: Base64 decode, JSON parse, then field extraction. Invalid Base64
        // makes Base64.decode throw IllegalArgumentException.
        this(new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP))));
    }

    public IapProfile(@NonNull JSONObject json) throws JSONException {
        // getInt and getString throw JSONException when a key is missing; the delegated
        // constructor then re-encodes the parsed values.
        this(toProductTypeName(json.getInt(KEY_TYPE)), json.getString(KEY_SEQ));
    }

    @Nullable
    public String toJsonString() {
        try {
            // Pretty-printed with an indent of 2. On failure this returns null, so toString can
            // end in "null".
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapProfile: " + toJsonString();
    }

    /**
     * Must stay the exact inverse of toProductTypeIndex, or encoded profiles will not round-trip.
     */
    public static String toProductTypeName(int type) {
        switch (type) {
            case TYPE_CONSUMABLE:
                return "CONSUMABLE";

            case TYPE_NON_CONSUMABLE:
                return "NON_CONSUMABLE";

            case TYPE_AUTO_RENEWABLE:
                return "AUTO_RENEWABLE";

            case TYPE_NON_RENEWABLE:
                return "NON_RENEWABLE";

            case TYPE_CONSUMABLE_AUTO_RENEWABLE:
                return "CONSUMABLE_AUTO_RENEWABLE";

            default:
                throw new IllegalArgumentException("Unknown product type index.");
        }
    }

    public static int toProductTypeIndex(@NonNull String productType) {
        switch (productType) {
            case "CONSUMABLE":
                return TYPE_CONSUMABLE;

            case "NON_CONSUMABLE":
                return TYPE_NON_CONSUMABLE;

            case "AUTO_RENEWABLE":
                return TYPE_AUTO_RENEWABLE;

            case "NON_RENEWABLE":
                return TYPE_NON_RENEWABLE;

            case "CONSUMABLE_AUTO_RENEWABLE":
                return TYPE_CONSUMABLE_AUTO_RENEWABLE;

            default:
                throw new IllegalArgumentException("Unknown product type.");
        }
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        @Nullable
        public String productType;
        @Nullable
        public String paymentSequence;

        @NonNull
        public Builder setProductType(@Nullable String productType) {
            this.productType = productType;
            return this;
        }

        @NonNull
        public Builder setPaymentSequence(@Nullable String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        @NonNull
        public IapProfile build() throws JSONException {
            // Only emptiness is checked here; an unknown type name fails later, inside the
            // constructor.
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotEmpty(paymentSequence, "Payment sequence cannot be null or empty.");

            return new IapProfile(productType, paymentSequence);
        }
    }
}
