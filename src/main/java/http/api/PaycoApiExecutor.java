/*
 * Implements ApiExecutor on top of HttpManager. executeSync runs the request, turns any
 * HttpResponse that is not successful into an HttpException, and lets the converter build the
 * PaycoResult with the optional parser. execute queues the same work on one shared background
 * thread, so async calls from every instance run one at a time in submission order. The outcome
 * goes to the listener on that background thread, not on the caller's thread.
 */
package http.api;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.http.exception.HttpException;
import com.pridalio.android.paycologin.http.exception.PaycoApiException;
import com.pridalio.android.paycologin.log.Logger;

import androidx.annotation.Nullable;

import http.request.HttpRequest;

import http.response.HttpResponse;

import http.converter.ResponseConverter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import payco.result.PaycoResult;

import util.Preconditions;

/**
 * 결과를 json 형태로 파싱에 필요한 interface를 제작해서
 * interface의 구현체를 사용할수있게함.
 */
public class PaycoApiExecutor implements ApiExecutor {

    public static final String TAG = "PaycoApiExecutor";

    @NonNull
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @NonNull
    public HttpManager httpManager;

    public PaycoApiExecutor(@NonNull String baseUrl) {
        this.httpManager = new HttpManager(baseUrl);
    }

    @Override
    public <T> void execute(@NonNull final HttpRequest request, @Nullable final ResponseParser<T> parser, @NonNull final ResponseConverter<T> converter, @NonNull final ResponseListener<T> onResponseListener) {
        // Checked on the calling thread, so a missing listener fails immediately rather than
        // inside the queued task.
        Preconditions.checkNotNull(onResponseListener, "onResponseListener cannot be null");
        Preconditions.checkNotNull(request, "request cannot be null");

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only the three checked exceptions below are caught. An unchecked exception from
                // the converter or parser reaches neither callback.
                try {
                    PaycoResult<T> paycoResult = executeSync(request, parser, converter);
                    // A successful HTTP status can still carry an unsuccessful API result, and
                    // isSuccessful decides which callback runs.
                    if (paycoResult.isSuccessful()) {
                        onResponseListener.onSuccess(paycoResult);
                    } else {
                        String errorMessage = "The api result failed.";
                        if (paycoResult.getData() != null) {
                            // The data's toString text is appended directly after the fixed
                            // message, with no separator.
                            errorMessage += paycoResult.getData().toString();
                        }
                        onResponseListener.onFailure(new PaycoApiException(errorMessage));
                    }
                } catch (IOException e) {
                    Logger.debug(TAG, "Http connection error.\n" + e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                } catch (HttpException e) {
                    Logger.debug(TAG, "Http response code is not 200.\n" + e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                } catch (JSONException e) {
                    Logger.debug(TAG, "Api response parsing error.\n" + e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                }
            }
        });
    }

    @Override
    @NonNull
    public <T> PaycoResult<T> executeSync(@NonNull HttpRequest request, @Nullable ResponseParser<T> parser, @NonNull ResponseConverter<T> converter)
            throws IOException, HttpException, JSONException {
        Preconditions.checkNotNull(request, "request cannot be null");
        HttpResponse httpResponse = httpManager.execute(request, converter);
        // Any non-success status becomes an HttpException built from the code and message. For
        // example, 404 with message Not Found gives "404: Not Found".
        if (!httpResponse.isSuccessful()) {
            throw new HttpException(httpResponse.getCode() + ": " + httpResponse.getMessage());
        }
        // Parsing happens only after the status check, so the converter never sees a failed HTTP
        // response.
        return converter.toPaycoResult(httpResponse, parser);
    }
}
