package com.pridalio.android.gamebase.language

// 언어셋 정의 파일 위치 타입
enum class GamebaseStringSourceType {
    /**
     * Where a language set definition is loaded from.
     */
    FILE,
    ASSET,
    RAW,
    NETWORK,
}
