/*
 * Sends one LoggingRequest over HTTP and turns the outcome into either a parsed LoggingResponse or
 * a LoggingException carrying a LogResult code. The request is serialized by LoggingHttpRequest,
 * executed through HttpClient into a LoggingHttpResponse, checked for a 2xx status, then parsed;
 * each kind of failure along that path maps to its own code.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.http.HttpResponse;

import app.http.HttpClient;
import com.cynovio.android.logger.api.LoggingException;

import java.util.Locale;

import org.json.JSONException;

public class HttpLoggingClient implements LoggingClient {
    public static final String TAG = "LoggingClient";

    @WorkerThread
    @NonNull
    @Override
    public LoggingResponse send(@NonNull LoggingRequest request) throws LoggingException {
        // A JSONException can come from serializing the request body or from parsing the reply, so
        // both end up as CODE_JSON_ERROR.
        try {
            LoggingHttpRequest httpRequest = new LoggingHttpRequest(request);
            DebugLogger.log(TAG, "Logging request: " + httpRequest);

            LoggingHttpResponse httpResponse = performRequest(httpRequest);
            DebugLogger.log(TAG, "Logging response: " + httpResponse);
            // A reply with status 404 and error message "Not Found" becomes CODE_UNSUCCESSFUL with
            // message "Not Found (404)"; the body is not parsed in that case.
            if (!isSuccessStatus(httpResponse)) {
                String message = String.format(Locale.getDefault(), "%s (%d)",
                        httpResponse.getErrorMessage(), httpResponse.getStatusCode());
                throw new LoggingException(LogResult.CODE_UNSUCCESSFUL, message);
            }

            return httpResponse.parseResponse();
        } catch (JSONException e) {
            throw new LoggingException(LogResult.CODE_JSON_ERROR, e.getMessage(), e);
        } catch (HttpClient.ConnectionException e) {
            throw new LoggingException(LogResult.CODE_CONNECTION_ERROR, e.getMessage(), e);
        } catch (HttpClient.TransmissionException e) {
            throw new LoggingException(LogResult.CODE_TRANSMISSION_ERROR, e.getMessage(), e);
        } catch (HttpClient.ResponseException e) {
            throw new LoggingException(LogResult.CODE_RESPONSE_ERROR, e.getMessage(), e);
        }
    }

    @WorkerThread
    @NonNull
    public final LoggingHttpResponse performRequest(@NonNull LoggingHttpRequest request)
            throws HttpClient.ConnectionException, HttpClient.TransmissionException,
            HttpClient.ResponseException {
        return HttpClient.execute(request, LoggingHttpResponse.class);
    }

    /**
     * Accepts the half-open range 200 to 299, so 204 passes while 199 and 300 fail.
     */
    public static boolean isSuccessStatus(@NonNull HttpResponse httpResponse) {
        int status = httpResponse.getStatusCode();
        return (status >= 200 && status < 300);
    }
}
