// Stand-in for Google Play services (sign-in) and gms Tasks, not the real library: the Task that
// the sign-in calls and the FCM stand-in's getToken return, with only the members AuthGoogle and
// the push SDK's token provider call. Tasks are already complete when returned
// (a result, or an exception); each add*Listener runs the listener at once, on the calling thread
// (or on the executor given),
// when it applies (complete: always; success: with a result; failure: with an exception;
// canceled: never, the stand-in cancels nothing), and returns the task.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public boolean isCanceled() {
        return false;
    }

    /** Throws the task's exception if it is an X; any other exception comes wrapped. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // The library wraps the exception in RuntimeExecutionException.
        throw new RuntimeException(exception);
    }

    /** The result; only to be read from a successful task. */
    public TResult getResult() {
        // A failed task gives null here; the library throws RuntimeExecutionException.
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Runs the listener on the executor. */
    public Task<TResult> addOnCompleteListener(java.util.concurrent.Executor executor, final OnCompleteListener<TResult> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
