/*
 * Drives an Android sign-in and sign-up flow: it launches an external auth app by explicit intent
 * when one resolves the action, otherwise a web view, then interprets the activity results and
 * reports to one LoginCallback. One-time-code replies are checked against local configuration,
 * followed by a third-party lookup and a token exchange. A "430" reply detours through an
 * agreement screen, whose result comes back under the AGREEMENT code and is exchanged again
 * through the same API. Tokens are saved into the AuthSession singleton, which the success path
 * reads back to build the LoginResult. startLoginActivity or startJoinActivity must store the
 * callback before results arrive, since the success, cancel and error reports all read it.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.model.user.Token;
import com.pridalio.android.paycologin.model.user.TokenResponse;

import androidx.annotation.Nullable;

import ui.DialogBuilder;

import http.api.ApiExecutor.ResponseListener;

import java.io.IOException;

import member.MemberApi;

import app.payco.profile.MemberProfileTask;

import payco.result.PaycoResult;

import payco.login.AuthCallback;
import payco.login.LoginResult;
import payco.login.LoginCallback;
import payco.login.ProfileCallback;
import sdk.R;

import app.galdelio.PaycoUrlProvider;

import util.AdvertisingIdManager;
import util.DeviceInfo;
import util.ErrorLogger;
import util.JsonUtils2;
import util.LocaleHelper;
import util.NetworkUtils;
import util.ProgressDialogHelper;
import util.StringUtils;
import util.ThreadUtils;

import org.json.JSONObject;

public class PaycoLoginSessionManager {
    private static final String TAG = PaycoLoginSessionManager.class.getSimpleName();
    /**
     * Extra key under which this app's configured environment name is sent with both launch
     * intents.
     */
    private static final String PAYCO_LOGIN_ENV_TYPE_KEY = "paycoLoginEnvType";
    /**
     * Extra key read from an environment-mismatch reply; its value fills the second slot of the
     * zone error message.
     */
    private static final String PAYCO_ID_ENV_TYPE_KEY = "paycoIdEnvType";

    /**
     * Holds the callback from the latest start call. Every later report in this class reads
     * listeners.loginListener, which stays null until startLoginActivity or startJoinActivity has
     * run.
     */
    ListenerHolder listeners = new ListenerHolder();

    /**
     * Asks the server about this client's third-party flag; the JSON body is parsed into
     * ThirdPartyInfo by checkThirdPartyAgreement, which picks the token exchange mode from it.
     */
    private void requestThirdPartyYn(final ResponseListener<JSONObject> responseListener) {
        MemberApi.getThirdPartyYn(AuthConfig.getServiceKey(), AuthConfig.getClientSecret(), responseListener);
    }

    /**
     * Finishes a LOGIN or JOIN reply that came back as RESULT_OK. The refresh_token extra becomes
     * the session key, while the access token, expiry and extra data come from what AuthSession
     * already holds. A null intent is only logged, so the caller gets no callback at all in that
     * case.
     */
    private void handleRefreshResult(@Nullable Intent data) {
        if (data == null) {
            Logger.error(TAG, "Success but refreshTokenData is null");
            return;
        }

        String rtToken = data.getStringExtra("refresh_token");
        LoginResult loginResult = new LoginResult.Builder()
            .setExtraData(JsonUtils2.parseStringMap(AuthSession.getInstance().getUserNo()))
            .setAccessToken(AuthSession.getInstance().getAccessToken())
            .setExpirationTime(AuthSession.getInstance().getExpireTime())
            .setSessionKey(rtToken)
            .build();
        listeners.loginListener.onSuccess(loginResult);
    }

    /**
     * Cancel is forwarded as is; unlike the error paths, the session is not cleared here.
     */
    private void handleCancel() {
        listeners.loginListener.onCancel();
    }

    /**
     * Posted to the UI thread so the progress dialog can be hidden and the callback fired
     * whichever thread the response arrives on. The given refresh token becomes the session key.
     * The access token, expiry and extra-data map are read back from AuthSession, so the caller
     * must save the login info first.
     */
    private void sendTokenSuccess(@Nullable final String refreshToken) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hide();
                LoginResult loginResult = new LoginResult.Builder()
                    .setExtraData(JsonUtils2.parseStringMap(AuthSession.getInstance().getUserNo()))
                    .setAccessToken(AuthSession.getInstance().getAccessToken())
                    .setExpirationTime(AuthSession.getInstance().getExpireTime())
                    .setSessionKey(refreshToken)
                    .build();
                listeners.loginListener.onSuccess(loginResult);
            }
        });
    }

    /**
     * Reports a failure whose code and message came from the other app's reply. The text is the
     * localized failure string, then " [3E] ", then the message, so code 7 with message "x" gives
     * error code 7 and text "<fail text> [3E] x".
     */
    private void notifyLoginError(@NonNull final Activity activity, final int code, final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hide();
                // Clearing before the callback means the listener already sees a logged-out
                // session.
                AuthSession.getInstance().clearSession();
                String notifyMessage = LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(),
                    R.string.com_pridalio_android_paycologin_auth_login_fail_msg) + " [3E] " + message;
                PaycoLoginError error = new PaycoLoginError();
                error.setErrorCode(code);
                error.setErrorMessage(notifyMessage);
                error.setDisplayMessage(notifyMessage);
                listeners.loginListener.onError(error);
            }
        });
    }

    /**
     * Like notifyLoginError, but for a known Errors entry. The error is built from the entry, then
     * both messages are overwritten with the failure string plus the entry's code in brackets, so
     * an entry with code 121 gives "<fail text> [3E121]".
     */
    private void notifyLoginErrorWithCode(@NonNull final Activity activity, @NonNull final Errors message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hide();
                AuthSession.getInstance().clearSession();
                String notifyMessage = LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(),
                    R.string.com_pridalio_android_paycologin_auth_login_fail_msg) +
                    " [3E" + message.getErrorCode() + "]";
                PaycoLoginError error = new PaycoLoginError(message);
                error.setErrorMessage(notifyMessage);
                error.setDisplayMessage(notifyMessage);
                listeners.loginListener.onError(error);
            }
        });
    }

    /**
     * Shows a dialog instead of calling the listener; its only button restarts the web view login,
     * and setCancelable(false) keeps back from dismissing it. A null message prints as empty text:
     * code 42 with null gives "<first-login fail text>\nMessage: [3E42]". It also hides the
     * progress dialog that the token requests leave open.
     */
    private void showFirstLoginErrorDialog(@NonNull final Activity activity, final int errorCode, @Nullable final String errorMessage) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.hide();
                String defaultErrorMsg = LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(), R.string.com_pridalio_android_paycologin_auth_login_fail_from_1st_msg);
                String displayErrorMessage = errorMessage == null ? "" : errorMessage;
                new DialogBuilder(activity)
                    .setMessage(defaultErrorMsg + "\nMessage: " + displayErrorMessage + "[3E" + errorCode + "]")
                    .setPositiveButton(LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(), R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AuthWebViewLauncher.startLogin(activity);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            }
        });
    }

    /**
     * Returns the stored access token only while AuthSession reports a login; otherwise it returns
     * an empty string rather than null.
     */
    public String getAccessToken() {
        if (AuthSession.getInstance().isLoggedIn()) {
            return AuthSession.getInstance().getAccessToken();
        } else {
            return "";
        }
    }

    /**
     * Fetches profile data for the given token against the configured API host; the result arrives
     * through profileCallback, not the login listener.
     */
    public void requestAuthInfo(@NonNull String accessToken, @Nullable String loginKind, @NonNull ProfileCallback profileCallback) {
        new MemberProfileTask(accessToken, loginKind, profileCallback).execute(PaycoUrlProvider.getApiHost());
    }

    /**
     * Opens the progress dialog that stays up through the following token exchange; the failure
     * branches close it through showFirstLoginErrorDialog. A transport failure gives E104 and a
     * null body gives E101.
     */
    private void checkThirdPartyAgreement(@NonNull final Activity activity, @NonNull final AuthTokenInfo tokenInfo) {
        ProgressDialogHelper.show(activity);
        requestThirdPartyYn(new ResponseListener<JSONObject>() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logger.error(TAG, "MemberApi.getThirdPartyYn() API call not success:" + e.getMessage());
                showFirstLoginErrorDialog(activity, Errors.E104.getErrorCode(), null);
            }

            @Override
            public void onSuccess(@NonNull PaycoResult<JSONObject> result) {
                try {
                    if (result.getData() == null) {
                        Logger.error(TAG, "MemberApi.getThirdPartyYn() API data is null");
                        showFirstLoginErrorDialog(activity, Errors.E101.getErrorCode(), null);
                        return;
                    }

                    ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(result.getData());
                    // Only exact "Y" or "N" pick the third-party or regular exchange. Any other
                    // value, null included, gives E102, and an exception while parsing gives E103.
                    if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                        requestTokenByOnetimeCode(activity, tokenInfo, true);
                    } else if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                        requestTokenByOnetimeCode(activity, tokenInfo, false);
                    } else {
                        ErrorLogger.logError(TAG, result.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                        showFirstLoginErrorDialog(activity, Errors.E102.getErrorCode(), null);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(TAG, result.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                    showFirstLoginErrorDialog(activity, Errors.E103.getErrorCode(), null);
                }
            }
        });
    }

    /**
     * Returns true when a check failed and an error dialog is already showing, so callers stop;
     * false means every check passed. Checks run in order and stop at the first failure:
     * getTokenType must not be blank (E105), getRefreshToken must equal the client secret (E106),
     * getAccessToken must equal this app's package name (E107), and getClientId must equal the
     * configured client id (E108). The configured value is the receiver of equals, so a null token
     * field counts as a mismatch.
     */
    private boolean validateLoginResult(@NonNull Activity activity, @NonNull AuthTokenInfo tokenInfo) {
        if (StringUtils.isBlank(tokenInfo.getTokenType())) {
            Logger.error(TAG, "hasLoginResultParametersError() call:params {id} is blank");
            showFirstLoginErrorDialog(activity, Errors.E105.getErrorCode(), null);
            return true;
        }

        if (!AuthConfig.getClientSecret().equals(tokenInfo.getRefreshToken())) {
            Logger.error(TAG, "hasLoginResultParametersError() call:params {clientId} is invalid");
            showFirstLoginErrorDialog(activity, Errors.E106.getErrorCode(), null);
            return true;
        }

        if (!DeviceInfo.getAppPackageName().equals(tokenInfo.getAccessToken())) {
            Logger.error(TAG, "hasLoginResultParametersError() call:params {clientPackageName} is invalid");
            showFirstLoginErrorDialog(activity, Errors.E107.getErrorCode(), null);
            return true;
        }

        if (!AuthConfig.getClientId().equals(tokenInfo.getClientId())) {
            Logger.error(TAG, "hasLoginResultParametersError() call:params {appName} is invalid");
            showFirstLoginErrorDialog(activity, Errors.E108.getErrorCode(), null);
            return true;
        }

        return false;
    }

    /**
     * Exchanges the code held in tokenInfo.getScope for tokens, with the third-party flag chosen
     * by checkThirdPartyAgreement. It opens no progress dialog of its own and relies on the one
     * opened there.
     */
    private void requestTokenByOnetimeCode(@NonNull final Activity activity, @NonNull final AuthTokenInfo tokenInfo, final boolean is3rdParty) {
        MemberApi.getTokenByOnetimeCode(AuthConfig.getServiceKey(), AuthConfig.getClientSecret(), tokenInfo.getScope(), is3rdParty, new ResponseListener<JSONObject>() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                ProgressDialogHelper.hide();
                // An IOException while the device is offline gets the generic network dialog
                // instead of E112; an IOException while the network looks available still falls
                // through to E112.
                if ((exception instanceof IOException) && !NetworkUtils.isNetworkAvailable(activity)) {
                    NetworkUtils.showNetworkErrorDialog(activity);
                    return;
                }
                Logger.error(TAG, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + exception.getLocalizedMessage());
                showFirstLoginErrorDialog(activity, Errors.E112.getErrorCode(), null);
            }

            @Override
            public void onSuccess(@NonNull PaycoResult<JSONObject> result) {
                try {
                    if (result.getData() == null) {
                        Logger.error(TAG, "MemberApi.getTokenByOnetimeCode API data is null.");
                        showFirstLoginErrorDialog(activity, Errors.E109.getErrorCode(), null);
                        return;
                    }

                    TokenResponse tokenResponse = new TokenResponse(result.getData());
                    Token token = tokenResponse.getToken();
                    // Success needs the success flag, a token and a non-blank access token.
                    // saveLoginInfo stores them, setUserNo then sets the value that
                    // sendTokenSuccess parses into extra data, and the advertising id fetch runs
                    // before the listener fires.
                    if (tokenResponse.isSuccess() && token != null && StringUtils.isNotBlank(token.getAccessToken())) {
                        AuthSession.getInstance().saveLoginInfo(token.getAccessToken(), token.getExpireTime(), token.getUserNo());
                        AuthSession.getInstance().setUserNo("");
                        AdvertisingIdManager.fetchAdvertisingIdIfEnabled(activity);
                        sendTokenSuccess(token.getRefreshToken());
                    } else if (tokenResponse.getReturnCode().equals("430")) {
                        ProgressDialogHelper.hide();
                        ProvisionTokenInfo provisionTokenInfo = new ProvisionTokenInfo();
                        provisionTokenInfo.setId(tokenInfo.getTokenType());
                        provisionTokenInfo.setOnetimeCode(tokenInfo.getScope());
                        provisionTokenInfo.setIs3rdParty(is3rdParty);
                        // The third-party exchange carries the provision token and the regular one
                        // carries the extra provision token, matching the flag used for this
                        // request.
                        if (is3rdParty) {
                            provisionTokenInfo.setProvisionToken(tokenResponse.getToken().getProvisionToken());
                        } else {
                            provisionTokenInfo.setProvisionToken(tokenResponse.getToken().getExtraProvisionToken());
                        }
                        AuthWebViewLauncher.startAgreement(activity, provisionTokenInfo);
                    } else {
                        ErrorLogger.logError(TAG, result.getData(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                        showFirstLoginErrorDialog(activity, Errors.E110.getErrorCode(), null);
                    }
                } catch (Exception e) {
                    Logger.errorWithException(TAG, e.getMessage(), e);
                    showFirstLoginErrorDialog(activity, Errors.E111.getErrorCode(), null);
                }
            }
        });
    }

    /**
     * Repeats the one-time-code exchange after the agreement screen, reusing the code and flag
     * saved in provisionTokenInfo and reopening the progress dialog. Any non-success reply gives
     * E116, and any exception while building the response gives E117.
     */
    private void requestTokenByProvision(@NonNull final Activity activity, @NonNull final ProvisionTokenInfo provisionTokenInfo) {
        ProgressDialogHelper.show(activity);
        MemberApi.getTokenByOnetimeCode(AuthConfig.getServiceKey(),
            AuthConfig.getClientSecret(), provisionTokenInfo.getOnetimeCode(),
            provisionTokenInfo.isIs3rdParty(), new ResponseListener<JSONObject>() {
                @Override
                public void onSuccess(@NonNull PaycoResult<JSONObject> result) {
                    try {
                        TokenResponse tokenResponse = new TokenResponse(result.getData());
                        Token token = tokenResponse.getToken();
                        if (tokenResponse.isSuccess() && token != null && StringUtils.isNotBlank(token.getAccessToken())) {
                            AuthSession.getInstance().saveLoginInfo(token.getAccessToken(), token.getExpireTime(),
                                token.getUserNo());
                            // The extra info carried through the agreement screen becomes the
                            // session user number, which sendTokenSuccess turns into the result's
                            // extra data.
                            AuthSession.getInstance().setUserNo(provisionTokenInfo.getExtraInfo());
                            AdvertisingIdManager.fetchAdvertisingIdIfEnabled(activity);
                            sendTokenSuccess(token.getRefreshToken());
                        } else {
                            ErrorLogger.logError(TAG, result.getData(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                            showFirstLoginErrorDialog(activity, Errors.E116.getErrorCode(), null);
                        }
                    } catch (Exception e) {
                        Logger.errorWithException(TAG, e.getMessage(), e);
                        showFirstLoginErrorDialog(activity, Errors.E117.getErrorCode(), null);
                    }
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    ProgressDialogHelper.hide();
                    // As in the first exchange, only an IOException while offline gets the network
                    // dialog; every other failure gives E118.
                    if ((exception instanceof IOException) && !NetworkUtils.isNetworkAvailable(activity)) {
                        NetworkUtils.showNetworkErrorDialog(activity);
                        return;
                    }
                    Logger.error(TAG, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + exception.getLocalizedMessage());
                    showFirstLoginErrorDialog(activity, Errors.E118.getErrorCode(), null);
                }
            });
    }

    /**
     * Only logs; it neither throws nor stops the caller, so a null callback is still stored and a
     * null activity still reaches the launch code.
     */
    private void validateListeners(Activity activity, LoginCallback loginListener) {
        if (loginListener == null) {
            Logger.error(TAG, "LoginCallback can't be null.");
            return;
        }

        if (activity == null) {
            Logger.error(TAG, "You must initialize the PaycoIdManager instance with you current Activity");
        }
    }

    /**
     * Starts sign-up. When the external app resolves the join action, it is launched by explicit
     * package with the client settings as extras and the JOIN request code. Otherwise, or if
     * anything in that block throws, the web view join is used. The "clientId" extra carries the
     * client secret and "appName" carries the client id.
     */
    public void startJoinActivity(Activity activity, LoginCallback loginListener) {
        validateListeners(activity, loginListener);
        listeners.loginListener = loginListener;

        try {
            if (DeviceInfo.isIntentResolvable(activity, "com.nhnent.payapp.action.AUTH_JOIN")) {
                Intent intent = new Intent();
                intent.putExtra("serviceProviderCode", AuthConfig.getServiceKey());
                intent.putExtra("clientId", AuthConfig.getClientSecret());
                intent.putExtra("clientPackageName", DeviceInfo.getAppPackageName());
                intent.putExtra("appName", AuthConfig.getClientId());
                intent.putExtra("paycoLoginSdkVersion", "1.5.15");
                intent.putExtra("langCode", AuthConfig.getLangType().getCode());
                intent.putExtra(PAYCO_LOGIN_ENV_TYPE_KEY, AuthConfig.getEnvType().name());
                intent.setPackage("com.nhnent.payapp");
                intent.setAction("com.nhnent.payapp.action.AUTH_JOIN");
                // REORDER_TO_FRONT brings an already running instance of the target activity
                // forward instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.JOIN.getRequestCode());
                return;
            }
        } catch (Exception exception) {
            Logger.errorWithException(TAG, exception.getMessage(), exception);
        }

        AuthWebViewLauncher.startJoin(activity);
    }

    /**
     * Same launch logic as startJoinActivity, but with the login action and the ONETIME request
     * code. The reply is therefore handled by the one-time-code branch of handleActivityResult,
     * not the LOGIN branch. The fallback is the web view login.
     */
    public void startLoginActivity(Activity activity, LoginCallback loginListener) {
        validateListeners(activity, loginListener);
        listeners.loginListener = loginListener;

        try {
            if (DeviceInfo.isIntentResolvable(activity, "com.nhnent.payapp.action.AUTH_LOGIN")) {
                Intent intent = new Intent();
                intent.putExtra("serviceProviderCode", AuthConfig.getServiceKey());
                intent.putExtra("clientId", AuthConfig.getClientSecret());
                intent.putExtra("clientPackageName", DeviceInfo.getAppPackageName());
                intent.putExtra("appName", AuthConfig.getClientId());
                intent.putExtra("paycoLoginSdkVersion", "1.5.15");
                intent.putExtra("langCode", AuthConfig.getLangType().getCode());
                intent.putExtra(PAYCO_LOGIN_ENV_TYPE_KEY, AuthConfig.getEnvType().name());
                intent.setPackage("com.nhnent.payapp");
                intent.setAction("com.nhnent.payapp.action.AUTH_LOGIN");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.ONETIME.getRequestCode());
                return;
            }
        } catch (Exception exception) {
            Logger.errorWithException(TAG, exception.getMessage(), exception);
        }

        AuthWebViewLauncher.startLogin(activity);
    }

    /**
     * The callback is not stored in listeners but handed straight to AuthSession.logoutByApi. A
     * null callback is only logged and nothing else happens.
     */
    public void setLogoutListener(AuthCallback callback) {
        if (callback == null) {
            Logger.error(TAG, "OnLogoutListener can't be null");
            return;
        }

        AuthSession.getInstance().logoutByApi(callback);
    }

    /**
     * Dispatches first on request code, accepting both the current and the old code for each flow,
     * then on result code. It returns true on every path, including unknown request or result
     * codes and caught exceptions, so the return value never says whether the result was consumed.
     */
    public boolean handleActivityResult(@NonNull final Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        try {
            Logger.info(TAG, "PaycoLoginSessionManager onActivityResult():requestCode=" + requestCode + "|resultCode=" + resultCode);

            // LOGIN replies carry a finished login: OK reads the refresh token from the intent,
            // and LOGIN_FAIL reports through the listener.
            if (requestCode == AuthCallbackRequestCodeOffset.LOGIN.getRequestCode()
                || requestCode == AuthCallbackRequestCodeOffset.LOGIN.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    handleCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    handleRefreshResult(data);
                } else if (resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getOldResultCode()) {
                    Logger.error(TAG, "AuthCallbackResultCodeOffset.LOGIN_FAIL returned.");
                    if (data != null) {
                        // The -1 default marks a missing error code.
                        int errorCode = data.getIntExtra("pa_in_er_c", -1);
                        String errorMessage = data.getStringExtra("pa_in_er_msg");
                        // The code and the message must both be present to pass through; otherwise
                        // the fixed E134 is reported, or E119 when there is no data at all.
                        if (errorCode != -1 && errorMessage != null) {
                            notifyLoginError(activity, errorCode, errorMessage);
                        } else {
                            notifyLoginErrorWithCode(activity, Errors.E134);
                        }
                    } else {
                        notifyLoginErrorWithCode(activity, Errors.E119);
                    }
                }
            } else if (requestCode == AuthCallbackRequestCodeOffset.ONETIME.getRequestCode()
                || requestCode == AuthCallbackRequestCodeOffset.ONETIME.getOldRequestCode()) {
                // ONETIME replies carry a one-time code that still has to be validated and
                // exchanged for tokens.
                if (resultCode == Activity.RESULT_CANCELED) {
                    handleCancel();
                } else if (resultCode == AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getOldResultCode()) {
                    // A success reply without data cannot be validated, so E136 is shown and
                    // dispatch stops.
                    if (data == null) {
                        Logger.error(TAG, "Auth callback result data is null");
                        showFirstLoginErrorDialog(activity, Errors.E136.getErrorCode(), null);
                        return true;
                    }

                    // Missing extras become null here; validateLoginResult rejects null in any
                    // field it compares.
                    AuthTokenInfo tokenInfo = new AuthTokenInfo(
                        data.getStringExtra("onetimeCode"),
                        data.getStringExtra("id"),
                        data.getStringExtra("clientId"),
                        data.getStringExtra("clientPackageName"),
                        data.getStringExtra("appName")
                    );
                    if (validateLoginResult(activity, tokenInfo)) {
                        return true;
                    }

                    // Starts the asynchronous chain of third-party lookup, token exchange, and
                    // then either the success callback or the agreement screen.
                    checkThirdPartyAgreement(activity, tokenInfo);
                } else if (resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getOldResultCode()) {
                    Logger.error(TAG, "Onetime AuthCallbackResultCodeOffset.LOGIN_FAIL returned.");
                    if (data != null) {
                        int errorCode = data.getIntExtra("pa_in_er_c", -1);
                        String errorMessage = data.getStringExtra("pa_in_er_msg");
                        // Here only the code is required; a null message shows as empty text in
                        // the dialog, whereas the LOGIN and JOIN failure branches need both.
                        if (errorCode != -1) {
                            showFirstLoginErrorDialog(activity, errorCode, errorMessage);
                        } else {
                            showFirstLoginErrorDialog(activity, Errors.E135.getErrorCode(), null);
                        }
                    } else {
                        showFirstLoginErrorDialog(activity, Errors.E120.getErrorCode(), null);
                    }
                } else if (resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getOldResultCode()) {
                    // On an environment mismatch the dialog names both environments, and
                    // confirming retries with the web view login. With null data no dialog is
                    // shown and no callback fires.
                    showZoneErrorDialog(activity, AuthCallbackRequestCodeOffset.ONETIME, data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AuthWebViewLauncher.startLogin(activity);
                        }
                    });
                }
            } else if (requestCode == AuthCallbackRequestCodeOffset.JOIN.getRequestCode()
                || requestCode == AuthCallbackRequestCodeOffset.JOIN.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    handleCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    handleRefreshResult(data);
                } else if (resultCode == AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.getOldResultCode()) {
                    // Unlike the ONETIME branch, null data here is only logged, with no dialog and
                    // no callback.
                    if (data == null) {
                        Logger.error(TAG, "Auth callback result data is null");
                        return true;
                    }

                    AuthTokenInfo tokenInfo = new AuthTokenInfo(
                        data.getStringExtra("onetimeCode"),
                        data.getStringExtra("id"),
                        data.getStringExtra("clientId"),
                        data.getStringExtra("clientPackageName"),
                        data.getStringExtra("appName")
                    );
                    if (validateLoginResult(activity, tokenInfo)) {
                        return true;
                    }

                    // Join success from the external app goes through the same validation and
                    // exchange chain as a one-time login.
                    checkThirdPartyAgreement(activity, tokenInfo);
                } else if (resultCode == AuthCallbackResultCodeOffset.JOIN_FAIL.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.JOIN_FAIL.getOldResultCode()) {
                    Logger.error(TAG, "AuthCallbackResultCodeOffset.JOIN_FAIL returned.");
                    if (data != null) {
                        int errorCode = data.getIntExtra("pa_in_er_c", -1);
                        String errorMessage = data.getStringExtra("pa_in_er_msg");
                        // Same rule as the LOGIN branch: E133 when the code or message is missing,
                        // E121 when there is no data.
                        if (errorCode != -1 && errorMessage != null) {
                            notifyLoginError(activity, errorCode, errorMessage);
                        } else {
                            notifyLoginErrorWithCode(activity, Errors.E133);
                        }
                    } else {
                        notifyLoginErrorWithCode(activity, Errors.E121);
                    }
                } else if (resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getOldResultCode()) {
                    // Confirming this dialog retries sign-up through the web view instead of the
                    // external app.
                    showZoneErrorDialog(activity, AuthCallbackRequestCodeOffset.JOIN, data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AuthWebViewLauncher.startJoin(activity);
                        }
                    });
                }
            } else if (requestCode == AuthCallbackRequestCodeOffset.AGREEMENT.getRequestCode()
                || requestCode == AuthCallbackRequestCodeOffset.AGREEMENT.getOldRequestCode()) {
                // AGREEMENT replies return the ProvisionTokenInfo built in the 430 branch,
                // serialized into the intent, and trigger the second exchange.
                if (resultCode == Activity.RESULT_CANCELED) {
                    handleCancel();
                } else if (resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getResultCode() ||
                    resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getOldResultCode()) {
                    if (data == null) {
                        Logger.error(TAG, "Auth callback result data is null");
                        showFirstLoginErrorDialog(activity, Errors.E137.getErrorCode(), null);
                        return true;
                    }

                    // The cast expects the extra to hold a ProvisionTokenInfo; a different type
                    // throws and is caught below, while a missing extra yields null and E138.
                    ProvisionTokenInfo provisionTokenInfo = (ProvisionTokenInfo) data.getSerializableExtra("provisionTokenInfo");
                    if (provisionTokenInfo == null) {
                        Logger.error(TAG, "provisionTokenInfo is null");
                        showFirstLoginErrorDialog(activity, Errors.E138.getErrorCode(), null);
                        return true;
                    }

                    requestTokenByProvision(activity, provisionTokenInfo);
                }
            }

            // Reached after any branch, whether or not the request or result code matched.
            return true;
        } catch (Exception e) {
            Logger.errorWithException(TAG, "PaycoLoginSessionManager onActivityResult() error:" + e.getMessage(), e);
            return true;
        }
    }

    /**
     * Builds the mismatch message from a format string with three slots: app id, the environment
     * reported in the reply, and this app's configured environment. Only ONETIME and JOIN have a
     * message, so any other offset or null data returns without showing anything. Unlike the
     * first-login dialog, this one is not marked non-cancelable.
     */
    private void showZoneErrorDialog(@NonNull final Activity activity, @NonNull AuthCallbackRequestCodeOffset offset,
        @Nullable Intent data, @NonNull DialogInterface.OnClickListener clickListener) {
        if (data == null) {
            return;
        }

        String paycoIdEnvType = data.getStringExtra(PAYCO_ID_ENV_TYPE_KEY);
        String paycoLoginEnvType = AuthConfig.getEnvType().name();
        String appId = AuthConfig.getClientId();

        int resourceId = 0;
        if (AuthCallbackRequestCodeOffset.ONETIME == offset) {
            resourceId = R.string.com_pridalio_android_paycologin_server_login_zone_error_msg;
        } else if (AuthCallbackRequestCodeOffset.JOIN == offset) {
            resourceId = R.string.com_pridalio_android_paycologin_server_join_zone_error_msg;
        } else {
            return;
        }
        String localizeMessage = LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(), resourceId);
        String formattedMessage = String.format(localizeMessage, appId, paycoIdEnvType, paycoLoginEnvType);

        String buttonMessage = LocaleHelper.getLocalizedString(activity, AuthConfig.getLangType(), R.string.com_pridalio_android_paycologin_confirm);
        new DialogBuilder(activity)
            .setMessage(formattedMessage)
            .setPositiveButton(buttonMessage, clickListener)
            .create()
            .show();
    }

    /**
     * Inner holder for the callbacks; each start call overwrites loginListener, so only the latest
     * caller is notified.
     */
    public class ListenerHolder {
        public LoginCallback loginListener = null;
        public AuthCallback logoutListener = null;

        /**
         * Sets logoutListener to null, exactly as resetLogoutListener does.
         */
        public void clearLogoutListener() {
            this.logoutListener = null;
        }

        public void resetLogoutListener() {
            this.logoutListener = null;
        }
    }
}
