/*
 * Wraps a locally held value as a PaycoResult that always reports success, with result code 0 and
 * an empty message; the data is whatever setData last stored, possibly null.
 */
package payco.result;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class DataResult<T> implements PaycoResult<T> {
    public @Nullable
    T data;

    public void setData(@Nullable T data) {
        this.data = data;
    }

    @Override
    public @Nullable T getData() {
        return data;
    }

    @Override
    public @NonNull
    String getMessage() {
        return "";
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }
}
