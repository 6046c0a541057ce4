package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

/**
 * 예외 객체 생성을 쉽게 하기 위한 유틸리티.
 */
public class ExceptionFactory {
    /**
     * These are single shared instances. Each throw reuses the same object and the stack trace
     * captured at class initialization.
     */
    public static final MobillException appDisabledException = new MobillException(MobillResults.appDisabled);
    public static final MobillException invalidPackageException = new MobillException(MobillResults.invalidPackageName);

    /**
     * 지정된 메시지와 cause를 기반으로 오류 메시지 예외 객체를 생성한다.
     *
     * @param message 오류 설명 메시지.
     * @param cause   발생한 예외.
     * @return 오류 메시지 예외.
     */
    public static MobillException createErrorException(@Nullable String message, @Nullable Throwable cause) {
        // Wraps MobillResults.createFailure, whereas createWrappedException below uses
        // createError.
        return new MobillException(MobillResults.createFailure(message, cause));
    }

    /**
     * 오류 메시지가 감싸진 예외 객체를 생성한다.
     *
     * @param message 메시지.
     * @param cause   발생한 예외.
     * @return 오류 메시지가 감싸진 예외 객체.
     */
    public static MobillException createWrappedException(@Nullable String message, @Nullable Throwable cause) {
        return new MobillException(MobillResults.createError(message, cause));
    }
}
