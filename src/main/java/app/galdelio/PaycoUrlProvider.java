/*
 * Static entry point for URL building. Each method forwards to one shared PaycoUrlBuilder from
 * getInstance, which creates an EnvironmentUrlBuilder the first time it is needed. Because
 * instance is a public static field, assigning a builder before the first call makes every method
 * here use it. Once set, this class never replaces it.
 */
package app.galdelio;

import android.net.Uri;

import androidx.annotation.NonNull;

public class PaycoUrlProvider {

    public static final String OAUTH2_PATH = "oauth2.0";
    public static final String PAYCO_PATH = "payco";
    public static final String MEMBER_PATH = "member";
    public static final String FRIENDS_PATH = "friends";

    /**
     * Null until getInstance first runs or until some caller assigns it; getInstance only fills it
     * when it is null.
     */
    public static PaycoUrlBuilder instance;

    /**
     * Joins the segments into one path with Uri.Builder, which encodes each segment, so
     * ("oauth2.0", "payco") gives "/oauth2.0/payco".
     */
    public static String buildPath(@NonNull String... paths) {
        Uri.Builder uriBuilder = new Uri.Builder();
        for (String path : paths) {
            uriBuilder.appendPath(path);
        }
        return uriBuilder.build().getPath();
    }

    public static String getApiHost() {
        // Returns the full API URL including the scheme, not a bare host name.
        return getInstance().getApiUrl();
    }

    public static Uri buildJoinUri(String serviceProviderCode,
                                   String clientId,
                                   String redirectUrl,
                                   String termYn,
                                   String userLocale,
                                   String state) {
        return getInstance().buildJoinUri(
                serviceProviderCode,
                clientId,
                redirectUrl,
                termYn,
                userLocale,
                state);
    }

    public static Uri buildAuthorizeUri(String serviceProviderCode,
                                        String clientId,
                                        String redirectUrl,
                                        String termYn,
                                        String userLocale,
                                        String state) {
        return getInstance().buildAuthorizeUri(
                serviceProviderCode,
                clientId,
                redirectUrl,
                termYn,
                userLocale,
                state);
    }

    public static String getOrigin(Uri uri) {
        return PaycoUrlBuilder.getOrigin(uri);
    }

    public static String getLoginUrl() {
        return getInstance().getLoginUrl();
    }

    /**
     * Synchronized so that two threads racing on the first call create only one builder, and both
     * get the same instance.
     */
    public static synchronized PaycoUrlBuilder getInstance() {
        if (instance == null) {
            instance = new EnvironmentUrlBuilder();
        }
        return instance;
    }

    public static Uri buildServiceProvisionUri(String provisionToken, String userLocale) {
        return getInstance().buildServiceProvisionUri(provisionToken, userLocale);
    }

    public static Uri buildServiceOfferUri(String provisionToken, String userLocale) {
        // Like the other forwarders, this picks up whichever builder getInstance returns,
        // including one assigned to instance from outside.
        return getInstance().buildServiceOfferUri(provisionToken, userLocale);
    }
}
