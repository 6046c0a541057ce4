package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushResult;

/**
 * A failed push server call: the server's result code and message, or a client-side code
 * (app.push.ResultCode) with its cause.
 */
public class CynoVioPushException extends Exception {

    public final int code;

    public CynoVioPushException(@NonNull PushResult result) {
        // The message and cause come from the result, and so does the code.
        super(result.getResultMessage(), result.getCause());
        this.code = result.getResultCode();
    }

    public CynoVioPushException(int code, @Nullable Throwable cause) {
        // The cause's message becomes this message, and a null cause leaves both null.
        super(cause != null ? cause.getMessage() : null, cause);
        this.code = code;
    }

    /**
     * This is for client-side failures that have a message but no cause.
     */
    public CynoVioPushException(int code, @Nullable String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
