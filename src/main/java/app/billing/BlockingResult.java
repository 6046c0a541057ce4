package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.google.billing.BillingException;

import androidx.annotation.Nullable;

/**
 * A class that puts the caller thread in waiting status.
 *
 * It is used to make an asynchronous method to a synchronous method.
 *
 * @param <T> A value type that becomes available when the result is available.
 */
public class BlockingResult<T> {

    /**
     * Guards billingResult and value, and is what waiting threads block on.
     */
    public final Object lock = new Object();

    /**
     * A timeout of 0 means wait with no time limit.
     */
    public final long timeoutMillis;

    @Nullable
    public BillingResult billingResult;
    @Nullable
    public T value;

    public BlockingResult() {
        this(0L);
    }

    public BlockingResult(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Waits when the result is ready.
     *
     * @return The result value.
     * @throws BillingException If there is error or no response.
     * @throws InterruptedException If this thread is interrupted as waiting or sleeping.
     */
    @Nullable
    public T await() throws BillingException, InterruptedException {
        synchronized (lock) {
            // Skips waiting when the result has already arrived, so a callback that fires before
            // await is not missed.
            if (billingResult == null) {
                lock.wait(timeoutMillis);
            }
        }
        // Still null after the wait means the timeout ran out, or the thread woke without being
        // notified.
        if (billingResult == null) {
            throw new BillingException(BillingResultConstants.NO_RESPONSE_RESULT);
        }

        if (BillingResults.isFailure(billingResult)) {
            throw new BillingException(billingResult);
        }

        return value;
    }

    /**
     * Notifies that the result is ready.
     *
     * @param iapResult    the result
     * @param value The result value.
     */
    public void setResult(@NonNull BillingResult iapResult, @Nullable T value) {
        // Writing both fields under the lock makes await see the result and its value together.
        synchronized (lock) {
            this.billingResult = iapResult;
            this.value = value;
            lock.notifyAll();
        }
    }
}
