package com.pridalio.android.paycologin.http.exception;

/**
 * An API answered with an HTTP status other than success.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        // Only the message text is kept; there is no field for the status code.
        super(message);
    }
}
