/*
 * Builds a user-subscriptions request from a SubscriptionsRequest. The URL and body are fixed in
 * the constructor and returned by the HttpRequestSpec getters, and the request's extras are sent
 * as headers by BaseRequest2.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription Request Specification
 */
public class SubscriptionRequest extends BaseRequest2 {
    public static final String API_VERSION = "v2.1";

    public final URL url;
    public final String body;

    public SubscriptionRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull SubscriptionsRequest originalRequest) throws MalformedURLException, JSONException {
        super(appKey, originalRequest.getExtras());

        // Unlike the other requests, no clientType segment is appended: the path is always
        // sdk/v2.1/payments/userSubscriptions.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("userSubscriptions")
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(originalRequest);
    }

    @NonNull
    public static String buildBody(@NonNull SubscriptionsRequest originalRequest) throws JSONException {
        // Only three fields are sent and no options are merged; putOpt leaves out a null userKey.
        return new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("userKey", originalRequest.getUserId())
                .putOpt("includeExpired", originalRequest.isIncludeExpiredSubscriptions())
                .toString();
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
