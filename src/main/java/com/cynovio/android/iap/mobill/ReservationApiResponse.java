package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * 결제 예약 API 응답
 */
class ReservationApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public ReservationApiResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * 결제 예약 상태 가져오기
     *
     * @return {@link MobillReservation}
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public MobillReservation getReservation() throws JSONException {
        // "result" must be an object; if it is missing or has another type, JSONException is
        // thrown.
        return new MobillReservation(getJson().getJSONObject("result"));
    }

}
