package com.pridalio.android.gamebase.unity.communicator;

import com.pridalio.android.gamebase.GamebaseSystemInfo;

/**
 * Unity 플러그인 공통 정보를 설정한다.
 */
public class GamebaseUnityPlugin {
    public static final String GAME_ENGINE = "UNITY";

    /**
     * SDK 를 호스트하는 게임 엔진(Unity)을 시스템 정보에 기록한다.
     */
    public static void setEngineInformation() {
        // Records "UNITY" as the game engine in the shared system info.
        GamebaseSystemInfo.getInstance().setGameEngine(GAME_ENGINE);
    }
}
