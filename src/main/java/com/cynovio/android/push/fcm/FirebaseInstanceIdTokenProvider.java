/*
 * Fetches a push token by reaching the Firebase instance-ID API entirely through reflection, with
 * no compile-time reference to that API. fetchToken loads the instance-ID class, gets its
 * singleton and starts the getInstanceId task. It then attaches an OnCompleteListener to that task
 * through Task's addOnCompleteListener(Executor, OnCompleteListener) method. The listener reads
 * the token from the task result by reflection and reports it as a TokenResult. Failures while
 * setting this up are reported on the given executor instead of being thrown to the caller.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import app.util2.ReflectionUtils;

/**
 * Token을 발급하는 Firebase SDK를 이용하는 Provider입니다.
 */
public class FirebaseInstanceIdTokenProvider implements TokenProvider {
    public static final String INSTANCE_ID_CLASS_NAME = "com.google.firebase.iid.FirebaseInstanceId";
    public static final String INSTANCE_ID_RESULT_CLASS_NAME = "com.google.firebase.iid.InstanceIdResult";

    @Override
    public void fetchToken(@NonNull Executor executor, @NonNull final TokenCallback callback) {
        try {
            // Class.forName throws if the instance-ID class is absent at run time, and the outer
            // catch turns that into a failed TokenResult.
            Class<?> clazz = Class.forName(INSTANCE_ID_CLASS_NAME);
            Method getInstance = clazz.getMethod("getInstance");
            Object instanceId = getInstance.invoke(null);
            Method getInstanceId = clazz.getMethod("getInstanceId");
            Object instanceIdTask = getInstanceId.invoke(instanceId);


            Method onComplete = ReflectionUtils.findMethodWithTypes(Task.class, "addOnCompleteListener", Executor.class, OnCompleteListener.class);
            OnCompleteListener onCompleteListener = new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    String token = null;
                    if (task.isSuccessful()) {
                        Object result = task.getResult();
                        if (result != null) {
                            try {
                                Class<?> resultClazz = Class.forName(INSTANCE_ID_RESULT_CLASS_NAME);
                                Method getToken = resultClazz.getMethod("getToken");
                                token = (String) getToken.invoke(result);
                            } catch (Exception e) {
                                callback.onResult(new TokenResult(null, e));
                            }
                        }
                    }

                    // token stays null when the task failed or gave no result, and
                    // Task.getException is null on success, so TokenResult.isSuccessful holds only
                    // when the token was actually read.
                    callback.onResult(new TokenResult(token, task.getException()));
                }
            };

            ReflectionUtils.invokeWithArgs(instanceIdTask, onComplete, executor, onCompleteListener);
        } catch (final Exception exception) {
            // Posting through the executor puts setup failures on the same executor that task
            // completions are registered with, rather than on the calling thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new TokenResult(null, exception));
                }
            });
        }
    }
}
