package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import app.logconfig.LogResult;

import androidx.annotation.Nullable;

/**
 * It is a Checked Exception that can occur when executing the API for logging.
 */
public class LoggingException extends Exception {

    private static final long serialVersionUID = -2188994403873386696L;

    @NonNull
    private final LogResult mResult;

    /**
     * Constructor
     */
    public LoggingException(int errorCode, @Nullable String errorMessage) {
        // The code and message are wrapped into a result, so every constructor ends up with a
        // non-null result to report.
        this(new LogResult(errorCode, errorMessage));
    }

    /**
     * Constructor
     */
    public LoggingException(int errorCode, @Nullable String errorMessage, @Nullable Throwable cause) {
        this(new LogResult(errorCode, errorMessage), cause);
    }

    /**
     * Constructor
     *
     * @param result API response
     */
    public LoggingException(@NonNull LogResult result) {
        this(result, null);
    }

    /**
     * Constructor
     *
     * @param result API response
     * @param cause  the original exception
     */
    public LoggingException(@NonNull LogResult result, @Nullable Throwable cause) {
        // The result's message becomes the exception message, so getMessage() and the error code
        // always come from the same result.
        super(result.getMessage(), cause);
        mResult = result;
    }

    /**
     * Returns the error code of the result.
     *
     * @return Error code
     */
    public int getErrorCode() {
        // This delegates to the stored result, so the code is whatever the result was built with.
        return mResult.getCode();
    }

    /**
     * Returns the API result.
     *
     * @return API response result
     */
    @NonNull
    public LogResult getResult() {
        return mResult;
    }
}
