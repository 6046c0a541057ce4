/*
 * Rewrites an http URL to https when the platform network security policy forbids cleartext
 * traffic, and otherwise returns the input unchanged. upgradeUrl checks the scheme with isHttp. It
 * then asks the per-host policy on API 24+ or the app-wide policy on API 23, and rebuilds the URL
 * with toHttps.
 */
package app.queue;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.annotation.NonNull;

import androidx.annotation.RequiresApi;

import push.Logger2;

/**
 * Switches HTTP URLs to HTTPS when the network security policy forbids cleartext traffic.
 */
public class HttpsUpgrader {

    public static final String TAG = "nnckd";

    public static final String HTTP_SCHEME = "http";

    public static final String HTTPS_SCHEME = "https";


    @NonNull
    public static String upgradeUrl(@NonNull String urlString) {
        Uri uri = Uri.parse(urlString);

        // Any other scheme, including https or none at all, returns the original string without
        // rebuilding it.
        if (!isHttp(uri)) {
            return urlString;
        }

        // Below API 23 neither branch runs, so an http URL is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (!isCleartextPermittedForHost(uri)) {
                urlString = toHttps(uri);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!isCleartextPermitted()) {
                urlString = toHttps(uri);
            }
        }

        return urlString;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isCleartextPermitted() {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isCleartextPermittedForHost(@NonNull Uri uri) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost());
    }

    /**
     * @return true if Uri scheme is "http".
     */
    public static boolean isHttp(@NonNull Uri uri) {
        // equalsIgnoreCase also matches "HTTP", and a null scheme gives false.
        return HTTP_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    public static String toHttps(Uri uri) {
        String httpsUrl = uri.buildUpon().scheme(HTTPS_SCHEME).build().toString();
        Logger2.logDebug(TAG, String.format("Change HTTP(%s) to HTTPS(%s)", uri.toString(), httpsUrl));
        return httpsUrl;
    }
}
