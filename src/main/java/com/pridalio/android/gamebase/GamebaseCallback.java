package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * 결과 데이터 없이 성공/실패만 전달하는 콜백. exception 이 null 이면 성공이다.
 */
public interface GamebaseCallback {
    /**
     * Gamebase.Push may call this at once, on the caller's thread, with NOT_INITIALIZED.
     */
    void onCallback(@Nullable GamebaseException exception);
}
