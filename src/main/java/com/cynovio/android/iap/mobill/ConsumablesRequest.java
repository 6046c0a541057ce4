package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 소모성 상품 구매 내역 조회 요청 정보.
 */
public class ConsumablesRequest extends BaseRequest2 {
    /**
     * Version segment of the request path, placed between "sdk" and "payments".
     */
    public static final String API_VERSION = "v2.1";

    public final URL url;
    public final String body;

    /**
     * 소모성 상품 구매 내역 조회 요청 생성자.
     *
     * @param serverUrl              서버 URL.
     * @param appKey                 앱키.
     * @param storeCode              스토어 코드.
     * @param userPurchaseStatusRequest 사용자 기준 조회 요청 정보.
     * @throws MalformedURLException URL 생성이 불가능할 경우.
     * @throws JSONException         요청 JSON 생성이 불가능할 경우.
     */
    public ConsumablesRequest(@NonNull URL serverUrl, @NonNull String appKey, @NonNull String storeCode,
                       @NonNull UserPurchaseStatusRequest userPurchaseStatusRequest)
            throws MalformedURLException, JSONException {
        super(appKey, userPurchaseStatusRequest.getExtras());

        // Builds {serverUrl}/sdk/v2.1/payments/consumable2, keeping any path already in serverUrl.
        Uri purchasesQueryUri = Uri.parse(serverUrl.toString()).buildUpon()
                                   .appendPath("sdk")
                                   .appendPath(API_VERSION)
                                   .appendPath("payments")
                                   .appendPath("consumable2").build();

        this.url = new URL(purchasesQueryUri.toString());
        // The body text is fixed here, so later changes to the request object do not reach it.
        this.body = buildRequestBody(storeCode, userPurchaseStatusRequest);
    }

    /**
     * 소모성 상품 구매 내역 조회 요청 본문 문자열을 반환한다.
     *
     * @param storeCode              스토어 코드.
     * @param userPurchaseStatusRequest 요청 정보.
     * @return JSON 본문.
     * @throws JSONException 요청 JSON 생성이 불가능할 경우.
     */
    @NonNull
    public static String buildRequestBody(@NonNull final String storeCode,
                                   @NonNull final UserPurchaseStatusRequest userPurchaseStatusRequest)
            throws JSONException {
        final JSONObject body = new JSONObject();

        // Unlike the active-purchase body, the store code goes in as a one-element "marketIds"
        // array. For example, "GG" gives "marketIds":["GG"].
        if (!userPurchaseStatusRequest.isIncludeInactive()) {
            // 전체 구매 내역을 조회할 경우 마켓 아이디를 설정하지 않는다.
            body.putOpt("marketIds", new JSONArray(Collections.singletonList(storeCode)));
        }
        body.putOpt("userChannel", "GF");
        // A null user ID leaves userKey out of the body.
        body.putOpt("userKey", userPurchaseStatusRequest.getUserId());

        return body.toString();
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }
}
