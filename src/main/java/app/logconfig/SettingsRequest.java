/*
 * Describes the settings fetch as a plain GET with no headers and no body, with connect and read
 * timeouts both set to 5_000; only the URL differs between instances.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.HttpRequestSpec;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 설정 정보를 조회를 위한 request path 정보
 */
public class SettingsRequest implements HttpRequestSpec {
    public static final int CONNECT_TIMEOUT = 5_000;
    public static final int READ_TIMEOUT = 5_000;
    public final URL url;

    public SettingsRequest(@NonNull URL url) {
        this.url = url;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // Returning null, unlike the JSON Content-Type header of LoggingHttpRequest, means no
        // header is supplied, since no body is sent.
        return null;
    }

    @Nullable
    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @Override
    public String toString() {
        try {
            // Only the URL is printed, since a GET here carries nothing else.
            return new JSONObject()
                    .putOpt("url", url)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
