/*
 * Receives an asynchronous push call's result or its failure exception.
 */
package app.push;

import com.cynovio.android.push.CynoVioPushException;

public interface PushCallback<T> {
    void onSuccess(T data);
    void onFailure(CynoVioPushException e);
}
