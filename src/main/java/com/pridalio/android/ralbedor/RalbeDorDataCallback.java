package com.pridalio.android.ralbedor;

/**
 * Result callback; data is expected only on success, and RalbeDor.isSuccess(e) tells the two
 * cases apart.
 */
public interface RalbeDorDataCallback<T> {

    /**
     * 작업이 수행 되었을 경우 실행되는 callback 입니다.
     *
     * @param data 작업 결과 데이터.
     * @param e    {@link Exception}, 발생한 예외.
     */
    void onCallback(T data, RalbeDorException e);
}
