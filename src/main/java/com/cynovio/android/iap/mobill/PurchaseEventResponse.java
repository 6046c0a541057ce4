package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * 구매 로깅 요청 응답을 처리하는 클래스.
 */
public final class PurchaseEventResponse extends ApiResponse {

    /**
     * The response type for purchase event logging; parsing is done by ApiResponse and may throw
     * JSONException.
     */
    public PurchaseEventResponse(@NonNull String json) throws JSONException {
        super(json);
    }
}
