/*
 * Integer codes for push results: zero is success, and the negative codes are set by this code's
 * own failure handling rather than read from the server. The annotation itself is kept only in
 * source.
 */
package app.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {

    int SUCCESS = 0;

    /**
     * Errors with negative result.
     */
    int ERROR_NETWORK = -1;
    int ERROR_INVALID_ARGUMENT = -2;
    int ERROR_PARSE = -3;
    int ERROR_HTTP = -4;
    int ERROR_JSON = -5;

    int ERROR_NOT_FOUND = 40401;
}
