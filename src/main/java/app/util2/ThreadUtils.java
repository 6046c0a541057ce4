package app.util2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * 스레드 관련 유틸리티 클래스입니다.
 */
public class ThreadUtils {
    /**
     * The handler is created lazily without synchronization, so two threads may each create one;
     * either handler posts to the main looper.
     */
    @Nullable
    public static Handler mainHandler;

    /**
     * 메인 스레드 여부를 반환합니다.
     *
     * @return 메인 스레드 여부
     */
    public static boolean isMainThread() {
        // 메인 스레드를 가져옵니다.
        Looper mainLooper = Looper.getMainLooper();

        // 현재 실행중인 스레드의 루퍼와 메인 루퍼와 비교합니다.
        return mainLooper.equals(Looper.myLooper());
    }

    /**
     * Runnable을 메인 스레드에서 수행합니다.
     * 이미 메인 스레드인 경우 즉시 수행합니다.
     *
     * @param runnable 수행할 Runnable
     */
    public static void runOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs at once and in order, instead of being queued
        // behind pending messages.
        if (!isMainThread()) {
            // 핸들러를 생성합니다.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // Runnable을 핸들러로 전송합니다.
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * Runnable을 메인 스레드에서 지정된 시간이 지난 후 수행합니다.
     *
     * @param runnable 수행할 Runnable
     * @param millis 지정 시간
     */
    public static void runOnMainThreadDelayed(@NonNull Runnable runnable, long millis) {
        // 핸들러를 생성합니다.
        if (mainHandler == null) {
            // This always posts, even on the main thread, so a delay of 0 still defers the
            // runnable to a later loop iteration.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // Runnable을 핸들러로 전송합니다.
        mainHandler.postDelayed(runnable, millis);
    }
}
