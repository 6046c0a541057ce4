/*
 * Read-only view of an HTTP request for the client that sends it: url and method are declared
 * non-null, while headers and body may be null. The constants give common header names, content
 * types and a charset name.
 */
package app.http;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.net.URL;
import java.util.Map;

public interface HttpRequestSpec {

    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_CONTENT_LENGTH = "Content-Length";
    String CONTENT_TYPE_JSON = "application/json";
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    String CHARSET_UTF8 = "UTF-8";

    @NonNull
    URL getUrl();

    int getReadTimeout();

    @Nullable
    Map<String, String> getHeaders();

    @Nullable
    String getBody();

    @NonNull
    String getMethod();

    int getConnectTimeout();

}
