/*
 * Reserved purchase payload that adds appKey and paymentSeq to the base fields. It can be read
 * from a JSON object or from Base64 text that holds that JSON. toJsonObject writes the base keys
 * first and then these two.
 */
package billing.payload;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 예약 결제 항목 정보를 나타냅니다.
 *
 * @see #getPaymentSeq() 결제 일련 번호
 */
public class ReservedPurchasePayload extends PurchasePayload {

    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_PAYMENT_SEQ = "paymentSeq";

    @NonNull public final String appKey;
    @NonNull public final String paymentSeq;

    public ReservedPurchasePayload(@NonNull JSONObject json) throws JSONException {
        super(json);
        // Reads these after the base fields; any missing key throws JSONException.
        appKey = json.getString(KEY_APP_KEY);
        paymentSeq = json.getString(KEY_PAYMENT_SEQ);
    }

    public ReservedPurchasePayload(@NonNull String b64PurchasePayload) throws JSONException {
        // Decodes Base64 without line wrapping and reads the bytes with the default charset. Input
        // that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        this(new JSONObject(new String(Base64.decode(b64PurchasePayload, Base64.NO_WRAP))));
    }

    /**
     * 앱의 고유 식별키를 반환합니다.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * 결제 일련번호를 반환합니다.
     *
     * @return 결제 일련 번호
     */
    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        return super.toJsonObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_PAYMENT_SEQ, paymentSeq);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints "null" after the prefix if building the JSON fails.
        return "ReservedPurchasePayload: " + toPrettyJsonString();
    }

}
