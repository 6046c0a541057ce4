/*
 * Describes one outgoing HTTP call, assembled in steps by a builder. Callers get a builder from
 * HttpRequest.builder(), set at least the url and method, add headers and a body as needed, and
 * call build(). build() checks url and method, then passes the builder to the constructor. The
 * constructor copies each builder field through the builder's static extract methods, and the
 * getters expose those fields through HttpRequestSpec to the HTTP client.
 */
package app.http;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest implements HttpRequestSpec {

    public static HttpRequestBuilder builder() {
        return new HttpRequestBuilder();
    }

    public URL url;
    public String method;
    public int connectTimeout;
    public int readTimeout;
    public Map<String, String> headers;
    public String body;

    /**
     * Fields are copied by reference: the headers map is the same object the builder holds, so
     * calling addHeader on that builder after build() also changes this request's headers.
     */
    public HttpRequest(@NonNull HttpRequestBuilder builder) {
        url = HttpRequestBuilder.extractUrl(builder);
        method = HttpRequestBuilder.extractMethod(builder);
        connectTimeout = HttpRequestBuilder.extractConnectTimeout(builder);
        readTimeout = HttpRequestBuilder.extractReadTimeout(builder);
        headers = HttpRequestBuilder.extractHeaders(builder);
        body = HttpRequestBuilder.extractBody(builder);
    }

    @Override
    @NonNull
    public URL getUrl() {
        return url;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    @Nullable
    public String getBody() {
        return body;
    }

    @Override
    @NonNull
    public String getMethod() {
        return method;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class HttpRequestBuilder {

        public URL url;
        public String method;
        /**
         * Both timeouts stay at 5000 when their setters are never called.
         */
        public int connectTimeout = 5000;
        public int readTimeout = 5000;
        public Map<String, String> headers;
        public String body;

        public static URL extractUrl(HttpRequestBuilder builder) {
            return builder.url;
        }

        public static String extractMethod(HttpRequestBuilder builder) {
            return builder.method;
        }

        public static int extractConnectTimeout(HttpRequestBuilder builder) {
            return builder.connectTimeout;
        }

        public static int extractReadTimeout(HttpRequestBuilder builder) {
            return builder.readTimeout;
        }

        public static Map extractHeaders(HttpRequestBuilder builder) {
            return builder.headers;
        }

        public static String extractBody(HttpRequestBuilder builder) {
            return builder.body;
        }

        /**
         * The map is created on the first header, so a builder with no headers leaves headers
         * null, and getHeaders then returns null. A repeated key replaces the earlier value, as
         * HashMap.put does.
         */
        @NonNull
        public HttpRequestBuilder addHeader(String key, String value) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            this.headers.put(key, value);
            return this;
        }

        @NonNull
        public HttpRequest build() {
            // Only url and method go through Preconditions; timeouts, headers and body are passed
            // to the constructor as they are, null included.
            Preconditions.checkNotNull(this.url, "Url cannot be null.");
            Preconditions.checkNotEmpty(this.method, "Method cannot be null or empty.");
            return new HttpRequest(this);
        }

        @NonNull
        public HttpRequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpRequestBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        @NonNull
        public HttpRequestBuilder setMethod(@NonNull String method) {
            this.method = method;
            return this;
        }

        @NonNull
        public HttpRequestBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * new URL parses the string here, so a malformed address throws MalformedURLException from
         * this setter rather than when the request is sent; the URL overload below does no
         * parsing.
         */
        @NonNull
        public HttpRequestBuilder setUrl(@NonNull String url) throws MalformedURLException {
            this.url = new URL(url);
            return this;
        }

        @NonNull
        public HttpRequestBuilder setUrl(@NonNull URL url) {
            this.url = url;
            return this;
        }

    }

}
