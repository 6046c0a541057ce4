package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 로그 요청
 */
public final class PaymentLogRequest extends BaseRequest2 {
    public static final String API_VERSION = "v2.0";

    @NonNull
    public final URL url;

    @Nullable
    public final String body;

    /**
     * Constructor
     *
     * @param baseUrl    기본 URL
     * @param appKey     앱키
     * @param paymentLog 결제 로그
     * @throws MalformedURLException URL 포멧 오류
     * @throws JSONException         JSON 구문 분석 오류
     */
    public PaymentLogRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PaymentLog paymentLog) throws MalformedURLException, JSONException {
        // The log's extras are passed to the base request, not written into the JSON body.
        super(appKey, paymentLog.getExtras());

        Uri.Builder builder = Uri.parse(baseUrl.toString()).buildUpon();

        // Yields a path of the form baseUrl/sdk/v2.0/paymentLogs/write, each segment encoded by
        // Uri.Builder.
        builder.appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("paymentLogs")
                .appendPath("write");

        // The body is serialized once here, so the request does not reflect anything computed
        // later.
        url = new URL(builder.build().toString());
        body = toJsonBody(paymentLog);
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

    /**
     * 결제 로그 JSON 으로 변환
     *
     * @param paymentLog 결제 로그
     * @return JSON 문자열
     * @throws JSONException JSON 구문 분석 오류
     */
    @NonNull
    public final String toJsonBody(@NonNull PaymentLog paymentLog) throws JSONException {
        // putOpt skips null values, so a null status, payload or receipt is left out of the body
        // entirely.
        return new JSONObject()
                .putOpt("marketId", paymentLog.getMarketId())
                .putOpt("category", paymentLog.getCategory())
                .putOpt("status", paymentLog.getStatus())
                .putOpt("paymentSeq", paymentLog.getPaymentSeq())
                .putOpt("stepCode", paymentLog.getStepCode())
                .putOpt("message", paymentLog.getMessage())
                .putOpt("payload", paymentLog.getPayload())
                .putOpt("receipt", paymentLog.getReceipt())
                .putOpt("occuredYmdt", paymentLog.getOccurredTimeMillis())
                .toString();
    }

}
