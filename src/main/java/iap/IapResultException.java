package iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import androidx.annotation.Nullable;

/**
 * Iap exception object.
 *
 * @see IapResult
 */
@SuppressWarnings("WeakerAccess")
public class IapResultException extends IapResult {
    /**
     * The purchase tied to the failure, if any. This class is an IapResult, not a Throwable, so it
     * is passed to listeners rather than thrown.
     */
    @Nullable public final IapPurchase purchase;

    /**
     * Creates an instance.
     *
     * @param code Result code.
     * @param message A message for the result.
     * @param cause A exception cause. {@code null} is allowed.
     * @param purchase IapPurchase. {@code null} is allowed.
     */
    public IapResultException(int code, @NonNull String message, @Nullable Throwable cause, @Nullable IapPurchase purchase) {
        // Every other constructor funnels into this one, so code, message and cause always come
        // from the IapResult fields and only the purchase is added here.
        super(code, message, cause);

        this.purchase = purchase;
    }

    /**
     * Creates an instance.
     *
     * @param code Result code.
     * @param message A message for the result.
     * @param cause A exception cause. {@code null} is allowed.
     */
    public IapResultException(int code, @NonNull String message, @Nullable Throwable cause) {
        this(code, message, cause, null);
    }

    /**
     * Creates an instance.
     *
     * @param code Result code.
     * @param message A message for the result.
     * @param purchase IapPurchase. {@code null} is allowed.
     */
    public IapResultException(int code, @NonNull String message, @Nullable IapPurchase purchase) {
        this(code, message, null, purchase);
    }

    /**
     * Creates an instance.
     *
     * @param result Iap result.
     * @param purchase IapPurchase. {@code null} is allowed.
     */
    public IapResultException(@NonNull IapResult result, @Nullable IapPurchase purchase) {
        // Copies code, message and cause out of an existing result, so the new object is separate
        // from the one passed in.
        this(result.getCode(), result.getMessage(), result.getCause(), purchase);
    }

    /**
     * Creates an instance.
     *
     * @param result Iap result.
     */
    public IapResultException(@NonNull IapResult result) {
        this(result, null);
    }

    /**
     * Creates an instance.
     *
     * @param e Iap exception.
     */
    public IapResultException(@NonNull IapException e) {
        // Unwraps the IapException's result. The purchase is always null on this path.
        this(e.getResult());
    }

    /**
     * Returns the in-app purchase information.
     *
     * @return In-app purchase information.
     */
    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }
}
