package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 결제 목록 API 응답
 */
class PurchasesApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public PurchasesApiResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * 결제 목록 가져오기
     *
     * @return 결제 목록
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public List<MobillPurchase> getPurchases() throws JSONException {
        // Throws JSONException if "result" is absent or not an array, so a missing list is an
        // error, not empty.
        JSONArray resultObjects = getJson().getJSONArray("result");
        List<MobillPurchase> purchases = new ArrayList<>();
        for (int i = 0; i < resultObjects.length(); i++) {
            // Any non-object element aborts the whole list with JSONException; no partial list is
            // returned.
            purchases.add(new MobillPurchase(resultObjects.getJSONObject(i)));
        }
        return purchases;
    }
}
