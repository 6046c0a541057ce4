/*
 * Builds the consume call for a payment: the constructor derives the endpoint from a base URL and
 * serializes the payment sequence and access token to JSON, storing both so getUrl and getBody
 * return fixed values, while the app key and headers go to BaseRequest2.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends BaseRequest2 {

    public static final String apiVersion = "v1";

    public final URL url;
    public final String body;

    public ConsumeRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PaymentRequest request) throws MalformedURLException, JSONException {
        super(appKey, request.getHeaders());
        // Uri.Builder adds each segment after the base path, so a base ending in /api yields
        // /api/v1/service/consume.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath(apiVersion)
                .appendPath("service")
                .appendPath("consume")
                .build();
        this.url = new URL(uri.toString());

        this.body = buildBody(request);
    }

    @NonNull
    public final String buildBody(@NonNull PaymentRequest request) throws JSONException {
        JSONObject body = new JSONObject();
        // putOpt skips null values, so a missing sequence or token is left out of the body rather
        // than sent as null.
        body.putOpt("paymentSeq", request.getPaymentSequence());
        body.putOpt("accessToken", request.getAccessToken());
        return body.toString();
    }

    @Override
    @NonNull
    public URL getUrl() {
        return url;
    }

    @Override
    @Nullable
    public String getBody() {
        return body;
    }
}
