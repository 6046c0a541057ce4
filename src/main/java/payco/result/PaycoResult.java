package payco.result;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * Common view of a PAYCO API outcome: a message, a code, optional data and a success flag.
 */
public interface PaycoResult<T> {
    /**
     * Returns result message.
     *
     * @return result message
     */
    @NonNull String getMessage();

    /**
     * Returns result code. If not successful, error code returned.
     *
     * @return result code
     */
    int getResultCode();

    /**
     * Returns data of this PAYCO result.
     *
     * @return data
     */
    @Nullable T getData();

    /**
     * Returns whether API succeed or failed.
     *
     * @return {@code true} if successful, {@code false} otherwise
     */
    boolean isSuccessful();
}
