package iap;

/** Receives a ServiceTask's result and its data (null on failure). */
public interface TaskCallback<R, T> {
    /**
     * Check the result before using data, which may be null.
     */
    void onResult(R result, T data);
}
