package com.pridalio.android.ralbedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pridalio.android.ralbedor.auth.AuthManager;
import com.pridalio.android.ralbedor.auth.AuthToken;
import com.pridalio.android.ralbedor.auth.AuthVerificationResponse;
import com.pridalio.android.ralbedor.ui.RalbeDorToast;

import androidx.annotation.Nullable;

import java.util.HashMap;

import app.util2.Preconditions;
import app.util4.PreferencesUtil2;
import app.util4.ResourceResolver;

import ralbedor.log.Logger;

import common.Defaults;

/**
 * RalbeDor 에서 제공하는 기능을 이용하기 위한 method 가 모여 있는 class 입니다.
 */
public class RalbeDor {

    /**
     * Used as the log tag for every message from this class, so renaming the class changes what
     * log filters match.
     */
    private static final String TAG = RalbeDor.class.getSimpleName();

    /**
     * Domain passed to RalbeDorError.newError so errors raised here can be told apart from those
     * of other classes.
     */
    private static final String DOMAIN = "com.pridalio.android.ralbedor.RalbeDor";

    /**
     * Set to true only as the last step of init(), so a reader seeing true knows every preference
     * write in init() has already run.
     */
    private static boolean        INITIALIZED      = false;
    /**
     * Assigned at the start of init() but only trusted together with INITIALIZED; getters check
     * both before using it.
     */
    private static RalbeDorConfiguration RALBEDOR_CONFIGURATION = null;

    /**
     * Only logs; it never throws, so callers keep running on defaults or null after this message.
     */
    private static void alertNotInitialized() {
        if (!INITIALIZED) {
            Logger.error(TAG, "RalbeDor is not initialized. Call RalbeDor.init() first!");
        }
    }

    /**
     * 초기화 시 설정한 configuration 값을 전달합니다.
     *
     * @return {@link RalbeDorConfiguration} 값. 초기화 되지 않았을 경우 null.
     */
    @Nullable
    public static RalbeDorConfiguration getConfiguration() {
        // Both flags are checked because the configuration is assigned before INITIALIZED becomes
        // true during init().
        if (!INITIALIZED || RALBEDOR_CONFIGURATION == null) {
            alertNotInitialized();
            return null;
        }

        return RALBEDOR_CONFIGURATION;
    }

    /**
     * 가장 최근에 로그인 진행 했던 SNS 의 코드를 반환합니다. {@link ThirdPartyCode} 를 참고 해 주세요.
     *
     * @return 가장 최근에 로그인 했던 SNS 의 코드
     */
    @Nullable
    public static String getLastSnsCode() {
        return AuthManager.INSTANCE.getLastSnsCode();
    }

    /**
     * 초기화 시 설정한 {@link LocaleType} 값을 반환합니다.<br>
     *
     * @return  {@link LocaleType} 값. 초기화 되지 않았을 경우 기본 {@link LocaleType}
     */
    @NonNull
    public static LocaleType getLocaleType() {
        // Falls back to Defaults instead of null so callers annotated @NonNull can use the result
        // before init().
        if (!INITIALIZED || RALBEDOR_CONFIGURATION == null) {
            return Defaults.LOCALE_TYPE;
        }

        return RALBEDOR_CONFIGURATION.getLocaleType();
    }

    /**
     * 초기화 시 설정한 {@link ServerType} 값을 반환합니다.<br>
     *
     * @return  {@link ServerType} 값. 초기화 되지 않았을 경우 기본 {@link ServerType}
     */
    @NonNull
    public static ServerType getServerType() {
        // Same fallback rule as getLocaleType(): before init() the default server type is
        // reported, not null.
        if (!INITIALIZED || RALBEDOR_CONFIGURATION == null) {
            return Defaults.SERVER_TYPE;
        }

        return RALBEDOR_CONFIGURATION.getServerType();
    }

    /**
     * Ixrorio ID 관련 함수들을 사용하기 위해 해당 함수를 통해 초기화를 진행해야 합니다.<br>
     * 초기화를 위해 {@link RalbeDorConfiguration} 형태의 설정 값이 필요합니다.
     * 저장된 ServerType 과 다른 ServerType 으로 초기화 하면 저장된 로그인 정보를 지웁니다.
     *
     * @param context 어플리케이션 컨텍스트
     * @param configuration 초기화 설정 값
     */
    public static synchronized void init(
            @NonNull Context context,
            @NonNull RalbeDorConfiguration configuration) {
        Logger.info(TAG, "init()");
        // Stored before the preference writes, so a concurrent getter still sees INITIALIZED false
        // and ignores it until line 141.
        RALBEDOR_CONFIGURATION = configuration;

        AuthManager authManager = AuthManager.INSTANCE;
        // The application context is passed so AuthManager does not hold on to a short-lived
        // activity.
        authManager.setApplicationContext(context.getApplicationContext());

        PreferencesUtil2.putValue(context, "com.pridalio.android.ixrorio.easylogin.localetype",
                configuration.getLocaleType().toString(), true);

        PreferencesUtil2.putBoolean(context, "com.pridalio.android.ixrorio.easylogin.showdebuglog",
                configuration.getShowDebugLog(), true);

        // The stored server type is compared before it is overwritten below; switching between
        // ALPHA and REAL clears saved login data so tokens from one server are not reused on the
        // other.
        if (PreferencesUtil2.contains(context, "com.pridalio.android.ixrorio.easylogin.servertype")) {
            String currentServerType = PreferencesUtil2.getString(context,
                    "com.pridalio.android.ixrorio.easylogin.servertype", "", true);

            // Compared ignoring case against the enum name written at line 132; an empty stored
            // value never matches, so it also clears login data.
            if (!currentServerType.equalsIgnoreCase(configuration.getServerType().toString())) {
                authManager.resetAuthState(context);
            }
        }

        // Must stay after the comparison above, otherwise the check would always see the new value
        // and never clear login data.
        PreferencesUtil2.putValue(context, "com.pridalio.android.ixrorio.easylogin.servertype",
                configuration.getServerType().toString(), true);

        PreferencesUtil2.putValue(context, "com.pridalio.android.ixrorio.easylogin.clientid",
                configuration.getClientId(), true);

        PreferencesUtil2.putValue(context, "com.pridalio.android.ixrorio.easylogin.servicename",
                configuration.getServiceName(), true);

        // Set last so isInitialized() only reports true after every stored value is in place.
        INITIALIZED = true;
    }

    /**
     * Preference 에 저장된 설정 값으로 초기화를 진행합니다.<br>
     * clientId 또는 serviceName 이 저장되어 있지 않으면 에러 메시지를 표시합니다. init() 를 사용해 주세요.
     *
     * @param activity 현재 액티비티.
     */
    @Deprecated
    public static synchronized void initFromAccountManager(@NonNull Activity activity) {
        Logger.info(TAG, "initFromAccountManager()");

        // Checked even though the parameter is @NonNull, because the annotation is not enforced at
        // runtime.
        if (activity == null) {
            Logger.error(TAG, "activity is null!");
            return;
        }

        Context context = activity.getApplicationContext();

        ServerType serverType = Defaults.SERVER_TYPE;
        LocaleType localeType = Defaults.LOCALE_TYPE;
        boolean showDebug = false;
        String clientID = "";
        String serviceName = "";

        // Each stored value is read in its own try block so one unreadable entry does not stop the
        // others from loading.
        if (PreferencesUtil2.contains(context, "com.pridalio.android.ixrorio.easylogin.clientid")) {
            try {
                clientID = PreferencesUtil2.getString(context, "com.pridalio.android.ixrorio.easylogin.clientid", "", true);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(TAG, e.getMessage());
            }
        }

        if (PreferencesUtil2.contains(context, "com.pridalio.android.ixrorio.easylogin.servicename")) {
            try {
                serviceName = PreferencesUtil2.getString(context, "com.pridalio.android.ixrorio.easylogin.servicename", "", true);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(TAG, e.getMessage());
            }
        }

        // Client ID and service name have no defaults; if either is missing or empty, init() is
        // not called and the SDK stays uninitialized.
        if (TextUtils.isEmpty(clientID) || TextUtils.isEmpty(serviceName)) {
            String errorMessage = ResourceResolver.getResourceString(context, "com_pridalio_android_ixrorio_initialization_error_msg");
            Logger.error(TAG, errorMessage);
            RalbeDorToast.showToast(activity, errorMessage, Toast.LENGTH_LONG);
            return;
        }

        if (PreferencesUtil2.contains(context, "com.pridalio.android.ixrorio.easylogin.servertype")) {
            try {
                // valueOf needs the exact enum name; an unknown or empty stored string throws and
                // is caught, keeping the default.
                serverType = ServerType.valueOf(PreferencesUtil2.getString(context, "com.pridalio.android.ixrorio.easylogin.servertype", "", true));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(TAG, e.getMessage());
            }
        } else {
            Logger.warn(TAG, "There is not SERVER_TYPE value in the preference. Default ServerType = " + serverType.toString());
        }

        if (PreferencesUtil2.contains(context, "com.pridalio.android.ixrorio.easylogin.localetype")) {
            try {
                // Same rule as the server type: an invalid stored locale keeps
                // Defaults.LOCALE_TYPE.
                localeType = LocaleType.valueOf(PreferencesUtil2.getString(context, "com.pridalio.android.ixrorio.easylogin.localetype", "", true));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(TAG, e.getMessage());
            }
        } else {
            Logger.warn(TAG, "There is not LOCALE_TYPE value in the preference. Default LocaleType = " + localeType.toString());
        }

        if (PreferencesUtil2.contains(context, "com.pridalio.android.ixrorio.easylogin.showdebuglog")) {
            try {
                showDebug = PreferencesUtil2.getBoolean(context, "com.pridalio.android.ixrorio.easylogin.showdebuglog", false, true);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(TAG, e.getMessage());
            }
        } else {
            Logger.warn(TAG, "There is not SHOW_DEBUG_LOG value in the preference. Default DebugMode = " + showDebug);
        }

        RalbeDorConfiguration ralbeDorConfiguration = new RalbeDorConfiguration.Builder()
                .setServerType(serverType)
                .setLocaleType(localeType)
                .setShowDebugLog(showDebug)
                .setClientId(clientID)
                .setServiceName(serviceName)
                .build();

        // Goes through init() with the application context, so the same server-type check and
        // preference writes apply.
        init(context, ralbeDorConfiguration);
    }

    /**
     * Ixrorio ID 관련 함수를 사용하기 위한 초기화 진행 여부를 반환합니다.
     *
     * @return {@link Boolean} 값. 초기화 되었으면 true.
     */
    public static boolean isInitialized() {
        return INITIALIZED;
    }

    /**
     * 초기화 시 설정한 로그 표시 여부를 반환합니다.
     *
     * @return {@link Boolean} 값. 설정한 값이 없을 경우 기본 값인 false.
     */
    public static boolean isShowEnabledLog() {
        boolean isShow = false;

        // Returns false before init() even if a debug flag is still stored in preferences.
        if (INITIALIZED && RALBEDOR_CONFIGURATION != null) {
            isShow = RALBEDOR_CONFIGURATION.getShowDebugLog();
        }

        return isShow;
    }

    /**
     * Callback 을 통해 결과가 반환 된 {@link RalbeDorException} 을 체크하여 요청 성공 여부를 반환합니다.
     *
     * @param e Callback 을 통해 반환 된 {@link RalbeDorException}.
     * @return {@link Boolean} 값. 에러가 발생하지 않았으면 true.
     */
    public static boolean isSuccess(@Nullable RalbeDorException e) {
        // A null exception counts as success, as does an exception carrying the SUCCESS code (-1).
        return e == null || e.getCode() == RalbeDorError.SUCCESS;
    }

    /**
     * FACEBOOK SNS 로 로그인을 시도합니다.<br>
     * 함수를 사용하는 액티비티에 아래의 코드를 필히 입력해야 합니다.<br><br>
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *     RalbeDor.onActivityResult(this, requestCode, resultCode, data);
     * }
     * </pre>
     *
     * @param activity Login 화면을 띄우기 적합한 액티비티.
     * @param facebookLoginParams {@link FacebookLoginParams}
     * @param callback Callback 함수. {@link com.pridalio.android.ralbedor.auth.AuthToken}은 로그인으로 생성된 토큰.
     */
    public static void loginWithFacebook(
            @NonNull Activity activity,
            @NonNull FacebookLoginParams facebookLoginParams,
            @NonNull RalbeDorDataCallback<AuthToken> callback) {
        AuthManager.INSTANCE.loginWithSnsNoDomain(activity,
                facebookLoginParams.getSnsCode(),
                facebookLoginParams.getClientID(),
                facebookLoginParams.getToken(),
                callback);
    }

    /**
     * SNS 가 GOOGLE 이고 Code 방식으로 로그인을 시도합니다.<br>
     * 함수를 사용하는 액티비티에 아래의 코드를 필히 입력해야 합니다.<br><br>
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *     RalbeDor.onActivityResult(this, requestCode, resultCode, data);
     * }
     * </pre>
     *
     * @param activity Login 화면을 띄우기 적합한 액티비티.
     * @param googleCodeLoginParams {@link GoogleCodeLoginParams}
     * @param callback Callback 함수. {@link com.pridalio.android.ralbedor.auth.AuthToken}은 로그인으로 생성된 토큰.
     */
    public static void loginWithGoogleCode(
            @NonNull Activity activity,
            @NonNull GoogleCodeLoginParams googleCodeLoginParams,
            @NonNull RalbeDorDataCallback<AuthToken> callback) {
        AuthManager.INSTANCE.loginWithCode(activity,
                googleCodeLoginParams.getSnsCode(),
                googleCodeLoginParams.getAuthCode(),
                googleCodeLoginParams.getRedirectUri(),
                callback);
    }

    /**
     * SNS 가 GOOGLE 이고 Token 방식으로 로그인을 시도합니다.<br>
     * 함수를 사용하는 액티비티에 아래의 코드를 필히 입력해야 합니다.<br><br>
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *     RalbeDor.onActivityResult(this, requestCode, resultCode, data);
     * }
     * </pre>
     *
     * @param activity Login 화면을 띄우기 적합한 액티비티.
     * @param googleTokenLoginParams {@link GoogleTokenLoginParams}
     * @param callback Callback 함수. {@link com.pridalio.android.ralbedor.auth.AuthToken}은 로그인으로 생성된 토큰.
     */
    public static void loginWithGoogleToken(
            @NonNull Activity activity,
            @NonNull GoogleTokenLoginParams googleTokenLoginParams,
            @NonNull RalbeDorDataCallback<AuthToken> callback) {
        AuthManager.INSTANCE.loginWithSnsNoDomain(activity,
                googleTokenLoginParams.getSnsCode(),
                googleTokenLoginParams.getClientID(),
                googleTokenLoginParams.getToken(),
                callback);
    }

    /**
     * NAVER SNS 로 로그인을 시도합니다.<br>
     * 함수를 사용하는 액티비티에 아래의 코드를 필히 입력해야 합니다.<br><br>
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *     RalbeDor.onActivityResult(this, requestCode, resultCode, data);
     * }
     * </pre>
     *
     * @param activity Login 화면을 띄우기 적합한 액티비티.
     * @param naverLoginParams {@link NaverLoginParams}
     * @param callback Callback 함수. {@link com.pridalio.android.ralbedor.auth.AuthToken}은 로그인으로 생성된 토큰.
     */
    public static void loginWithNaver(
            @NonNull Activity activity,
            @NonNull NaverLoginParams naverLoginParams,
            @NonNull RalbeDorDataCallback<AuthToken> callback) {
        AuthManager.INSTANCE.loginWithSnsNoDomain(activity,
                naverLoginParams.getSnsCode(),
                naverLoginParams.getClientID(),
                naverLoginParams.getToken(),
                callback);
    }

    /**
     * PAYCO SNS 로 로그인을 시도합니다.<br>
     * 함수를 사용하는 액티비티에 아래의 코드를 필히 입력해야 합니다.<br><br>
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *     RalbeDor.onActivityResult(this, requestCode, resultCode, data);
     * }
     * </pre>
     *
     * @param activity Login 화면을 띄우기 적합한 액티비티.
     * @param paycoLoginParams {@link PaycoLoginParams}
     * @param callback Callback 함수. {@link com.pridalio.android.ralbedor.auth.AuthToken}은 로그인으로 생성된 토큰.
     */
    public static void loginWithPayco(
            @NonNull Activity activity,
            @NonNull PaycoLoginParams paycoLoginParams,
            @NonNull RalbeDorDataCallback<AuthToken> callback) {
        AuthManager.INSTANCE.loginWithSnsNoDomain(activity,
                paycoLoginParams.getSnsCode(),
                paycoLoginParams.getClientID(),
                paycoLoginParams.getToken(),
                callback);
    }

    /**
     * SNS 로 로그인을 시도합니다. <br>
     * 전달된 SNS 코드에 따라 {@linkplain #loginWithFacebook(Activity, FacebookLoginParams, RalbeDorDataCallback)}, {@linkplain #loginWithGoogleCode(Activity, GoogleCodeLoginParams, RalbeDorDataCallback)}, {@linkplain #loginWithGoogleToken(Activity, GoogleTokenLoginParams, RalbeDorDataCallback)}, {@linkplain #loginWithNaver(Activity, NaverLoginParams, RalbeDorDataCallback)}, {@linkplain #loginWithPayco(Activity, PaycoLoginParams, RalbeDorDataCallback)} 중 하나를 호출합니다.<br>
     * 지원하지 않는 SNS 코드인 경우 {@link RalbeDorError#AUTH_NOT_SUPPORTED_THIRD_PARTY_CODE} 에러를 callback 으로 전달합니다.<br><br>
     * 함수를 사용하는 액티비티에 아래의 코드를 필히 입력해야 합니다.<br><br>
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *     RalbeDor.onActivityResult(this, requestCode, resultCode, data);
     * }
     * </pre>
     *
     * @param activity   Login 화면을 띄우기 적합한 액티비티.
     * @param thirdPartyCode 로그인 하고자 하는 SNS 의 코드. {@link ThirdPartyCode} 에서 입력 가능한 값을 확인할 수 있습니다.<br>
     * @param parameters         SNS 로그인 시 요구되는 추가 정보. 아래의 키 값을 참고하여 주시기 바랍니다.<br>
     *                           key : {@link ThirdLoginParameterFields}
     * @param callback           Callback 함수. {@link com.pridalio.android.ralbedor.auth.AuthToken}은 로그인으로 생성된 토큰.
     *
     * @see ThirdPartyCode
     * @see ThirdLoginParameterFields
     * @see #loginWithFacebook(Activity, FacebookLoginParams, RalbeDorDataCallback)
     * @see #loginWithGoogleCode(Activity, GoogleCodeLoginParams, RalbeDorDataCallback)
     * @see #loginWithGoogleToken(Activity, GoogleTokenLoginParams, RalbeDorDataCallback)
     * @see #loginWithNaver(Activity, NaverLoginParams, RalbeDorDataCallback)
     * @see #loginWithPayco(Activity, PaycoLoginParams, RalbeDorDataCallback)
     */
    public static void loginWithThirdParty(
            @NonNull Activity activity,
            @NonNull String thirdPartyCode,
            @NonNull HashMap<String, String> parameters,
            @NonNull RalbeDorDataCallback<AuthToken> callback) {
        // Any of these keys may be absent from the map and give null; each branch checks only the
        // keys it needs.
        String clientId = parameters.get(ThirdLoginParameterFields.CLIENT_ID);
        String token = parameters.get(ThirdLoginParameterFields.TOKEN);
        String authCode = parameters.get(ThirdLoginParameterFields.AUTH_CODE);
        String redirectUri = parameters.get(ThirdLoginParameterFields.REDIRECT_URI);

        if (ThirdPartyCode.PAYCO.equals(thirdPartyCode)) {
            Preconditions.checkNotNull(clientId, "Sns client ID cannot be null.");
            Preconditions.checkNotNull(token, "Sns token cannot be null.");

            loginWithPayco(activity, new PaycoLoginParams.Builder()
                    .snsCode(ThirdPartyCode.PAYCO)
                    .clientID(clientId)
                    .token(token)
                    .build(), callback);
        } else if (ThirdPartyCode.GOOGLE.equals(thirdPartyCode)) {
            // A non-empty auth code takes priority; Google falls back to the client ID plus token
            // flow only when the code is null or empty. The redirect URI is not checked here.
            if (!TextUtils.isEmpty(authCode)) {
                Preconditions.checkNotNull(authCode, "Sns authCode cannot be null.");

                loginWithGoogleCode(activity, new GoogleCodeLoginParams.Builder()
                        .snsCode(ThirdPartyCode.GOOGLE)
                        .authCode(authCode)
                        .redirectUri(redirectUri)
                        .build(), callback);
            } else {
                Preconditions.checkNotNull(clientId, "Sns client ID cannot be null.");
                Preconditions.checkNotNull(token, "Sns token cannot be null.");

                loginWithGoogleToken(activity, new GoogleTokenLoginParams.Builder()
                        .snsCode(ThirdPartyCode.GOOGLE)
                        .clientID(clientId)
                        .token(token)
                        .build(), callback);
            }
        } else if (ThirdPartyCode.FACEBOOK.equals(thirdPartyCode)) {
            Preconditions.checkNotNull(clientId, "Sns client ID cannot be null.");
            Preconditions.checkNotNull(token, "Sns token cannot be null.");

            loginWithFacebook(activity, new FacebookLoginParams.Builder()
                    .snsCode(ThirdPartyCode.FACEBOOK)
                    .clientID(clientId)
                    .token(token)
                    .build(), callback);
        } else if (ThirdPartyCode.NAVER.equals(thirdPartyCode)) {
            Preconditions.checkNotNull(clientId, "Sns client ID cannot be null.");
            Preconditions.checkNotNull(token, "Sns token cannot be null.");

            loginWithNaver(activity,  new NaverLoginParams.Builder()
                    .snsCode(ThirdPartyCode.NAVER)
                    .clientID(clientId)
                    .token(token)
                    .build(), callback);
        } else {
            // Unknown codes, including ThirdPartyCode.IXRORIO, are reported through the callback
            // instead of thrown, so the caller always gets a response.
            RalbeDorException e = RalbeDorError.newError(DOMAIN, RalbeDorError.AUTH_NOT_SUPPORTED_THIRD_PARTY_CODE);
            Logger.error(TAG, e.getMessage());
            callback.onCallback(null, e);
        }
    }

    /**
     * SNS 따라 웹 로그인 페이지를 띄우거나 또는 sns 로그인 페이지를 바로 띄우는 경우 원하는 콜백으로 결과를 받을수 있도록 합니다.
     * Activity.onActivityResult 에서 이 메소드를 호출해야 합니다.
     *
     * @param activity  Login 화면을 띄우기 적합한 액티비티.
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public static void onActivityResult(@NonNull Activity activity , int requestCode , int resultCode , Intent data) {
        // The activity argument is not used; only the request code, result code and data are
        // forwarded.
        AuthManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 실명인증을 진행합니다.<br>
     *
     * @param activity {@link Activity}, 결과를 전달받을 액티비티.
     * @param callbackScheme {@link String}, 실명 인증 화면에서 리다이렉트시 결과를 Activity로 전달할 scheme.
     * @param callback {@link RalbeDorDataCallback}, 인증 결과를 전달받을 콜백.
     */
    public static void openIdentityVerificationView(@NonNull Activity activity,
                                                    @NonNull String callbackScheme,
                                                    @Nullable RalbeDorDataCallback<AuthVerificationResponse> callback) {
        AuthManager.INSTANCE.openIdentityVerificationView(activity, callbackScheme, callback);
    }

    /**
     * 로그인을 진행합니다.<br>
     *
     * @param activity    Login 화면을 띄우기 적합한 액티비티.
     * @param callback    Callback 함수.
     *                    * 성공 : AuthToken
     *                    * 실패 : 에러
     *
     */
    public static void openLoginView(@NonNull Activity activity,
                                    @Nullable RalbeDorDataCallback<AuthToken> callback) {
        AuthManager.INSTANCE.openLoginView(activity, callback);
    }

    /**
     * Opens the withdraw view; callbackScheme is passed on unchanged, see
     * getWithdrawCallbackScheme().
     */
    public static void openWithdrawView(@NonNull Activity activity,
                                        @NonNull String callbackScheme,
                                        @Nullable RalbeDorCallback callback) {
        AuthManager.INSTANCE.openWithdrawView(activity, callbackScheme, callback);
    }

    /**
     * 해당 라이브러리의 릴리즈 버전을 반환합니다.
     *
     * @return String, 버전.
     */
    public static String getVersion() {
        return "1.16.0";
    }

    /**
     * 실명인증 웹뷰 콜백을 수신할 WebView에 UrlScheme을 반환합니다.
     */
    public static String identityVerificationCallbackScheme() {
        return "hid://identity/verification";
    }

    /**
     * 회원탈퇴 웹뷰 콜백을 수신할 WebView에 UrlScheme을 반환합니다.
     */
    public static String getWithdrawCallbackScheme() {
        return "hid://withdraw/complete";
    }
}
