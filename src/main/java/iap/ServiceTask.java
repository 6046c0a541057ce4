package iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import iap.TaskCallback;

import java.util.concurrent.Callable;

/**
 * In-app purchase 서비스와 상호 작용하는 작업을 정의한다.
 *
 * @param <T> 작업 수행 결과 값
 */
public abstract class ServiceTask<T> implements Callable<T> {
    /**
     * Narrows Callable's throws clause to IapException, which is the only failure dispatchResult
     * turns into a callback.
     */
    @NonNull
    @Override
    public abstract T call() throws IapException;

    /**
     * 작업을 수행하고 결과에 따라 콜백을 호출한다.
     *
     * @param callback 결과 콜백
     */
    public void dispatchResult(@NonNull final TaskCallback<IapResult, T> callback) {
        // Runs call() on the current thread. Only IapException is caught, so any other exception
        // propagates and the callback is not invoked.
        try {
            final T result = call();
            callback.onResult(IapResults.SUCCESS, result);
        } catch (IapException e) {
            // On failure the result value passed to the callback is always null.
            callback.onResult(e.getResult(), null);
        }
    }
}
