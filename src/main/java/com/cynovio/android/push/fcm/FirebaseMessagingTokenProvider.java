/*
 * Fetches the current FCM registration token through a FirebaseMessaging instance, either the
 * default one or one given to the second constructor, and reports it through the callback on the
 * given executor. A failed task yields a null token with the task's exception, so
 * TokenResult.isSuccessful is false.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

/**
 * Token을 발급하는 Firebase SDK를 이용하는 Provider입니다.
 */
public class FirebaseMessagingTokenProvider implements TokenProvider {
    public final @NonNull
    FirebaseMessaging messaging;

    public FirebaseMessagingTokenProvider() {
        this(FirebaseMessaging.getInstance());
    }

    public FirebaseMessagingTokenProvider(@NonNull FirebaseMessaging messaging) {
        this.messaging = messaging;
    }

    @Override
    public void fetchToken(@NonNull Executor executor, @NonNull final TokenCallback callback) {
        messaging.getToken()
                 .addOnCompleteListener(executor, new OnCompleteListener<String>() {
                     @Override
                     public void onComplete(@NonNull Task<String> task) {
                         String token = task.isSuccessful() ? task.getResult() : null;
                         callback.onResult(new TokenResult(token, task.getException()));
                     }
                 });
    }
}
