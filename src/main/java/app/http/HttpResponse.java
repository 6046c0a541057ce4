/*
 * Mutable HTTP result: whoever runs the request sets status, body and error message, and readers
 * such as PushResult query them.
 */
package app.http;

import androidx.annotation.Nullable;

public interface HttpResponse {

    @Nullable
    String getErrorMessage();

    void setBody(@Nullable String body);

    int getStatusCode();

    void setErrorMessage(@Nullable String errorMessage);

    void setStatusCode(int statusCode);

    @Nullable
    String getBody();

    boolean isSuccessful();

}
