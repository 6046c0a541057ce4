package com.pridalio.android.ralbedor;

import androidx.annotation.NonNull;

/**
 * SDK에서 연결할 서버 유형을 정의한 열거형.
 */
public enum ServerType {
    /** Alpha 서버 */
    ALPHA("alpha-"),
    /** Real 서버 */
    REAL("");

    /**
     * Used as a prefix when URLs are built: ALPHA adds "alpha-" and REAL adds nothing.
     */
    private String urlPrefix;

    ServerType(@NonNull final String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * Server type 별 url prefix 를 반환합니다.
     * @return {@link String} url prefix
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }
}
