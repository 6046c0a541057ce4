/*
 * Base activity for the auth screens: it exchanges an authorization code for a user token and
 * closes itself with a result code and optional extras. requestUserToken shows progress and sends
 * the code with a fresh random state. On the asynchronous response it checks the echoed state and
 * the access token, saves the login into the AuthSession singleton, and returns the refresh token
 * to the caller. Each failure clears that session and returns an error code and message through
 * finishWithError. Every exit goes through finishWithResult, which hides the shared progress
 * indicator before setting the result.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import api.AuthApi;
import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserToken;
import base.BaseActivity;
import http.api.ApiExecutor;
import payco.result.PaycoResult;
import util.AdvertisingIdManager;
import util.ErrorLogger;
import util.ProgressHelper;
import util.StringUtils;
import util.UuidGenerator;

import java.io.IOException;

import org.json.JSONObject;

public class AuthBaseActivity extends BaseActivity {

    public static final String TAG = "a";

    /**
     * 액티비티의 결과 코드와 함께 종료합니다.
     *
     * @param resultCode 결과 코드
     */
    public final void finishWithResult(int resultCode, final Intent intent) {
        // Hide the progress shown by requestUserToken first, so the spinner does not outlive the
        // activity on any exit path.
        ProgressHelper.dismiss();
        // The result must be set before finish() for the calling activity to receive it.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 로그인/회원가입/서비스 동의가 취소된 경우 정해진 액티비티의 결과 코드와 함께 종료합니다.
     *
     * @param resultCode 결과 코드
     */
    public void finishCancelled(int resultCode) {
        finishWithResult(resultCode, null);
    }

    /**
     * 에러 정보와 함께 액티비티의 결과 코드와 함께 종료합니다.
     * <p>에러 코드 - {@link AuthCallbackResultCodeOffset} </p>
     *
     * @param resultCode 결과 코드
     * @param error      에러 객체 - {@link Errors}
     */
    public void finishWithError(int resultCode, @NonNull Errors error) {
        Intent intent = new Intent();
        // The caller reads these two extras to get the Errors code and message; the extra keys
        // must match on the receiving side.
        intent.putExtra("pa_in_er_c", error.getErrorCode());
        intent.putExtra("pa_in_er_msg", error.getErrorMessage());

        finishWithResult(resultCode, intent);
    }

    /**
     * 1. 사용자 인증 토큰을 요청합니다.
     * 2. 성공했을 경우 결과를 세션에 저장합니다.
     *
     * @param code        authorization code
     * @param serviceExtra 세션에 사용자 번호로 저장할 값
     * @param failCode    실패시 반환할 result 코드
     * @param successCode 성공시 반환할 result 코드
     */
    public void requestUserToken(String code, String serviceExtra, int failCode, int successCode) {
        ProgressHelper.show(this);
        // A new random state is made for each request, and the server must echo it back; onSuccess
        // rejects the response if the echoed value differs.
        final String state = UuidGenerator.generateUuid();

        AuthApi.getUserTokenInfos(code, state, new ApiExecutor.ResponseListener<JSONObject>() {

            @Override
            public void onFailure(@NonNull Exception e) {
                ProgressHelper.dismiss();

                // An IOException while offline only shows the network error and dismisses
                // progress; it neither clears the session nor finishes, so the screen stays open.
                // Any other failure clears the session and finishes with E126.
                if (e instanceof IOException && !isNetworkAvailable()) {
                    showNetworkError();
                } else {
                    String message = "AuthApi.getUserTokenInfos() API call onFailure():" + e.getLocalizedMessage();
                    Logger.error(TAG, message);
                    clearTokenAndFinish(failCode, Errors.E126);
                }
            }

            @Override
            public void onSuccess(@NonNull PaycoResult<JSONObject> result) {
                try {
                    JSONObject data = result.getData();

                    // An empty payload ends with E122 before any field is read.
                    if (data == null) {
                        ProgressHelper.dismiss();
                        ErrorLogger.log(TAG, result.getData(), "AuthApi.getUserTokenInfos() API call not success:");
                        clearTokenAndFinish(failCode, Errors.E122);
                        return;
                    }

                    // getString throws if "state" is missing, and the catch below turns that into
                    // E125 rather than E123.
                    String responseState = data.getString("state");

                    if (StringUtils.isEmpty(responseState) || !responseState.equals(state)) {
                        ProgressHelper.dismiss();

                        ErrorLogger.log(TAG, result.getData(), "AuthState does not match.");
                        clearTokenAndFinish(failCode, Errors.E123);
                        return;
                    }

                    UserToken token = new UserToken(result.getData());

                    // A response without an access token is treated as failure (E124), even when
                    // the state matched.
                    if (StringUtils.isEmpty(token.getAccessToken())) {
                        ProgressHelper.dismiss();
                        ErrorLogger.log(TAG, result.getData(), "AuthApi.getUserTokenInfos() API call not success:");
                        clearTokenAndFinish(failCode, Errors.E124);
                        return;
                    }

                    // The session is written only after all three checks pass; the serviceExtra
                    // value is stored as the user number right after.
                    AuthSession.getInstance().saveLoginInfo(token.getAccessToken(), token.getExpiresIn(), token.getDisplayId());
                    AuthSession.getInstance().setUserNo(serviceExtra);

                    AdvertisingIdManager.fetchAdvertisingIdIfEnabled(AuthBaseActivity.this);

                    final Intent intent = new Intent();
                    // The refresh token is not stored in the session here; it is handed back to
                    // the caller in the result intent.
                    intent.putExtra("refresh_token", token.getRefreshToken());

                    finishWithResult(successCode, intent);
                } catch (Exception e) {
                    Logger.errorWithException(TAG, e.getMessage(), e);
                    ProgressHelper.dismiss();
                    clearTokenAndFinish(failCode, Errors.E125);
                }
            }
        });
    }

    public final void clearTokenAndFinish(int failCode, @NonNull Errors error) {
        // Clearing first makes sure no partially saved login survives a failed exchange before the
        // error result is sent.
        AuthSession.getInstance().clearSession();
        finishWithError(failCode, error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hide the progress even when the activity is destroyed without going through
        // finishWithResult.
        ProgressHelper.dismiss();
    }
}
