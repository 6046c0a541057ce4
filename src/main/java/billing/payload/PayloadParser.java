package billing.payload;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import app.util2.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the payload that the SDK put in a purchase's developer payload (Base64 JSON): reserved
 * when it names a payment sequence, else unreserved. Null when there is none or it does not read.
 */
public class PayloadParser {
    @Nullable
    public static PurchasePayload parse(@NonNull Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // An absent or empty payload gives null and is not treated as an error.
        if (StringUtils.isNullOrEmpty(payload)) {
            return null;
        }
        try {
            // Bad Base64 throws IllegalArgumentException and non-JSON text throws JSONException,
            // and both give null.
            return payload(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    @NonNull
    static PurchasePayload payload(@NonNull JSONObject json) throws JSONException {
        // The payment-seq key alone decides the type, so an object holding it is reserved whatever
        // else it holds.
        return json.has(ReservedPurchasePayload.KEY_PAYMENT_SEQ)
                ? new ReservedPurchasePayload(json)
                : new UnreservedPurchasePayload(json);
    }
}
