/*
 * Carries a numeric result code with an optional message and cause. Success depends only on
 * whether the code equals ResultCode.RESULT_SUCCESS, so the message and cause never change the
 * outcome.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * API Error.
 */
public class ApiError {
    public final int code;
    @Nullable
    public final String message;
    @Nullable
    public final Throwable cause;

    public ApiError(int code, @Nullable String message) {
        this(code, message, null);
    }

    /**
     * Any int is accepted; a code that matches no ResultCode constant still works and simply
     * counts as a failure.
     */
    public ApiError(int code, @Nullable String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return code == ResultCode.RESULT_SUCCESS;
    }

    @NonNull
    @Override
    public String toString() {
        return "code: " + code + ", " +
                "message: " + message + ", " +
                "cause: " + cause;
    }
}
