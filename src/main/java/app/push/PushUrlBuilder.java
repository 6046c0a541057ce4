/*
 * Builds push server URLs as strings with Android's Uri.Builder. createBaseUriBuilder picks the
 * scheme and host, and createTokensUriBuilder adds the push, version, appkeys and tokens path. The
 * public create methods check their inputs for emptiness, then append the remaining segments and
 * query parameters.
 */
package app.push;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.StringUtils;

import cynovio.core.ServiceZone;

public class PushUrlBuilder {

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String API_VERSION = "v2.3";

    /**
     * Base URL of a push server that replaces the SDK's own hosts (for example a local stand-in);
     * null for the SDK's own hosts.
     */
    @Nullable
    public static volatile String serverUrl;

    /**
     * When serverUrl is set, its scheme, host and any path are kept, the zone is ignored, and
     * later segments go after that path. Otherwise https is used with a host chosen by zone: ALPHA
     * gives PRIMARY_HOST, BETA gives SECONDARY_HOST, and any other zone, REAL included, gives
     * DEFAULT_HOST.
     */
    public static Uri.Builder createBaseUriBuilder(@NonNull ServiceZone serviceZone) {
        if (serverUrl != null) {
            return Uri.parse(serverUrl).buildUpon();
        }
        String host;

        Uri.Builder builder = new Uri.Builder().scheme(SCHEME_HTTPS);

        if (serviceZone == ServiceZone.ALPHA) {
            host = PushServerHosts.PRIMARY_HOST;
        } else if (serviceZone == ServiceZone.BETA) {
            host = PushServerHosts.SECONDARY_HOST;
        } else {
            host = PushServerHosts.DEFAULT_HOST;
        }
        builder.authority(host);

        return builder;
    }

    /**
     * Yields the path push/v2.3/appkeys/{appKey}/tokens. appendPath encodes each segment, so an
     * app key containing a slash stays a single segment.
     */
    public static Uri.Builder createTokensUriBuilder(@NonNull String appKey, @NonNull ServiceZone serviceZone) {
        return createBaseUriBuilder(serviceZone)
                .appendPath("push")
                .appendPath(API_VERSION)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens");
    }

    @NonNull
    public static String createUserTagsUrl(@NonNull String appKey, @NonNull String userId, @NonNull ServiceZone serviceZone, @Nullable String tagIds) {
        if (appKey.isEmpty() || userId.isEmpty()) {
            throw new IllegalArgumentException("appKey, userId MUST be not empty");
        }

        Uri.Builder uriBuilder =
                createBaseUriBuilder(serviceZone)
                        .appendPath("push")
                        .appendPath(API_VERSION)
                        .appendPath("appkeys")
                        .appendPath(appKey)
                        .appendPath("uids")
                        .appendPath(userId)
                        .appendPath("tag-ids");

        // A null or empty tagIds adds no query and gives the plain user tag-ids URL.
        // removeUserTags passes ids such as t1,t2, which are encoded into a tagIds query value.
        if (!StringUtils.isNullOrEmpty(tagIds)) {
            uriBuilder.appendQueryParameter("tagIds", tagIds);
        }

        return uriBuilder.build().toString();
    }

    @NonNull
    public static String createQueryTokenUrl(@NonNull String appKey, @NonNull String pushToken, @NonNull String pushType, @NonNull ServiceZone serviceZone) {
        if (appKey.isEmpty() || pushToken.isEmpty() || pushType.isEmpty()) {
            throw new IllegalArgumentException("appKey, token, pushType MUST be not empty");
        }

        // With app key k, token t and push type p this gives .../appkeys/k/tokens/t?pushType=p.
        // createUnregisterUrl builds the identical URL, and only the HTTP method its caller uses
        // differs.
        return createTokensUriBuilder(appKey, serviceZone)
                .appendPath(pushToken)
                .appendQueryParameter("pushType", pushType)
                .build().toString();
    }

    @NonNull
    public static String createRegisterUrl(@NonNull String appKey, @NonNull ServiceZone serviceZone) {
        if (appKey.isEmpty()) {
            throw new IllegalArgumentException("appKey MUST be not empty");
        }
        return createTokensUriBuilder(appKey, serviceZone).build().toString();
    }

    @NonNull
    public static String createUnregisterUrl(@NonNull String appKey, @NonNull String pushToken,
                                             @NonNull String pushType, @NonNull ServiceZone serviceZone) {
        if (appKey.isEmpty() || pushToken.isEmpty() || pushType.isEmpty()) {
            throw new IllegalArgumentException("appKey, token, pushType MUST be not empty");
        }

        return createTokensUriBuilder(appKey, serviceZone)
                .appendPath(pushToken)
                .appendQueryParameter("pushType", pushType)
                .build().toString();
    }

}
