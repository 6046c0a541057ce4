package com.pridalio.android.ralbedor;

/**
 * Callback for operations that return no data; a null exception or one with the SUCCESS code means
 * success, see RalbeDor.isSuccess.
 */
public interface RalbeDorCallback {

    /**
     * 작업이 수행 되었을 경우 실행되는 callback 입니다.
     *
     * @param e {@link Exception}, 발생한 예외.
     */
    void onCallback (RalbeDorException e);
}
