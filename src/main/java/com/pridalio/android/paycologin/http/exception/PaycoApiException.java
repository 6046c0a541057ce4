package com.pridalio.android.paycologin.http.exception;

/**
 * An API answered with a failure in its result header.
 */
public class PaycoApiException extends Exception {
    public PaycoApiException(String message) {
        // Only the message text is kept; there is no field for a result code.
        super(message);
    }
}
