package http;

import java.util.LinkedHashMap;
import java.util.Map;

import http.request.HttpRequest;

/**
 * Builds an HttpRequest: the method, then its path (url), query parameters, headers (a null value
 * is left out) and body.
 */
public class HttpRequestBuilder {
    public static class Builder {
        private final String method;
        private String path;
        /**
         * Insertion order is kept. A repeated name replaces the earlier value but keeps its first
         * position.
         */
        private final Map<String, String> queryParams = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Object body;
        /**
         * There is no setter, so every request gets this value for both timeouts.
         */
        private int timeout = 10000;

        public Builder(String method) {
            this.method = method;
        }

        public Builder url(String path) {
            this.path = path;
            return this;
        }

        public Builder query(String name, String value) {
            // A null value is skipped, so an earlier value for the same name stays in place.
            if (value != null) {
                queryParams.put(name, value);
            }
            return this;
        }

        public Builder header(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Builder body(Object body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(method, path, queryParams, headers, body, timeout, timeout);
        }
    }
}
