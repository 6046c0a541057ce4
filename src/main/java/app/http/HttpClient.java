package app.http;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.util2.Preconditions;

/**
 * Sends a request with HttpURLConnection and returns status, message and body even for non-OK
 * responses.
 */
public class HttpClient {

    /**
     * Execute response even if http status code is not OK.
     *
     * @param <T>         the response type
     * @param request     the request to send
     * @param contentType the response class to instantiate
     * @return the response filled with status code, message and body
     * @throws ConnectionException   if the connection cannot be opened
     * @throws TransmissionException if the request body cannot be sent
     * @throws ResponseException     if the response cannot be read
     */
    /**
     * Executes into a plain MutableHttpResponse, even if http status code is not OK.
     */
    @WorkerThread
    @NonNull
    public static HttpResponse execute(@NonNull HttpRequestSpec request) throws IOException {
        // MutableHttpResponse must have a public no-arg constructor; the three failure exceptions
        // all extend IOException.
        return execute(request, MutableHttpResponse.class);
    }

    /**
     * Any HTTP status, 4xx and 5xx included, comes back as a response; only failures to connect,
     * send or read throw.
     */
    @WorkerThread
    @NonNull
    public static <T extends HttpResponse> T execute(@NonNull HttpRequestSpec request,
                                                      @NonNull Class<T> contentType)
            throws ConnectionException, TransmissionException, ResponseException {
        // Network calls block, so calling from the main thread is rejected.
        Preconditions.checkNotOnMainThread(HttpClient.class.getCanonicalName()
                + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        // Checked after the thread check, so a main-thread call fails on that check even with a
        // null request.
        Preconditions.checkNotNull(request, "request cannot be null");

        // Stays null if createConnection throws, and finally then has nothing to disconnect.
        HttpURLConnection connection = null;

        try {
            connection = createConnection(request);

            sendRequestBody(connection, request);

            // The request body is written before the response is read; reversing the order would
            // prevent sending it.
            return createResponse(connection, contentType);
        } finally {
            // Disconnects on both success and failure; the response is already fully read into
            // memory.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns an already connected connection; the caller owns it and must disconnect it.
     */
    @NonNull
    public static HttpURLConnection openConnection(@NonNull URL url, int connectionTimeout, int readTimeout,
                                                   @NonNull String method, @Nullable Map<String, String> headers)
            throws IOException {
        // Timeouts, method, output mode and headers must all be set before connect().
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Both timeouts are in milliseconds, and 0 waits without limit.
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectionTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);

        // Output is enabled only for POST, so a body on any other method fails in writeBody.
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
        }

        // A null map adds no headers; setRequestProperty replaces an earlier value under the same
        // name.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // Connects right away so connection failures show up as ConnectionException.
        connection.connect();

        return connection;
    }

    @NonNull
    public static HttpURLConnection createConnection(@NonNull HttpRequestSpec request) throws ConnectionException {
        try {
            // Argument order follows openConnection(url, connectionTimeout, readTimeout, ...): the
            // connect timeout is passed as the connect timeout and the read timeout as the read
            // timeout.
            return openConnection(request.getUrl(), request.getConnectTimeout(), request.getReadTimeout(),
                    request.getMethod(), request.getHeaders());
        } catch (IOException e) {
            // Also covers a method name that setRequestMethod rejects with ProtocolException,
            // since that is an IOException.
            throw new ConnectionException(e);
        }
    }

    @NonNull
    public static <T extends HttpResponse> T createResponse(@NonNull HttpURLConnection connection,
                                                            @NonNull Class<T> contentType) throws ResponseException {
        T response;
        try {
            // Needs a public no-arg constructor; reflection failures are a programming error, so
            // they become IllegalStateException and not ResponseException.
            response = contentType.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        try {
            // Any read failure, of the status or of the body, becomes ResponseException and the
            // partly filled response is dropped.
            readResponse(connection, response);
            return response;
        } catch (IOException e) {
            throw new ResponseException(e);
        }
    }

    /**
     * Close errors are only printed, so cleanup never hides the original exception.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a connection with output enabled, which openConnection does only for POST; the streams
     * are closed even when writing fails.
     */
    public static void writeBody(@NonNull HttpURLConnection connection, @NonNull String body) throws IOException {
        OutputStream outputStream = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;

        try {
            outputStream = connection.getOutputStream();

            if (outputStream != null) {
                // The body is always encoded as UTF-8 whatever the headers say.
                osw = new OutputStreamWriter(outputStream, "UTF-8");
                writer = new BufferedWriter(osw);
                writer.write(body);
                writer.flush();
            }
        } finally {
            // Closed outermost first; closing the writer flushes and also closes the streams
            // beneath it.
            closeQuietly(writer);
            // These two matter only when the writer was never built; otherwise they are already
            // closed, and closing them again has no effect.
            closeQuietly(osw);
            closeQuietly(outputStream);
        }
    }

    public static void sendRequestBody(@NonNull HttpURLConnection connection, @NonNull HttpRequestSpec request)
            throws TransmissionException {
        // A null body means nothing is written.
        String body = request.getBody();

        // An empty string still opens the output stream and sends a zero-length body.
        if (body != null) {
            try {
                writeBody(connection, body);
            } catch (IOException e) {
                throw new TransmissionException(e);
            }
        }
    }

    public static <T extends HttpResponse> void readResponse(@NonNull HttpURLConnection connection,
                                                             @NonNull T response) throws IOException {
        // Throws IOException when the server cannot be reached and gives -1 when the answer has no
        // valid status line.
        int statusCode = connection.getResponseCode();
        // The status line's reason phrase, e.g. "Not Found" for 404; may be null.
        String errorMessage = connection.getResponseMessage();
        String body = null;

        // Only HTTP 200 reads a body; other codes, including other 2xx, leave the body null but
        // keep the status and message.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;

            try {
                // Reached only on 200, so getInputStream does not throw here for an error status.
                inputStream = connection.getInputStream();

                if (inputStream != null) {
                    // Uses the platform default charset, unlike the UTF-8 used for writing.
                    isr = new InputStreamReader(inputStream);
                    reader = new BufferedReader(isr);

                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so a multi-line body is joined without
                        // newlines.
                        sb.append(line);
                    }

                    // An empty 200 body gives "" while any other status leaves null, so callers
                    // can tell the two apart.
                    body = sb.toString();
                }
            } finally {
                closeQuietly(reader);
                closeQuietly(isr);
                closeQuietly(inputStream);
            }
        }

        // Set only after the body is fully read; if reading throws, the response keeps its initial
        // values.
        response.setStatusCode(statusCode);
        response.setErrorMessage(errorMessage);
        response.setBody(body);
    }

    /**
     * 여러가지 이유에 의해 연결에 실패한 경우 발생한다.<br>
     * 에러가 발생한 경우 localized message 를 이용해서 원인을 확인한다.
     */
    public static class ConnectionException extends IOException {
        private static final long serialVersionUID = 7289528758219985652L;

        /**
         * ConnectionException 생성자.
         *
         * @param throwable the throwable 예외가 발생한 Throwable 객체
         */
        public ConnectionException(Throwable throwable) {
            // Reuses the cause's message so getLocalizedMessage shows the underlying reason.
            super(throwable.getMessage(), throwable);
        }
    }

    /**
     * 요청할 데이터를 전송하는 과정에서 문제가 발생한 경우 발생한다.
     */
    public static class TransmissionException extends IOException {
        private static final long serialVersionUID = 5332300265208390959L;

        /**
         * TransmissionException 생성자.
         *
         * @param throwable the throwable 예외가 발생한 Throwable 객체
         */
        public TransmissionException(Throwable throwable) {
            // As in all three exceptions, the cause must not be null, since its message is read
            // here; that message itself may be null.
            super(throwable.getMessage(), throwable);
        }
    }

    /**
     * 서버에서 전송해준 데이터를 처리하는 과정에서 문제가 발생한 경우 발생한다.
     */
    public static class ResponseException extends IOException {
        private static final long serialVersionUID = 2412252602649771719L;

        /**
         * ResponseException 생성자.
         *
         * @param throwable the throwable 예외가 발생한 Throwable 객체
         */
        public ResponseException(Throwable throwable) {
            super(throwable.getMessage(), throwable);
        }
    }

}
