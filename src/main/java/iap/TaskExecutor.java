package iap;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import iap.TaskCallback;

/**
 * Wraps an ExecutorService so that ServiceTasks can run either with a callback or through a
 * Future.
 */
public class TaskExecutor {
    public final ExecutorService executor;

    /**
     * 단일 스레드 {@link ExecutorService}로 생성한다.
     */
    public TaskExecutor() {
        // A single thread runs the tasks one at a time, in the order they were handed in.
        this(Executors.newSingleThreadExecutor());
    }

    /**
     * 주어진 {@link ExecutorService}를 이용해 생성한다.
     *
     * @param executor 작업을 수행하는 {@link ExecutorService}
     */
    public TaskExecutor(@NonNull ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Already-queued tasks still run. New tasks are rejected by the executor after this.
     */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * Returns the tasks that never started; their callbacks are never invoked.
     */
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * 작업을 Executor 등록하고 결과를 비동기식 콜백 형태로 반환한다.
     *
     * @param task     {@link ServiceTask}
     * @param callback 결과 콜백
     * @param <Result> 작업 성공시 결과 값의 클래스 타입
     */
    public <Result> void execute(@NonNull final ServiceTask<Result> task, @NonNull final TaskCallback<IapResult, Result> callback) {
        // The callback fires on the executor thread, not on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.dispatchResult(callback);
            }
        });
    }

    /**
     * 작업을 Executor에 submit 하고 작업 등록시 생성된 {@link Future}를 반환한다.
     * {@link Future#get()}을 이용해서 동기식으로 결과값을 반환하도록 사용할 수 있다.
     *
     * @param task {@link ServiceTask}
     * @param <T>  작업 수행 결과
     * @return {@link Future}
     */
    public <T> Future<T> submit(@NonNull final ServiceTask<T> task) {
        // A task failure is delivered as an ExecutionException from Future.get(), not through any
        // callback.
        return executor.submit(task);
    }
}
