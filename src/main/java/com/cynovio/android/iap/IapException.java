package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import iap.IapResult;

/**
 * 인앱결제 요청이 실패하였을 경우 사용되는 {@link Exception}의 구현체.
 */
public class IapException extends Exception {

    /**
     * 직렬화 버전.
     */
    private static final long serialVersionUID = -5986015274432632336L;

    /**
     * 요청한 작업의 실패 결과.
     */
    private final IapResult mResult;

    /**
     * @param result the result of the failed operation.
     */
    public IapException(@NonNull IapResult result) {
        // The detail message is "code:message", for example code 3 with message "Timeout" gives
        // "3:Timeout"; the cause is passed through so the stack trace keeps the underlying
        // failure.
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        mResult = result;
    }

    /**
     * 작업의 실패 결과를 리턴한다.
     *
     * @return the result of the failed operation.
     */
    @NonNull
    public IapResult getResult() {
        // Never null, because every constructor ends in the one that stores a non-null result.
        return mResult;
    }

    /**
     * IapException의 생성자.
     *
     * @param code    실패 상태 값.
     * @param message 실패 메세지.
     * @param cause   발생한 예외.
     */
    public IapException(int code, @NonNull String message, @Nullable Throwable cause) {
        // Wraps the parts in a new IapResult so that getResult() always has a value to return.
        this(new IapResult(code, message, cause));
    }

    /**
     * IapException의 생성자.
     *
     * @param code    실패 상태 값.
     * @param message 실패 메세지.
     */
    public IapException(int code, @NonNull String message) {
        this(new IapResult(code, message, null));
    }
}
