/*
 * Builds the call that reports a new purchase status: the constructor turns a base URL into the
 * payments change endpoint and serializes the access token and status from a PurchaseStatusRequest
 * to JSON, fixing both for getUrl and getBody, while the app key and headers go to BaseRequest2.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChangeRequest extends BaseRequest2 {

    public static final String apiVersion = "v2.1";
    public final URL url;
    public final String body;

    public PaymentChangeRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PurchaseStatusRequest request) throws MalformedURLException, JSONException {
        super(appKey, request.getHeaders());
        // Here sdk comes before the version segment, so a base ending in /api yields
        // /api/sdk/v2.1/payments/change.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("change")
                .build();
        this.url = new URL(uri.toString());

        this.body = buildBody(request);
    }

    @NonNull
    public final String buildBody(@NonNull PurchaseStatusRequest request) throws JSONException {
        JSONObject body = new JSONObject();
        // putOpt leaves out a null token or status instead of writing a JSON null.
        body.putOpt("accessToken", request.getAccessToken());
        body.putOpt("status", request.getPurchaseStatus());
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
