/*
 * Field-backed implementation of HttpResponse in which each setter overwrites the matching public
 * field and each getter returns it.
 */
package app.http;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

public class MutableHttpResponse implements HttpResponse {

    public int statusCode;
    public String errorMessage;
    public String body;

    @Override
    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    @Nullable
    public String getBody() {
        return body;
    }

    /**
     * Only status 200 counts as success, so a 201 or 204 returns false and PushResult then treats
     * the response as an HTTP error.
     */
    @Override
    public boolean isSuccessful() {
        return this.statusCode == HttpURLConnection.HTTP_OK;
    }
}
