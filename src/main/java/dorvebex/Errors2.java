package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.CallbackException;

import androidx.annotation.Nullable;

/**
 * Builds the CallbackException values used across the action layer. CANCELED and NOT_SUPPORTED are
 * shared single instances. Both factories always use the DEVELOPER_ERROR code: one takes the
 * caller's message, the other wraps a throwable behind a fixed message.
 */
public class Errors2 {
    public static final @NonNull
    CallbackException CANCELED = new CallbackException(ResultCode.CANCELED, ErrorMessage.MSG_CANCELED);
    public static final @NonNull
    CallbackException NOT_SUPPORTED = new CallbackException(ResultCode.NOT_SUPPORTED, ErrorMessage.MSG_NOT_SUPPORTED);

    public static @NonNull CallbackException fromMessage(final @Nullable String message) {
        return new CallbackException(ResultCode.DEVELOPER_ERROR, message);
    }

    public static @NonNull CallbackException fromThrowable(final @Nullable Throwable throwable) {
        return new CallbackException(ResultCode.DEVELOPER_ERROR, ErrorMessage.MSG_DEVELOPER_ERROR, throwable);
    }
}
