package http.request;

import java.util.Map;

/**
 * One request of the payco login SDK's APIs: method, path on the API host, query, headers, body
 * and timeouts (10 s unless set).
 */
public class HttpRequest {
    private final String method;
    private final String path;
    private final Map<String, String> queryParams;
    private final Map<String, String> headers;
    private final Object body;
    private final int connectTimeout;
    private final int readTimeout;

    /**
     * Keeps the maps and body as passed, not copies, so later changes a caller makes to them show
     * in this request. Nothing is checked here: null maps and zero timeouts are stored as given.
     */
    public HttpRequest(String method, String path, Map<String, String> queryParams, Map<String, String> headers,
                       Object body, int connectTimeout, int readTimeout) {
        this.method = method;
        this.path = path;
        this.queryParams = queryParams;
        this.headers = headers;
        this.body = body;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
