package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 미소비상태 결제 목록 API 응답
 */
class ConsumablePurchasesApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public ConsumablePurchasesApiResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * 미소비상태 결제 목록 가져오기
     *
     * @return 미소비상태 결제 목록
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public List<MobillPurchase> getPurchases() throws JSONException {
        // Throws JSONException if "result" is absent or not an array; an empty array yields an
        // empty list.
        JSONArray resultObjects = getJson().getJSONArray("result");
        List<MobillPurchase> purchases = new ArrayList<>();
        for (int i = 0; i < resultObjects.length(); i++) {
            // A single non-object element fails the whole call, so callers never see a partial
            // list.
            purchases.add(new MobillPurchase(resultObjects.getJSONObject(i)));
        }
        return purchases;
    }

}
