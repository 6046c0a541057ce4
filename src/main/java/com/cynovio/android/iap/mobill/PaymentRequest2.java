/*
 * Builds a payment request from an OrderRequest. The URL and JSON body are computed once in the
 * constructor and returned unchanged by the HttpRequestSpec getters. The order's extras become
 * HTTP headers through BaseRequest2, while its options are merged into the body.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment Request Specification.
 */
public class PaymentRequest2 extends BaseRequest2 {
    public static final String API_VERSION = "v2.1";

    public final URL url;
    public final String body;

    public PaymentRequest2(@NonNull URL baseUrl, @NonNull String appKey, @NonNull String clientType, @NonNull OrderRequest originalRequest) throws MalformedURLException, JSONException {
        super(appKey, originalRequest.getExtras());

        Uri uri = buildUri(baseUrl, clientType);

        this.url = new URL(uri.toString());
        this.body = buildBody(originalRequest);
    }

    /**
     * Appends sdk, the API version, payment and clientType as encoded path segments. For example,
     * a base path /api with clientType "android" gives /api/sdk/v2.1/payment/android.
     */
    public static Uri buildUri(@NonNull URL baseUrl, @NonNull String clientType) {
        return Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payment")
                .appendPath(clientType)
                .build();
    }

    @NonNull
    public static String buildBody(@NonNull OrderRequest originalRequest) throws JSONException {
        // putOpt leaves out any field whose value is null, so missing order fields are omitted
        // from the body rather than sent as null.
        JSONObject object = new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("productId", originalRequest.getProductId())
                .putOpt("price", originalRequest.getPrice())
                .putOpt("currency", originalRequest.getPriceCurrencyCode())
                .putOpt("userKey", originalRequest.getUserId())
                .putOpt("location", originalRequest.getCountryCode())
                .putOpt("receipt", originalRequest.getProductType())
                .putOpt("signature", originalRequest.getMemo());

        Map<String, String> extras = originalRequest.getOptions();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Options are written after the fixed fields, so an option with the same name,
                // such as "price", replaces that field.
                object.put(key, extras.get(key));
            }
        }

        return object.toString();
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
