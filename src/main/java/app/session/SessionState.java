package app.session;

import androidx.annotation.Nullable;

/**
 * 세션 정보를 관리합니다.
 */
public interface SessionState {
    /**
     * 세션 ID를 반환합니다.
     * 실행 시점에 따라 생성되지 않았을 경우, null을 반환합니다.
     *
     * @return 세션 ID
     */
    @Nullable
    String getId();

    /**
     * 세션 생성 여부를 반환합니다.
     *
     * @return 세션 생성 여부
     */
    boolean isStarted();
}
