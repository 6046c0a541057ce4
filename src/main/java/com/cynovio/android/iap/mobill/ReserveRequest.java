/*
 * Builds a reservation request from a PurchaseRequest, computing the URL and body once in the
 * constructor for the HttpRequestSpec getters. The request's extras become HTTP headers through
 * BaseRequest2, and its options are merged into the JSON body.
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
 * Reserve Request Specification.
 */
public class ReserveRequest extends BaseRequest2 {
    public static final String API_VERSION = "v2.1";
    public static final String CHANNEL_GF = "GF";
    public static final String PATH_RESERVE = "reserve";

    @NonNull
    public final URL url;
    @NonNull
    public final String body;

    public ReserveRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull String clientType, @NonNull PurchaseRequest originalRequest) throws MalformedURLException, JSONException {
        super(appKey, originalRequest.getExtras());
        // The path is sdk/v2.1/reserve/clientType appended to the base URL. appendPath encodes
        // each segment, so a clientType containing "/" stays a single segment.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath(PATH_RESERVE)
                .appendPath(clientType)
                .build();
        // Throws MalformedURLException if the built URI isn't a valid URL.
        this.url = new URL(uri.toString());
        this.body = buildBody(originalRequest);
    }

    @NonNull
    public static String buildBody(@NonNull PurchaseRequest originalRequest) throws JSONException {
        JSONObject object = new JSONObject();

        // putOpt skips null values, so absent purchase fields are left out of the body. The memo
        // is sent as "developerPayload".
        object.putOpt("userChannel", CHANNEL_GF);
        object.putOpt("userKey", originalRequest.getUserId());
        object.putOpt("price", originalRequest.getPrice());
        object.putOpt("currency", originalRequest.getPriceCurrencyCode());
        object.putOpt("productId", originalRequest.getProductId());
        object.putOpt("location", originalRequest.getCountryCode());
        object.putOpt("developerPayload", originalRequest.getMemo());

        Map<String, String> extras = originalRequest.getOptions();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Options come last and override a fixed field of the same name.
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
