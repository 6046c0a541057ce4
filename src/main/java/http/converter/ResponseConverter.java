package http.converter;

import androidx.annotation.Nullable;

import org.json.JSONException;

import http.api.ResponseParser;
import http.response.HttpResponse;
import payco.result.PaycoResult;

/**
 * Turns an API's HTTP answer into its result, the data read by the parser.
 */
public interface ResponseConverter<T> {
    HttpResponse toHttpResponse(int code, String message, String body);

    /**
     * The parser may be null; callers must handle the declared JSONException.
     */
    PaycoResult<T> toPaycoResult(HttpResponse response, @Nullable ResponseParser<T> parser) throws JSONException;
}
