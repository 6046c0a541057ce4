package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 구독상태 목록 API 응답
 */
class SubscriptionStatusesApiResponse extends ApiResponse {

    /**
     * Constructor
     *
     * @param json JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    public SubscriptionStatusesApiResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * 구독상태 목록 가져오기
     *
     * @return 구독상태 목록
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public List<MobillSubscriptionStatus> getSubscriptionStatuses() throws JSONException {
        // Throws JSONException when "result" is missing or not an array; an empty array gives an
        // empty list.
        JSONArray resultObjects = getJson().getJSONArray("result");
        List<MobillSubscriptionStatus> subscriptions = new ArrayList<>();
        for (int i = 0; i < resultObjects.length(); i++) {
            // One non-object element makes the whole call throw; no partial status list is
            // returned.
            subscriptions.add(new MobillSubscriptionStatus(resultObjects.getJSONObject(i)));
        }
        return subscriptions;
    }

}
