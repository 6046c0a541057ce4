/*
 * Declares the callback types through which logout, withdraw and authorize report back, and a set
 * of provider name constants that implementations share.
 */
package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

import androidx.annotation.Nullable;

import app.auth.AuthCredential;
import app.auth.AuthProviderConfiguration;

/**
 * Contract for each login provider adapter: login, logout, withdraw, profile lookup and activity
 * result forwarding.
 */
public interface AuthProvider {

    /**
     * Receives a logout outcome: success, an error carried as GamebaseException, or cancellation.
     */
    interface LogoutCallback {
        void onSuccess();

        void onError(GamebaseException e);

        void onCancel();
    }

    /**
     * Reports the same three outcomes as LogoutCallback, for account withdrawal.
     */
    interface WithdrawCallback {
        void onSuccess();

        void onError(GamebaseException e);

        void onCancel();
    }

    /**
     * Passed to authorize, where it may be null; besides errors it can receive a credential
     * together with its profile, or an Intent.
     */
    interface ProfileListener {
        void onError(GamebaseException e);

        void onProfile(AuthCredential credential, AuthProviderProfile profile);

        void onIntent(Intent intent);
    }

    /**
     * Interface fields are implicitly public static final, so these names are shared constants
     * usable as AuthProvider.GOOGLE and the like.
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

    String getProviderType();
    String getUserId();
    String getAccessToken();
    boolean isLoggedOut();
    GamebaseException getLastError();
    AuthProviderProfile getProfile();

    void initialize(Context context, AuthProviderConfiguration configuration);

    void authorize(@NonNull Activity activity, @NonNull AuthProviderConfiguration configuration,
                   @Nullable ProfileListener listener);

    /**
     * The activity may be null: the provider then logs out without its own UI.
     */
    void logout(@Nullable Activity activity, @Nullable LogoutCallback callback);

    void withdraw(@NonNull Activity activity, @Nullable WithdrawCallback callback);

    void onActivityResult(
            int requestCode, int resultCode, Intent data);

}
