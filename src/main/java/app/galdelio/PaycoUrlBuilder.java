/*
 * Builds the login, sign-up, authorization, provision and offer URLs on top of two host names that
 * subclasses supply through getApiHost and getLoginHost. Every URL starts from base, so setting
 * the static serverUrl redirects all of them at once. The sign-up and authorize pages also add
 * extra query parameters depending on AuthConfig.isLaunchable.
 */
package app.galdelio;

import android.net.Uri;

import com.pridalio.android.paycologin.auth.AuthConfig;

public abstract class PaycoUrlBuilder {

    public static String getOrigin(Uri uri) {
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public String getApiUrl() {
        // With no path added, this is just the scheme and API host, or serverUrl rebuilt when that
        // is set.
        Uri uri = base(getApiHost())
                .build();
        return uri.toString();
    }

    public abstract String getApiHost();

    public Uri buildJoinUri(String serviceProviderCode,
                     String clientId,
                     String redirectUrl,
                     String termYn,
                     String userLocale,
                     String state) {
        // Query parameters are appended in this order and percent-encoded by Uri.Builder;
        // response_type is always code.
        Uri.Builder builder = base(getLoginHost())
                .appendPath("join.nhn")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("termsYN", termYn)
                .appendQueryParameter("userLocale", userLocale)
                .appendQueryParameter("state", state);
        
        // A launchable configuration gets a single svcType=APP flag. Otherwise viewType=app_join,
        // smsAuthInfoYn=Y and titleYN=N are added instead.
        if (AuthConfig.isLaunchable()) {
            builder.appendQueryParameter("svcType", "APP");
        } else {
            builder.appendQueryParameter("viewType", "app_join");
            builder.appendQueryParameter("smsAuthInfoYn", "Y");
            builder.appendQueryParameter("titleYN", "N");
        }
        
        return builder.build();
    }

    public Uri buildAuthorizeUri(String serviceProviderCode,
                          String clientId,
                          String redirectUrl,
                          String termYn,
                          String userLocale,
                          String state) {
        Uri.Builder builder = base(getLoginHost())
                .appendPath("oauth2.0")
                .appendPath("authorize")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("termsYN", termYn)
                .appendQueryParameter("userLocale", userLocale)
                .appendQueryParameter("state", state);

        // Unlike buildJoinUri, the launchable case adds nothing here, and the non-launchable
        // viewType is mobile_app rather than app_join.
        if (!AuthConfig.isLaunchable()) {
            builder.appendQueryParameter("viewType", "mobile_app");
            builder.appendQueryParameter("smsAuthInfoYn", "Y");
            builder.appendQueryParameter("titleYN", "N");
        }
        return builder.build();
    }

    public String getLoginUrl() {
        Uri uri = base(getLoginHost())
                .build();
        return uri.toString();
    }

    public abstract String getLoginHost();

    public Uri buildServiceProvisionUri(String provisionToken, String userLocale) {
        // Same shape as buildServiceOfferUri apart from the page name; the token and the locale
        // are the only caller-supplied values.
        Uri uri = base(getLoginHost())
                .appendPath("viewServiceProvision.nhn")
                .appendQueryParameter("token", provisionToken)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
        return uri;
    }

    public Uri buildServiceOfferUri(String provisionToken, String userLocale) {
        Uri uri = base(getLoginHost())
                .appendPath("viewServiceOffer.nhn")
                .appendQueryParameter("token", provisionToken)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
        return uri;
    }

    /**
     * Scheme that base uses when serverUrl is null.
     */
    public static final String SCHEME = "https";

    /** When set (e.g. a stand-in server's address), the scheme and host of every URL built here. */
    public static volatile String serverUrl;

    /** The builder of a URL on the host (or on serverUrl when set). */
    public static Uri.Builder base(String host) {
        // When serverUrl is set, the host argument is dropped and any path already in serverUrl is
        // kept, so every segment this class appends lands under that path.
        return serverUrl != null ? Uri.parse(serverUrl).buildUpon() : new Uri.Builder().scheme(SCHEME).authority(host);
    }
}
