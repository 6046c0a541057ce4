/*
 * Builds a purchase verification request from a PurchaseDataRequest, computing the URL and JSON
 * body once in the constructor. Extras go to HTTP headers via BaseRequest2, and options go into
 * the body.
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
 * Verify Request Specification.
 */
public class VerifyRequest extends BaseRequest2 {
    public static final String API_VERSION = "v2.1";

    public final URL url;
    public final String body;

    public VerifyRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull String clientType, @NonNull PurchaseDataRequest originalRequest) throws MalformedURLException, JSONException {
        super(appKey, originalRequest.getExtras());

        Uri uri = buildUri(baseUrl, clientType);

        this.url = new URL(uri.toString());
        this.body = buildBody(originalRequest);
    }

    /**
     * Appends sdk, v2.1, verify and clientType as encoded segments, so a base path /api with
     * clientType "android" yields /api/sdk/v2.1/verify/android.
     */
    public static Uri buildUri(@NonNull URL baseUrl, @NonNull String clientType) {
        return Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("verify")
                .appendPath(clientType)
                .build();
    }

    @NonNull
    public static String buildBody(@NonNull PurchaseDataRequest originalRequest) throws JSONException {
        // The purchase data is sent as "receipt" and the memo as "signature"; putOpt omits null
        // values.
        JSONObject object = new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("productId", originalRequest.getProductId())
                .putOpt("paymentSeq", originalRequest.getPaymentSeq())
                .putOpt("receipt", originalRequest.getPurchaseData())
                .putOpt("signature", originalRequest.getMemo())
                ;

        Map<String, String> extras = originalRequest.getOptions();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Applied after the fixed fields, so an option such as "receipt" overrides the
                // purchase data.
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
