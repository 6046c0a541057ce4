/*
 * Turns a Base64 token or a parsed JSON object into an UnreservedPurchasePayload of kind
 * "CONSUMABLE". The token is decoded to JSON text, and the nested userSession object supplies the
 * user id. Price and currency come from the caller, not from the JSON.
 */
package purchase;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import billing.payload.UnreservedPurchasePayload;

public class ConsumableProduct extends UnreservedPurchasePayload {
    public ConsumableProduct(@NonNull String payloadToken, long price, @NonNull String currency) throws JSONException {
        this(new JSONObject(
                new String(Base64.decode(payloadToken, Base64.NO_WRAP))), price, currency);
    }

    public ConsumableProduct(@NonNull JSONObject payloadJson, long price, @NonNull String currency) throws JSONException {
        this(price, currency, new UserSession(payloadJson.getJSONObject("userSession")));
    }

    public ConsumableProduct(long price, @NonNull String currency, @NonNull UserSession userSession) {
        super("CONSUMABLE", price, currency, userSession.getUserId());
    }

    public static class UserSession {
        @NonNull public final String userId;

        /**
         * Throws JSONException when the userId key is absent, so a session without a user id never
         * produces a payload.
         */
        public UserSession(@NonNull JSONObject json) throws JSONException {
            userId = json.getString("userId");
        }

        @NonNull
        public String getUserId() {
            return userId;
        }
    }
}
