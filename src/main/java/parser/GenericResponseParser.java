package parser;

import androidx.annotation.Nullable;

import org.json.JSONException;

import http.api.ResponseParser;
import http.converter.ResponseConverter;
import http.response.HttpResponse;
import payco.result.PaycoApiResult;
import payco.result.PaycoResult;

/**
 * The converter of the PAYCO APIs' answers: a header with the result and the data that the
 * parser reads (PaycoApiResult).
 */
public class GenericResponseParser<T> implements ResponseConverter<T> {
    @Override
    public HttpResponse toHttpResponse(int code, String message, String body) {
        // The status code, message and body are kept as they came; parsing is left to
        // toPaycoResult.
        return new HttpResponse(code, message, body);
    }

    @Override
    public PaycoResult<T> toPaycoResult(HttpResponse response, @Nullable ResponseParser<T> parser) throws JSONException {
        // Only the body and the parser are used here; the status code and message play no part.
        return new PaycoApiResult<>(response.getBody(), parser);
    }
}
