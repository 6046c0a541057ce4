/*
 * Push provider for FCM: its constructor initializes analytics and registers the "push-fcm"
 * indicator, and requestToken obtains a token from the TokenProvider chosen by ProviderFactory.
 * Token fetches complete on a shared background executor, and the outcome is moved to the main
 * thread before the TokenProviderCallback sees it. Failures are reported as PushResult code 101
 * with a null token.
 */
package com.cynovio.android.push.fcm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.AnalyticsInitializer;

import indicator.IndicatorStore;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import push.fcm.ProviderFactory;
import push.Logger2;
import push.PushProvider2;
import push.PushResult;
import push.TokenProviderCallback;
import app.util2.ThreadUtils;

/**
 * FCM 푸시 서비스 클래스 입니다.
 */
public class FirebasePushService extends PushProvider2 {
    public static final String TAG = FirebasePushService.class.getSimpleName();

    /**
     * Static and single-threaded, so fetch completions from every instance are handled one at a
     * time on one shared thread.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public FirebasePushService(@NonNull Context context) {
        super(context);

        AnalyticsInitializer.initialize(context);
        IndicatorStore.register(context, "push-fcm");
    }

    @Override
    public void requestToken(@NonNull final Context context, @NonNull final TokenProviderCallback callback) {
        // FCM Token을 요청합니다.
        TokenProvider provider = ProviderFactory.getProvider();
        provider.fetchToken(EXECUTOR, new TokenProvider.TokenCallback() {
            @Override
            public void onResult(@NonNull final TokenProvider.TokenResult tokenResult) {
                // callback.onToken always runs on the main thread, whichever thread delivered the
                // token result.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!tokenResult.isSuccessful()) {
                            Throwable exception = tokenResult.getException();
                            String message = "Fail to get a token";
                            if (exception != null) {
                                // With a cause whose message is "timeout", the text becomes "Fail
                                // to get a token caused by timeout"; without a cause it stays as
                                // the base text.
                                message += String.format(" caused by %s", exception.getMessage());
                            }
                            Logger2.logErrorWithCause(getTag(), message, exception);

                            callback.onToken(new PushResult(101, message, exception), null);
                            return;
                        }

                        String token = tokenResult.getToken();
                        PushResult pushResult = token != null ? PushResult.success() : new PushResult(101, "Fail to get a token (token is null)");
                        callback.onToken(pushResult, token);
                    }
                });
            }
        });
    }

    @Override
    public String getPushType() {
        return "FCM";
    }

    public static String getTag() {
        return TAG;
    }
}
