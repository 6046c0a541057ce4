package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * Mobill API 호출이 실패할 때 발생하는 예외.
 */
public class MobillException extends Exception {

    private static final long serialVersionUID = 3909623645210498193L;

    /**
     * 실패 결과.
     */
    @NonNull
    private final ApiError mResult;

    /**
     * The result of the failed operation.
     *
     * @param result the result of the failed operation.
     */
    public MobillException(@NonNull ApiError result) {
        // Same "code:message" format as IapException; the ApiError's cause becomes this
        // exception's cause.
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        mResult = result;
    }

    /**
     * Get the result of the failed operation.
     *
     * @return the result of the failed operation.
     */
    @NonNull
    public ApiError getResult() {
        return mResult;
    }

    public MobillException(int code, @Nullable String message, @Nullable Throwable cause) {
        // Builds the ApiError from the parts, so getResult() is never null.
        this(new ApiError(code, message, cause));
    }

    public MobillException(int code, @Nullable String message) {
        // With no cause, getCause() on this exception returns null.
        this(new ApiError(code, message, null));
    }
}
