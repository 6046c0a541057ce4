package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * 일반 API 응답
 */
class GenericApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public GenericApiResponse(@NonNull String json) throws JSONException {
        // Adds nothing to ApiResponse; parsing and failures come entirely from the superclass
        // constructor.
        super(json);
    }
}
