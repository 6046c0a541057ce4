/*
 * Holds the kit's login state: access and refresh tokens, user number and SDK version live in
 * static fields mirrored in PreferenceStore, so every AuthSession reference sees the same values.
 * init reloads them from the store and keeps the context, each setter writes both the field and
 * the store, and clearSession blanks both. logoutByApi calls AuthApi.logout, then clears the
 * session and reports completion on the main thread; only an IOException leaves the session in
 * place and reports an error instead.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserLogout;

import java.io.IOException;

import http.api.ApiExecutor;
import payco.result.PaycoResult;
import util.ErrorLogger;
import util.StringUtils;
import util.ThreadUtils;

import org.json.JSONObject;

import payco.login.AuthCallback;
import api.AuthApi;
import storage.PreferenceStore;

public class AuthSession {

    public static final String TAG = "f";

    /**
     * AuthSession 싱글턴 객체
     */
    public volatile static AuthSession INSTANCE;

    /**
     * 로그인 후 액세스 토큰
     */
    public static String accessToken = "";

    /**
     * 로그인 후 액세스 토큰 만료 시간
     */
    public static long expireTime;

    /**
     * 리플레쉬 토큰
     */
    public static String refreshToken = "";

    /**
     * 로그인 SDK 버전
     */
    public static String sdkVersion = "";

    /**
     * 로그인 유저 고유 값
     */
    public static String userNo = "";

    /**
     * 초기화 시 전달된 context
     */
    public static Context appContext;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, the
     * inner check stops two threads that both saw null from building two instances, and volatile
     * makes the finished instance visible to other threads.
     */
    public static AuthSession getInstance() {
        if (INSTANCE == null) {
            synchronized (AuthSession.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthSession();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 서버 API 호출 후 Main 메시지 큐에 콜백 Runnable을 실행
     *
     * @param callback 로그인 콜백 객체
     */
    public final void postCallback(final AuthCallback callback) {
        // Posts rather than calls, so onLogoutComplete runs on the main thread whatever thread
        // postCallback is called from.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutComplete();
            }
        });
    }

    /**
     * 킷 동작에 필요한 각종 데이터를 모두 지운다.
     */
    public void clearSession() {
        // Blanks the in-memory copies as well as the store, because the getters read only the
        // fields; afterwards isLoggedIn is false since both tokens are empty.
        accessToken = "";
        expireTime = 0;
        refreshToken = "";
        sdkVersion = "";
        userNo = "";
        PreferenceStore.getInstance().clear();
    }

    /**
     * 로그인 상태를 해제하고 로컬 값을 삭제한다.
     *
     * API를 사용하여 로그아웃을 시도. 응답코드 무시.
     * IOException 외의 에러는 에러로그를 남기고 콜백 실행 (정상 처리)
     */
    public void logoutByApi(final AuthCallback callback) {
        // Without client id, secret or access token the API call is skipped: the session is
        // cleared and onLogoutComplete is called directly on the calling thread, not posted like
        // the other paths.
        if (StringUtils.isBlank(AuthConfig.getClientId()) ||
            StringUtils.isBlank(AuthConfig.getClientSecret()) ||
            StringUtils.isBlank(getAccessToken())) {

            Logger.error(TAG, "[doLogoutByApi()]AuthApi.logout() API params blank error:" +
                                    "clientId=" + (StringUtils.isBlank(AuthConfig.getClientId()) ? "blank" : AuthConfig.getClientId()) + "|" +
                                    "clientSecret=" + (StringUtils.isBlank(AuthConfig.getClientSecret()) ? "blank" : "not blank") + "|" +
                                    "accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank"));

            clearSession();
            callback.onLogoutComplete();
            return;
        }

        AuthApi.logout(AuthConfig.getClientId(), AuthConfig.getClientSecret(), getAccessToken(),
                new ApiExecutor.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(@NonNull PaycoResult<JSONObject> result) {
                        try {
                            UserLogout userLogout = new UserLogout(result.getData());

                            // A failed result or a code other than "0" is only logged; the local
                            // session is cleared regardless of the server answer.
                            if (!userLogout.isSuccess() || !userLogout.getReturnData().getCode().equals(AuthConstants.CODE_ZERO)) {
                                ErrorLogger.log(getTag(), result.getData(),
                                        "MemberApi.setOnetimeCodeByToken() API call not success:clientId="+ AuthConfig.getClientId() + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank") + "|response=");
                            }
                            clearSession();
                            invokeCallback(AuthSession.this, callback);
                        } catch (Exception e) {
                            Logger.errorWithException(getTag(), e.getMessage(), e);
                            clearSession();
                            invokeCallback(AuthSession.this, callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull final Exception e) {
                        // Only IO failures keep the stored tokens and report onError, so the
                        // caller can retry logout with the same access token; every other failure
                        // clears the session and completes as a logout.
                        if (e instanceof IOException) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new PaycoLoginError(e.getLocalizedMessage()));
                                }
                            });
                        } else {
                            Logger.error(getTag(), "AuthApi.logout() API call onFailure(): " + e.getLocalizedMessage());
                            clearSession();

                            invokeCallback(AuthSession.this, callback);
                        }
                    }
                });
    }

    /**
     * 액세스 토큰 획득
     *
     * @return 로그인 후 얻은 액세스 토큰 반환
     */
    public String getAccessToken() {
        return accessToken;
    }

    public Context getContext() {
        return appContext;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getUserNo() {
        return userNo;
    }

    /**
     * 리플레쉬 토큰 획득
     *
     * @return 로그인 후 얻은 리플레쉬 토큰 반환
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 킷 초기화
     */
    public synchronized void init(Context context) {
        appContext = context;
        // Restores the values saved by the setters; expireTime has no stored copy, so it keeps its
        // in-memory value, 0 in a fresh process.
        accessToken = PreferenceStore.getInstance().getAccessToken();
        refreshToken = PreferenceStore.getInstance().getRefreshToken();
        sdkVersion = PreferenceStore.getInstance().getSdkVersion();
        userNo = PreferenceStore.getInstance().getUserNo();
    }

    /**
     * 로그인 상태
     *
     * @return 로그인 상태 플래그
     */
    public boolean isLoggedIn() {
        // Both tokens must be non-blank; the expire time is not checked, so an expired access
        // token still counts as logged in.
        return  StringUtils.isNotBlank(getAccessToken()) &&
                StringUtils.isNotBlank(getRefreshToken());
    }

    /**
     * 액세스 토큰 설정
     *
     * @param accessToken 액세스 토큰
     */
    public void setAccessToken(String accessToken) {
        // Writes the static field through an instance reference, so the value is shared by every
        // AuthSession; the store copy lets init restore it later.
        this.accessToken = accessToken;
        PreferenceStore.getInstance().setAccessToken(accessToken);
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
        PreferenceStore.getInstance().setUserNo(userNo);
    }

    /**
     * 리플레쉬 토큰 설정
     *
     * @param refreshToken 토큰
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        PreferenceStore.getInstance().setRefreshToken(refreshToken);
    }

    /**
     * 모든 사용자 정보 설정
     *
     * @param accessToken 액세스 토큰
     * @param expireTime 액세스 토큰 만료 시간
     * @param refreshToken 리플레쉬 토큰
     */
    public void saveLoginInfo(String accessToken, long expireTime, String refreshToken) {
        // Stores the three token values through their setters, then records a fixed SDK version
        // string; the user number is left to setUserNo.
        setAccessToken(accessToken);
        setExpireTime(expireTime);
        setRefreshToken(refreshToken);
        setSdkVersion("1.5.15");
    }

    /**
     * SDK 버전 설정
     *
     * @param sdkVersion SDK 버전
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        PreferenceStore.getInstance().setSdkVersion(sdkVersion);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static route to postCallback used from the anonymous listener, so completion reaches the
     * caller on the main thread.
     */
    public static void invokeCallback(AuthSession session, AuthCallback callback) {
        session.postCallback(callback);
    }
}
