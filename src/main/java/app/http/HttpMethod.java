/*
 * Names the HTTP method strings that push client requests hand to HttpRequest.
 */
package app.http;

public final class HttpMethod {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_PUT = "PUT";
}
