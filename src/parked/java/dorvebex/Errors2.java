package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.UnityException;

import annotations.Nullable;

public class Errors2 {
    /**
     * Shared exception instances reused for every cancellation and every unknown action.
     */
    public static final @NonNull
    UnityException CANCELED = new UnityException(ResultCode.CANCELED, ErrorMessage.MSG_CANCELED);
    public static final @NonNull
    UnityException NOT_SUPPORTED = new UnityException(ResultCode.NOT_SUPPORTED, ErrorMessage.MSG_NOT_SUPPORTED);

    public static @NonNull UnityException fromMessage(final @Nullable String message) {
        // Both factories report DEVELOPER_ERROR; only the message and cause differ.
        return new UnityException(ResultCode.DEVELOPER_ERROR, message);
    }

    public static @NonNull UnityException fromThrowable(final @Nullable Throwable throwable) {
        return new UnityException(ResultCode.DEVELOPER_ERROR, ErrorMessage.MSG_DEVELOPER_ERROR, throwable);
    }
}
