/*
 * Purchase payload that carries a price in micro-units and a currency code along with the base
 * fields. It can be built directly, from a JSON object, or from Base64 text holding that JSON.
 * toJsonObject adds both price keys after the base keys.
 */
package billing.payload;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 예약 결제로 처리 되지 않은 결제 항목 정보를 나타냅니다.
 */
public class UnreservedPurchasePayload extends PurchasePayload {

    public static final String KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros";
    public static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";

    /**
     * Price in millionths of a currency unit; for example, 1990000 stands for 1.99.
     */
    public final long priceAmountMicros;
    @NonNull public final String priceCurrencyCode;

    public UnreservedPurchasePayload(@NonNull JSONObject json) throws JSONException {
        super(json);
        // getLong also accepts a numeric string, and throws JSONException when the key is missing
        // or not a number.
        priceAmountMicros = json.getLong(KEY_PRICE_AMOUNT_MICROS);
        priceCurrencyCode = json.getString(KEY_PRICE_CURRENCY_CODE);
    }

    /**
     * Builds a payload directly from values, without any JSON parsing or key checks.
     */
    public UnreservedPurchasePayload(@NonNull String productType, long priceAmountMicros,
                              @NonNull String priceCurrencyCode, @NonNull String userId) {
        super(productType, userId);
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public UnreservedPurchasePayload(@NonNull String b64PurchasePayload) throws JSONException {
        // Decodes Base64 without line wrapping and then parses the result as JSON; invalid Base64
        // makes Base64.decode throw IllegalArgumentException.
        this(new JSONObject(new String(Base64.decode(b64PurchasePayload, Base64.NO_WRAP))));
    }

    /**
     * 요청한 상품 가격 금액 (백만 분의1) 단위를 반환합니다.
     *
     * @return 상품 가격
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * 요청한 상품의 통화 코드를 반환합니다.
     *
     * @return 상품의 통화 코드
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        return super.toJsonObject()
                .putOpt(KEY_PRICE_AMOUNT_MICROS, priceAmountMicros)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints "null" after the prefix if building the JSON fails.
        return "UnreservedPurchasePayload: " + toPrettyJsonString();
    }

}
