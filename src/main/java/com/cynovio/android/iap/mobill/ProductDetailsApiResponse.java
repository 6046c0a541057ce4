package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * 상품 상세 API 응답
 */
class ProductDetailsApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public ProductDetailsApiResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * 상품 상세정보 가져오기
     *
     * @return {@link QueryProductDetailsResult}
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public QueryProductDetailsResult getProductDetails() throws JSONException {
        // "result" must be a JSON object; absence or another type throws JSONException instead of
        // returning null.
        return new QueryProductDetailsResult(getJson().getJSONObject("result"));
    }
}
