/*
 * Moves Java-serialized events from a legacy queue file in app storage to the push analytics
 * sender on a background thread. migrate starts nothing when the file is absent; otherwise
 * MigrationThread opens the queue, polls and deserializes entries until it is empty, then closes
 * and deletes the file.
 */
package app.analytics2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.queue.QueueFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

import push.Logger2;

/**
 * 기존 분석 서비스 이벤트를 새 분석 이벤트로 마이그레이션하는 클래스.
 * <p>
 * 기존 분석 서비스 큐 파일에 저장되어 있는 이벤트는 새 분석 이벤트로 변환되어 전송된다.
 * 처리가 끝난 기존 분석 서비스 큐 파일은 삭제된다.
 */
public class AnalyticsEventMigrator {
    public static final String TAG = "AnalyticsEventMigrator";

    /**
     * Resolved under Context.getFilesDir(), so the queue is app-private.
     */
    public static final String QUEUE_PATH = "toast/push/analytics-queue";

    public static final int BUFFER_SIZE = 20 * 1024;

    /**
     * 앱 파일 경로에 있는 분석 이벤트를 별도 스레드에서 마이그레이션한다.
     *
     * @param context 앱 컨텍스트
     */
    public void migrate(@NonNull Context context) {
        final File filePath = new File(context.getFilesDir(), QUEUE_PATH);
        if (!filePath.exists()) {
            return;
        }

        // The application context goes to the thread instead of the caller's context, so the
        // running thread does not keep the caller alive.
        final Context appContext = context.getApplicationContext();
        final QueueFile queue = new QueueFile(filePath, BUFFER_SIZE, true);

        // Not joined, so migrate returns before any event is sent.
        final MigrationThread thread = new MigrationThread(appContext, queue);
        thread.start();
    }

    public static class MigrationThread extends Thread {
        @NonNull
        public final Context context;

        @NonNull
        public final QueueFile queue;

        public MigrationThread(@NonNull Context context, @NonNull QueueFile queue) {
            this.context = context;
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                // An IOException outside the per-entry try ends the run here, before the file is
                // deleted.
                queue.open();

                while (!queue.isEmpty()) {
                    try {
                        byte[] bytes = queue.poll();
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
                        ObjectInputStream objectStream = new ObjectInputStream(byteStream);
                        com.pridalio.android.push.analytics.AnalyticsEvent oldEvent =
                                (com.pridalio.android.push.analytics.AnalyticsEvent) objectStream.readObject();

                        com.cynovio.android.push.analytics.PushAnalytics.sendEvent(context, oldEvent);
                    } catch (IOException  | ClassNotFoundException e) {
                        // Per-entry read failures are only logged, so one bad entry does not stop
                        // the rest.
                        Logger2.logInfo(TAG, "Failed to send event");
                    }
                }

                queue.close();

                // A failed delete is only logged; the thread still ends normally.
                if (!queue.getFile().delete()) {
                    Logger2.logInfo(TAG, "Failed to delete toast analytics event queue file.");
                }
            } catch (IOException e) {
                Logger2.logErrorWithCause(TAG, "An error occurred during analytics event migration.", e);
            }
        }
    }
}
