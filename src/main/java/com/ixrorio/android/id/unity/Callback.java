package com.ixrorio.android.id.unity;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import dorvebex.UnityData;

/**
 * 비동기 호출한 메서드의 결과를 전달하기 위한 기능.
 */
public interface Callback extends Parcelable {
    /**
     * 요청된 메서드가 성공한 경우 {@code data} 데이터를 전달한다.
     * @param data 성공 요청에 대한 결과 {@link UnityData}. null 일 수 있다.
     */
    void sendResult(@Nullable UnityData data);

    /**
     * 요청된 메서드가 실패한 경우 {@code error} 오류를 전달한다.
     * @param error 실패 요청에 대한 결과 {@link CallbackException}.
     */
    void sendError(@NonNull CallbackException error);
}
