package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

import app.auth.AuthCredential;
import app.auth.AuthProviderConfiguration;
import annotation.Nullable;

/**
 * Contract for each login provider adapter: login, logout, profile lookup and activity result
 * forwarding.
 */
public interface AuthProvider {

    interface LoginCallback {
        void onSuccess();

        void onError(GamebaseException e);

        void onCancel();
    }

    interface LogoutCallback {
        void onSuccess();

        void onError(GamebaseException e);

        void onCancel();
    }

    interface ProfileListener {
        void onError(GamebaseException e);

        void onProfile(AuthCredential credential, AuthProviderProfile profile);

        void onIntent(Intent intent);
    }

    /**
     * Provider name keys used to pick an adapter.
     */
    String FACEBOOK = "facebook";
    String TWITTER = "twitter";
    String GOOGLE = "google";
    String LINE = "line";
    String NAVER = "naver";
    String IXRORIO = "ixrorio";
    String GPGS_V2 = "gpgs_v2";
    String GUEST = "guest";
    String WEIBO = "weibo";
    String KAKAOGAME = "kakaogame";
    String APPLEID = "appleid";

    String getAdapterVersion();

    String getProviderName();

    String getProviderType();
    String getUserId();
    boolean isLoggedIn();
    GamebaseException getLastError();
    AuthProviderProfile getProfile();

    void initialize3(Context context, AuthProviderConfiguration configuration);

    /**
     * Listener may be null; the profile, an error or an Intent to start is delivered through it.
     */
    void authorize(@NonNull Activity activity, @NonNull AuthProviderConfiguration configuration,
                   @Nullable ProfileListener listener);

    void logout3(@NonNull Activity activity, @Nullable LogoutCallback callback);

    /**
     * Activity and callback may both be null here, unlike logout3, which requires an activity.
     */
    void login3(@Nullable Activity activity, @Nullable LoginCallback callback);
    /**
     * Must be given the host activity's results so flows that start another activity can finish.
     */
    void onActivityResult2(
            int requestCode, int resultCode, Intent data);

}
