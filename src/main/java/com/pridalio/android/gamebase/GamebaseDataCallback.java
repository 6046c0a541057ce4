package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * 결과 데이터와 함께 성공/실패를 전달하는 콜백. exception 이 null 이면 성공이다.
 */
public interface GamebaseDataCallback<T> {
    /**
     * Success is told by a null exception, not by non-null data.
     */
    void onCallback(@Nullable T data, @Nullable GamebaseException exception);
}
