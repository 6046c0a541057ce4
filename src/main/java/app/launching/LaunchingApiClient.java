/*
 * Builds launching configuration URLs and fetches them with a GET request. request turns the given
 * elements into a subKey query parameter through buildUrl. fetch then sends the URL through
 * HttpClient with five-second connect and read timeouts and maps the reply into a
 * LaunchingHttpResponse. The host is chosen per service zone unless the static serverUrl is set,
 * which then applies to every instance at once.
 */
package app.launching;

import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.URL;

import app.http.HttpClient;
import app.http.HttpRequest;

import app.util2.StringInterleaver;

import cynovio.core.ServiceZone;

/**
 * Service Launching - API client.
 */
public class LaunchingApiClient {

    public static final String TAG = "LaunchingApi";
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;
    public static final String REAL_HOST = StringInterleaver.interleave("ailccodtatcm", "p-n.lu.os.o");
    public static final String TEST_HOST = StringInterleaver.interleave("apaailccodtatcm", "lh-p-n.lu.os.o");

    /**
     * The address of a launching server to ask instead of the SDK's own hosts (for example a local
     * stand-in); null for the SDK's own hosts.
     */
    @Nullable
    public static volatile String serverUrl;

    public final ServiceZone serviceZone;
    public final String apiVersion;
    public final String appKey;

    /**
     * LaunchingApiClient generator.
     */
    public LaunchingApiClient(@NonNull ServiceZone serviceZone, @NonNull String apiVersion, @NonNull String appKey) {
        this.serviceZone = serviceZone;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
    }

    @NonNull
    public final LaunchingHttpResponse fetch(@NonNull URL url)
            throws IOException {
        HttpRequest request = HttpRequest.builder()
                .setUrl(url)
                .setMethod("GET")
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setReadTimeout(READ_TIMEOUT)
                .build();
        return HttpClient.execute(request, LaunchingHttpResponse.class);
    }

    @NonNull
    public final String getHost(@NonNull ServiceZone zone) {
        // Only ALPHA goes to TEST_HOST; every other zone, including null, uses REAL_HOST.
        return ServiceZone.ALPHA == zone ? TEST_HOST : REAL_HOST;
    }

    @NonNull
    public final String buildUrl(@Nullable String ... pathElements) {
        // When serverUrl is set, its scheme, host and any existing path are kept and the launching
        // segments are appended after that path; otherwise the URL starts as https with the zone's
        // host.
        Uri.Builder builder = (serverUrl != null ? Uri.parse(serverUrl).buildUpon() : new Uri.Builder()
                .scheme("https")
                .authority(getHost(serviceZone)))
                .appendPath(LaunchingManager.LAUNCHING_PATH)
                .appendPath(apiVersion)
                .appendPath("appkeys");
        builder.appendPath(appKey);
        builder.appendPath("configurations");

        // Joins the elements with dots: for example (launching, V1, p1) gives
        // subKey=launching.V1.p1 after .../appkeys/<appKey>/configurations. A null element is
        // appended as the text null.
        StringBuilder param = new StringBuilder();
        if (pathElements != null) {
            for (String elem : pathElements) {
                param.append(elem).append(".");
            }
        }
        // Drops the trailing dot; with no elements the parameter is still sent, with an empty
        // value.
        if (param.length() > 0) {
            param.setLength(param.length() - 1);
        }
        builder.appendQueryParameter("subKey", param.toString());
        return builder.toString();
    }

    @NonNull
    public LaunchingHttpResponse request(@Nullable String ... pathElements) throws IOException {
        String endpoint = buildUrl(pathElements);
        return fetch(new URL(endpoint));
    }
}
