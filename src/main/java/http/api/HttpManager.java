/*
 * Performs one blocking HTTP call with HttpURLConnection. It builds the URL from baseUrl plus the
 * request's path and query parameters, then applies the timeouts, method and headers. It writes
 * the body if one is present, reads the response text, and hands status code, message and text to
 * a ResponseConverter to build an HttpResponse. The manager keeps only the base URL, so one
 * instance can serve many requests, and each call opens and closes its own connection and streams.
 */
package http.api;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.log.Logger;

import androidx.annotation.WorkerThread;

import http.request.HttpRequest;

import http.response.HttpResponse;

import http.converter.ResponseConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import util.Preconditions;

public class HttpManager {

    public static String TAG = "HttpManager";

    @NonNull
    public final String baseUrl;

    /**
     * HttpManager param
     *
     * @param baseUrl baseUrl
     */
    public HttpManager(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * It must be execute in the worker thread.
     *
     * @param request         HttpRequest
     * @param responseConverter ResponseConverter
     * @param <T>             Response type
     * @return response
     * @throws IOException Exception when IO Stream
     */
    @NonNull
    @WorkerThread
    public <T> HttpResponse execute(@NonNull HttpRequest request, @NonNull ResponseConverter<T> responseConverter) throws IOException {
        // Fails fast on the main thread, since connect and the reads below block until the server
        // answers or a timeout fires.
        Preconditions.checkNotMainThread(HttpManager.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        Preconditions.checkNotNull(request, "request cannot be null");

        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        InputStream in = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        HttpResponse httpResponse;
        String response = "";
        try {
            // uri.path replaces any path already in baseUrl rather than appending to it. For
            // example, a base whose path is /v1 with a request path of /member yields the path
            // /member.
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            if (request.getPath() != null) {
                uri.path(request.getPath());
            }
            Map<String, String> params = request.getQueryParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // appendQueryParameter encodes the key and value and adds them after any query
                    // already present in baseUrl.
                    uri.appendQueryParameter(param.getKey(), param.getValue());
                }
            }

            URL url = new URL(uri.build().toString());
            // Init connection
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(request.getReadTimeout());
            urlConnection.setConnectTimeout(request.getConnectTimeout());
            urlConnection.setRequestMethod(request.getMethod());
            urlConnection.setDoInput(true);

            Logger.debug(TAG,
                    "request url : " + uri.build().toString());

            // Add body
            if ("POST".equals(request.getMethod()) ||
                    "PUT".equals(request.getMethod()) ||
                    "PATCH".equals(request.getMethod())) {
                // Only these methods enable output. getOutputStream below requires doOutput to be
                // true, so a body is only writable for these three methods.
                urlConnection.setDoOutput(true);
            }

            Map<String, String> header = request.getHeaders();
            if (header != null) {
                for (Map.Entry<String, String> item : header.entrySet()) {
                    urlConnection.setRequestProperty(item.getKey(), item.getValue());
                }
            }

            // Headers and doOutput must be set before connect, because a connected
            // HttpURLConnection rejects new request properties.
            urlConnection.connect();

            if (request.getBody() != null) {
                out = urlConnection.getOutputStream();
            }

            if (out != null) {
                // The body is sent as its toString() text, encoded with the platform default
                // charset, which is UTF-8 on Android.
                out.write(request.getBody().toString().getBytes());
                out.flush();
            }

            if (request.getBody() != null) {
                Logger.debug(TAG,
                        "request body : " + request.getBody().toString());
            }

            // Convert response
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = urlConnection.getInputStream();
                // Only a 200 body is read. For any other status, response stays empty and the
                // converter sees only the code and message.
                if (in != null) {
                    isReader = new InputStreamReader(in);
                    br = new BufferedReader(isReader);
                    String line;
                    StringBuilder out2 = new StringBuilder();
                    // readLine drops line terminators, so a multi-line body is joined into a
                    // single line. JSON text parses the same either way.
                    while ((line = br.readLine()) != null) {
                        out2.append(line);
                    }
                    response = out2.toString();
                }
            }

            Logger.debug(TAG,
                    "response code : " + urlConnection.getResponseCode());

            Logger.debug(TAG,
                    "response body : " + response);

            // Build the http response from the status and the body
            httpResponse = responseConverter.toHttpResponse(urlConnection.getResponseCode(), urlConnection.getResponseMessage(), response);
        } finally {
            // Cleanup runs even when a step above throws, and the exception still propagates to
            // the caller after the streams are closed.
            if (out != null) {
                out.close();
            }

            if (in != null) {
                in.close();
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // The reader chain wraps in, which is already closed above. Closing an already closed
            // stream has no effect under the Closeable contract.
            if (br != null) {
                br.close();
            }

            if (isReader != null) {
                isReader.close();
            }
        }

        // httpResponse is always assigned by this point, since any failure before the assignment
        // throws out of the try.
        return httpResponse;
    }
}
