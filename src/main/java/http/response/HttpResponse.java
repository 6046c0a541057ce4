package http.response;

/**
 * An API's HTTP answer: its status, status message and body text.
 */
public class HttpResponse {
    private final int code;
    private final String message;
    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        // The range is half-open: 200 and 299 are successful, while 199 and 300 are not.
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
