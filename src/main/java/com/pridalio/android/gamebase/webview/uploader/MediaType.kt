package com.pridalio.android.gamebase.webview.uploader

/**
 * 미디어 타입을 정의 합니다.
 *
 */
internal enum class MediaType {
    /**
     * Declared here but not referenced by the uploaders in this package.
     */
    IMAGE, VIDEO, AUDIO;
}
