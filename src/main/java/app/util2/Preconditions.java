package app.util2;

import androidx.annotation.Nullable;

/**
 * 조건에 대한 프리컨디션을 만족 여부를 판단하기 위한 유틸리티입니다.
 */
public final class Preconditions {
    /* ------------------------------------------------------------------------------------------------
     * 퍼블릭 메소드
     * --------------------------------------------------------------------------------------------- */
    /**
     * 객체가 null인지 확인합니다.
     *
     * @param reference 확인할 대상
     * @param message 확인 실패 시 출력할 메시지
     * @throws NullPointerException 입력 객체가 null이면 발생
     */
    public static void checkNotNull(@Nullable Object reference, @Nullable Object message) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null", not a null message.
            throw new NullPointerException(String.valueOf(message));
        }
    }

    /**
     * 지정한 문자열이 NULL이거나 빈 문자열인지 확인합니다.
     *
     * @param str 확인할 대상
     * @param msg 확인 실패 시 출력할 메시지
     * @throws IllegalArgumentException 입력 문자열이 null이거나 비어 있으면 발생
     */
    public static void checkNotEmpty(@Nullable String str, @Nullable Object msg) {
        // Whitespace-only strings pass the check; only null and "" are rejected.
        if (str == null || str.isEmpty())
            throw new IllegalArgumentException(String.valueOf(msg));
    }

    /**
     * 호출 스레드가 백그라운드 스레드에서 수행하고 있는지 확인합니다.
     *
     * @throws IllegalStateException 백그라운드 스레드가 아닌 경우 발생
     */
    public static void checkBackgroundThread() {
        checkNotOnMainThread("This method should not be called from the UI thread.");
    }

    /**
     * 실행중인 스레드가 메인 스레드가 아닌지 확인합니다.
     *
     * @param message 확인 실패 시 출력할 메시지
     * @throws IllegalStateException 메인 스레드인 경우 발생
     */
    public static void checkNotOnMainThread(@Nullable Object message) {
        // Any thread other than the main looper's thread passes, including threads with their own
        // looper.
        if (ThreadUtils.isMainThread()) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * 호출 스레드가 UI 스레드로 실행되고 있는지 확인합니다.
     *
     * @throws IllegalStateException UI 스레드가 아닌 경우 발생
     */
    public static void checkMainThread() {
        checkOnMainThread("This method should be called from the UI thread");
    }

    /**
     * 호출 스레드가 UI 스레드로 실행되고 있는지 확인합니다.
     *
     * @param message 확인 실패 시 출력할 메시지
     * @throws IllegalStateException UI 스레드가 아닌 경우 발생
     */
    public static void checkOnMainThread(@Nullable Object message) {
        if (!ThreadUtils.isMainThread()) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
