package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * 결제 API 응답
 */
class PurchaseApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public PurchaseApiResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * 결제 내역 가져오기
     *
     * @return {@link MobillPurchase}
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public MobillPurchase getPurchase() throws JSONException {
        // "result" must be an object; if it is missing or has another type, JSONException is
        // thrown.
        return new MobillPurchase(getJson().getJSONObject("result"));
    }

}
