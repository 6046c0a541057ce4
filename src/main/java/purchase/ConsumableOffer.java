/*
 * Builds a consumable purchase payload from a Base64 token whose decoded JSON holds priceMicros,
 * currency and a userSession object. A missing key makes the JSON getters throw JSONException.
 */
package purchase;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumableOffer extends ConsumableProduct {
    public ConsumableOffer(@NonNull String payloadToken) throws JSONException {
        this(new JSONObject(
                new String(Base64.decode(payloadToken, Base64.NO_WRAP))));
    }

    public ConsumableOffer(@NonNull JSONObject payloadJson) throws JSONException {
        super(payloadJson,
                payloadJson.getLong("priceMicros"),
                payloadJson.getString("currency"));
    }
}
