package purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import app.util2.StringUtils;
import billing.payload.PurchasePayload;
import billing.payload.UnreservedPurchasePayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payloads of purchases made by older SDK versions: a developer payload in plain JSON (read as the
 * unreserved payload), or, when the purchase carries none, one built from the product's price.
 */
public class LegacyPayloads {
    @Nullable
    public static PurchasePayload parse(@NonNull Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // A null or empty payload gives null rather than an empty payload.
        if (StringUtils.isNullOrEmpty(payload)) {
            return null;
        }
        try {
            return new UnreservedPurchasePayload(new JSONObject(payload));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Legacy purchases were one-time consumables; the user is the one the payload named, if any. */
    @NonNull
    public static PurchasePayload build(@NonNull Purchase purchase, long priceAmountMicros,
                                        @NonNull String priceCurrencyCode) {
        // This stays empty when the payload is null or not JSON. optString gives empty for a
        // missing key.
        String userId = "";
        try {
            userId = new JSONObject(purchase.getDeveloperPayload()).optString(PurchasePayload.KEY_USER_ID);
        } catch (JSONException | NullPointerException ignored) {
        }
        // The type is always CONSUMABLE, and the price comes from the caller, not the payload.
        return new UnreservedPurchasePayload("CONSUMABLE", priceAmountMicros, priceCurrencyCode, userId);
    }
}
