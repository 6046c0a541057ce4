/*
 * Keeps one shared sign-in session: an AuthToken in memory, also saved to preferences, plus the
 * last provider name and an optional third IdP code. Each public operation (IdP login, saved-token
 * login, logout, withdrawal, mapping, account transfer) checks the session, often sets a single
 * in-progress flag, may show a loading view, and then hands work to AuthProviderManager and to
 * clients that initialize builds over the shared web socket. Results come back through wrapped
 * callbacks, which clear the flag and record the last exception before the caller sees them.
 * Successful logins save the token and provider and notify extended listeners. Failed ones may
 * clear the token, log the provider out or show a ban popup. initialize must run first, because
 * the manager and clients are null until then.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.AuthProviderManager;
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.logout.Logoutable;
import com.pridalio.android.gamebase.auth.logout.WebSocketLogoutable;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw;
import com.pridalio.android.gamebase.auth.withdrawal.TemporaryWithdrawable;
import com.pridalio.android.gamebase.auth.withdrawal.Withdrawable;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.error.ErrorChecks;
import com.pridalio.android.gamebase.error.Validate;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.result.StringUtil;

import app.auth.AuthCredential;
import app.auth.AuthProviderConfiguration;

import app.launching2.AbstractLaunchingInfoListener;

import listener.AuthListener;
import authlistener.ExtendedAuthListener;

import ui.LoadingView;

import auth.login.LoginClient;
import auth.login.WebSocketLoginClient;

import auth.mapping.AuthMapping;
import auth.mapping.AuthMappingApi;

import auth.transfer.AuthTransferApi;
import auth.transfer.AuthTransferService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

/**
 * One instance per process, handed out by InstanceHolder. Because it extends
 * AbstractLaunchingInfoListener, launching updates reach onLaunchingInfoUpdate, which forwards
 * them to the provider manager once it exists.
 */
public final class GamebaseAuth extends AbstractLaunchingInfoListener {

    private static final String LOG_TAG = "GamebaseAuth";
    /**
     * Error domain passed to every GamebaseError built in this class, so each error code here is
     * read together with this domain.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.GamebaseAuth";

    // from constructor
    @NonNull private Set<AuthListener> listeners = new CopyOnWriteArraySet<>();

    // from initialize
    private GamebaseException lastAuthException;
    /**
     * Starts as null and is first set in initialize. setAuthToken swaps a null argument for a new
     * AuthToken, and getOrCreateAuthToken creates one on demand, so readers going through those
     * methods always get an object.
     */
    private AuthToken authToken;
    /**
     * A single view shared by every operation. Each show is paired with a hide in the result
     * handlers, or in clearLoginSession for logout.
     */
    private LoadingView loadingView;
    private AuthProviderManager authProviderManager;
    private LoginClient loginClient;
    private AuthMappingApi mappingClient;
    /**
     * Created in the constructor rather than in initialize, so handleActivityResult can forward
     * results to it even before initialize has run.
     */
    private BanPopup banDialog;
    private Logoutable logoutHandler;
    private Withdrawable withdrawalHandler;
    private TemporaryWithdrawable temporaryWithdrawalHandler;
    private AuthTransferApi transferAccountClient;
    /**
     * Copied from initialize. When false, handleBanError passes ban errors straight to the
     * callback with no popup.
     */
    private boolean showBanDialog;

    /**
     * Mirrors the "auth_last_logged_in_provider" preference. It is loaded in initialize and
     * written by setLastLoggedInProvider.
     */
    @Nullable private String lastLoggedInProvider;
    @Nullable
    private String lastLoggedInThirdIdPCode;  // null인 경우 IdpCode를 사용하지 않는 IdP

    // etc
    private boolean loginInProgress;
    /**
     * Set to true by a mapping failure with code 3302. The next addMappingWithProvider or
     * addMappingForciblyWithIdPLogin reads it and resets it, and may log the provider out first.
     */
    private boolean idpLogoutRequired = false;

    /**
     * Private, so the holder's static field is the only place an instance is made.
     */
    private GamebaseAuth() {
        banDialog = new BanPopup();
    }

    @NonNull
    public static GamebaseAuth getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder idiom: the JVM builds the instance when this nested class is first initialized,
     * and class initialization runs only once even when several threads race.
     */
    public static class InstanceHolder {
        @NonNull
        public static final GamebaseAuth instance = new GamebaseAuth();

        @NonNull
        public static GamebaseAuth getInstance() {
            return instance;
        }
    }

    /**
     * Returns null on success, or the provider manager's error. On failure authProviderManager is
     * already assigned, but the token, clients and loading view keep whatever values they had
     * before.
     */
    @Nullable
    public GamebaseException initialize(@NonNull Context context, @NonNull LaunchingInfo launchingInfo, boolean debugModeEnabled, boolean showBanDialog) {
        // Initialize provider sdk.
        Map<String, Object> idpInfo = launchingInfo.getIdpInfo();
        Map<String, Object> forceRemoteSettings;
        // Any exception here, including a missing remote-settings object, is only logged. The
        // provider manager then gets null force-settings instead of failing the whole
        // initialization.
        try {
            forceRemoteSettings = JsonUtil.toMap(launchingInfo.getTcgbForceRemoteSettings().toJsonString());
        } catch (Exception e) {
            Logger.i(LOG_TAG, "Launching does not have forceRemoteSettings information.");
            Logger.i(LOG_TAG, e.toString());
            forceRemoteSettings = null;
        }

        authProviderManager = new AuthProviderManager();
        GamebaseException exception = authProviderManager.initialize(context, idpInfo, forceRemoteSettings, debugModeEnabled);
        if (ErrorChecks.isNotSuccess(exception)) {
            return exception;
        }

        // Initialize fields.
        authToken = new AuthToken();
        // The provider name is read first. The third IdP code is then checked against the keys of
        // the new idpInfo, so a stored code this launching config no longer lists is dropped.
        lastLoggedInProvider = loadLastLoggedInProviderName();
        lastLoggedInThirdIdPCode = loadLastLoggedInThirdIdPCode(idpInfo);

        this.showBanDialog = showBanDialog;
        this.loginInProgress = false;
        this.loadingView = new LoadingView();

        GamebaseWebSocket websocket = GamebaseWebSocket.getSharedInstance();
        final String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        final String appId = GamebaseSystemInfo.getInstance().getAppId();
        // All the clients share one web socket plus the same server API version and app id, so
        // they talk over the same connection.
        loginClient = new WebSocketLoginClient(websocket, serverApiVersion, appId);
        mappingClient = new AuthMapping(websocket, serverApiVersion, appId);
        logoutHandler = new WebSocketLogoutable(websocket, serverApiVersion, appId);

        // A single AuthWithdraw object serves both the permanent and the temporary withdrawal
        // handler.
        final AuthWithdraw withdraw = new AuthWithdraw(websocket, serverApiVersion, appId);
        withdrawalHandler = withdraw;
        temporaryWithdrawalHandler = withdraw;

        transferAccountClient = new AuthTransferService(websocket, serverApiVersion, appId);

        return null;
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        // Launching updates can arrive before initialize. Until the manager exists they are
        // dropped.
        if (authProviderManager == null) {
            return;
        }
        authProviderManager.onLaunchingInfoUpdate(launchingInfo);
    }

    /**
     * Forwards to both receivers: IdP sign-in screens go through the provider manager, and the ban
     * popup may launch an activity of its own. Each receiver is skipped while it is null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (authProviderManager != null) {
            authProviderManager.onActivityResult(requestCode, resultCode, data);
        }
        if (banDialog != null) {
            banDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    // login 상태 관련
    public final synchronized boolean isLoginInProgress() {
        // Guarded by this object's monitor, together with setLoginInProgress. Check-then-mark in
        // callers is two separate calls, not one atomic step.
        return loginInProgress;
    }

    // Token 관련
    @NonNull
    public final AuthToken getOrCreateAuthToken() {
        // Fills the field on demand, so callers such as isLoggedIn work before initialize or after
        // a cleared session.
        if (authToken == null) {
            authToken = new AuthToken();
        }
        return authToken;
    }

    /**
     * Null becomes a fresh AuthToken. In both cases the resulting token's gamebase part is written
     * to preferences right away, so memory and storage stay in step.
     */
    public final void setAuthToken(@Nullable AuthToken authToken) {
        if (authToken != null) {
            this.authToken = authToken;
        } else {
            this.authToken = new AuthToken();
        }
        saveGamebaseToken(this.authToken.getGamebaseToken());
    }

    /**
     * Clears the third IdP code from preferences and memory, then replaces the token with an empty
     * one. The last provider name is left as it is.
     */
    private void clearAuthToken() {
        Logger.d(LOG_TAG, "clearAuthToken()");
        clearLastLoggedInThirdIdPCode();
        setAuthToken(null);
    }

    /**
     * Listeners get the new empty token with a null provider, which is how a signed-out state
     * reaches them.
     */
    public final void clearAuthTokenAndNotify() {
        clearAuthToken();
        notifyLoginListeners(authToken, null);
    }

    public final synchronized void setLoginInProgress(boolean loginProgress) {
        this.loginInProgress = loginProgress;
    }

    public final void markLoginInProgress() {
        setLoginInProgress(true);
    }

    public final void clearLoginInProgress() {
        setLoginInProgress(false);
    }

    // GamebaseAuthProvider 관련
    public final void setLastLoggedInProvider(String providerName, String thirdIdPCode) {
        // The provider is always written, and null is passed to reset it. The third IdP code is
        // written only when it is non-empty, so a null code leaves the earlier one in place;
        // loginWithIdPCredential and clearAuthToken clear it separately.
        Logger.d(LOG_TAG, "setLastLoggedInProvider(" + providerName + ", " + ((thirdIdPCode == null) ? "null" : thirdIdPCode) + ")");
        PreferencesUtil.putString("auth_last_logged_in_provider", providerName);
        lastLoggedInProvider = providerName;

        if (!StringUtil.isNullOrEmpty(thirdIdPCode)) {
            PreferencesUtil.putString("auth_last_logged_in_third_idp_code", thirdIdPCode);
            lastLoggedInThirdIdPCode = thirdIdPCode;
        }
    }

    @Nullable
    public String getLastLoggedInProvider() {
        return lastLoggedInProvider;
    }

    @Nullable
    public String getThirdIdPCode() {
        return lastLoggedInThirdIdPCode;
    }

    public final void clearLastLoggedInThirdIdPCode() {
        PreferencesUtil.remove("auth_last_logged_in_third_idp_code");
        lastLoggedInThirdIdPCode = null;
    }

    @Nullable
    public static String loadLastLoggedInProviderName() {
        Logger.d(LOG_TAG, "loadLastLoggedInProviderName()");
        // Static and read straight from preferences, so it can be called before initialize.
        return PreferencesUtil.getString("auth_last_logged_in_provider", null);
    }

    @Nullable
    public static String loadLastLoggedInThirdIdPCode(@Nullable Map<String, Object> idpInfo) {
        Logger.d(LOG_TAG, "loadLastLoggedInThirdIdPCode()");
        // Example: if "ABC" is stored and idpInfo has the key "abc", it is returned unchanged. If
        // idpInfo lacks "abc", the preference is removed, an error is logged and reported, and
        // null is returned. A null or empty idpInfo returns null but keeps the stored code.
        String thirdIdPCode = PreferencesUtil.getString("auth_last_logged_in_third_idp_code", null);
        if ((thirdIdPCode != null) && (idpInfo != null) && !idpInfo.isEmpty()) {
            if (!idpInfo.containsKey(thirdIdPCode.toLowerCase(Locale.ROOT))) {
                PreferencesUtil.remove("auth_last_logged_in_third_idp_code");
                String errorMsg = "Invalid thirdIdPCode : " + thirdIdPCode;
                Logger.e(LOG_TAG, errorMsg);
                GamebaseInternalReportKt.reportErrorLog(errorMsg);
                return null;
            }
            return thirdIdPCode;
        }
        return null;
    }

    /**
     * Both parts must hold: a user id already exists and the credential asks to ignore the
     * already-logged-in state. Failure handlers then spare the existing session.
     */
    private boolean canSkipLoginCheckOf(@Nullable AuthCredential credential) {
        return !StringUtil.isNullOrEmpty(Gamebase.getUserID()) && isIgnoreAlreadyLoggedIn(credential);
    }

    public final boolean isIgnoreAlreadyLoggedIn(@Nullable AuthCredential authCredential) {
        if (authCredential == null) {
            return false;
        }
        // The stored value is cast to boolean, so it must be a Boolean. A missing key means false.
        if (authCredential.hasKey("ignore_already_logged_in")) {
            return (boolean) authCredential.get("ignore_already_logged_in");
        }
        return false;
    }

    /**
     * Same rule as isIgnoreAlreadyLoggedIn, but it reads a plain map of provider parameters.
     */
    public final boolean isIgnoreAlreadyLoggedInMap(@Nullable Map<String, Object> authroziationParam) {
        if (authroziationParam == null) {
            return false;
        }
        if (authroziationParam.containsKey("ignore_already_logged_in")) {
            return (boolean) authroziationParam.get("ignore_already_logged_in");
        }
        return false;
    }

    // Listener 관련
    @NonNull
    public final GamebaseCallback wrapAuthCallback(@Nullable GamebaseCallback callback) {
        // Every result sent through the wrapper, success or error, first clears the in-progress
        // flag and records the exception. A null callback is allowed and only that bookkeeping
        // runs.
        return exception -> onAuthComplete(callback, exception);
    }

    @NonNull
    public final <T> GamebaseDataCallback<T> wrapDataCallback(@Nullable GamebaseDataCallback<T> callback) {
        return (data, exception) -> onDataComplete(callback, data, exception);
    }

    /**
     * Same as notifyListeners with no extra info. clearAuthTokenAndNotify and clearLoginSession
     * use it with a null provider to announce a sign-out.
     */
    public final void notifyLoginListeners(@NonNull AuthToken authToken, @Nullable String provider) {
        notifyListeners(authToken, provider, null);
    }

    /**
     * The order matters: the provider and token are saved before listeners run, so a listener
     * reading getLastLoggedInProvider or getUserId sees the new session.
     */
    private void saveLoginAndNotify(@NonNull String provider, @NonNull AuthToken authToken, @Nullable String extraInfo) {
        setLastLoggedInProvider(provider, extraInfo);
        setAuthToken(authToken);
        notifyListeners(authToken, provider, extraInfo);
    }

    /**
     * Used for the guest transfer. It passes no third IdP code, so the code already stored stays,
     * and listeners get no extra info.
     */
    private void saveLoginState(@NonNull String provider, @NonNull AuthToken authToken) {
        setLastLoggedInProvider(provider, null);
        setAuthToken(authToken);
        notifyLoginListeners(authToken, provider);
    }

    /**
     * Only a guest session takes on the mapped provider. Example: the session is "guest" and
     * provider p is mapped, so p becomes the last provider and the returned token replaces the
     * session. For a non-guest session only the mapping list is copied into the current token.
     */
    private void saveMappingLoginState(@NonNull String provider, @NonNull AuthToken authToken, @Nullable String extraInfo) {
        String lastLoggedInProvider = getLastLoggedInProvider();
        if (!StringUtil.isNullOrEmpty(lastLoggedInProvider) && lastLoggedInProvider.equalsIgnoreCase("guest")) {
            saveLoginAndNotify(provider, authToken, extraInfo);
        }
        getOrCreateAuthToken().setAuthMappingList(authToken.getAuthMappingList());
    }

    public final void notifyListeners(@NonNull AuthToken authToken, @Nullable String provider, @Nullable String extraInfo) {
        // The CopyOnWriteArraySet loop walks a snapshot, so a listener may add or remove listeners
        // during the callback. Only ExtendedAuthListener instances are called; other AuthListener
        // types are skipped here.
        for (AuthListener listener : listeners) {
            if (listener instanceof ExtendedAuthListener) {
                ((ExtendedAuthListener) listener).onAuthTokenUpdate(authToken, provider, extraInfo);
            }
        }
    }

    public void addAuthListener(AuthListener listener) {
        listeners.add(listener);
    }

    public void removeAuthListener(AuthListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    // LoadingView 관련
    public final void showLoadingViewNoMap(@NonNull LoadingView loadingView, @NonNull Activity activity) {
        // Shows the view with no custom properties, so show_loading_animation cannot turn it off.
        showLoadingView(loadingView, activity, null);
    }

    public final void showLoadingView(@NonNull LoadingView loadingView, @NonNull Activity activity, @Nullable Map<String, Object> customProperties) {
        // The view is skipped only when show_loading_animation is present and false, and that
        // value must be a Boolean. A null map, an empty map or a missing key shows the view.
        if (customProperties != null && !customProperties.isEmpty() && customProperties.containsKey("show_loading_animation")) {
            if (!(boolean) customProperties.get("show_loading_animation")) {
                return;
            }
        }
        loadingView.show(activity);
    }

    private void dismissLoadingView(@NonNull LoadingView loadingView) {
        loadingView.hide();
    }

    // 이전 로그인 상태를 로딩하는 부분
    @NonNull
    public static AuthGamebaseToken loadGamebaseToken() {
        Logger.d(LOG_TAG, "loadGamebaseToken()");
        // Reads the JSON written by saveGamebaseToken. Only a placeholder of the stored value is
        // logged.
        String token = PreferencesUtil.getString("auth_gamebase_token", null);
        Logger.i(LOG_TAG, "Gamebase token from preference: " + maskToken(token));

        // A null or empty preference gives a new empty AuthGamebaseToken instead of null, so
        // callers can call getAccessToken directly.
        if (!StringUtil.isNullOrEmpty(token)) {
            return ValueObject.fromJson(token, AuthGamebaseToken.class);
        }

        return new AuthGamebaseToken();
    }

    public static void saveGamebaseToken(@NonNull AuthGamebaseToken authGamebaseToken) {
        Logger.d(LOG_TAG, "saveGamebaseToken()");
        // Stores the token as JSON under the key that loadGamebaseToken reads.
        PreferencesUtil.putString("auth_gamebase_token", authGamebaseToken.toJsonString());
    }

    // Only tells whether a token is present, so that it never reaches the log.
    private static String maskToken(@Nullable String token) {
        return (token == null) ? "null" : "****";
    }

    // GamebaseAuth request 결과 처리
    private void onAuthComplete(GamebaseCallback callback, GamebaseException exception) {
        // The flag is cleared and the exception stored before the callback, so code inside the
        // callback sees isLoginInProgress false, and getLastAuthException and getBanInfo reflect
        // this result. Success stores null.
        clearLoginInProgress();
        setLastAuthException(exception);
        if (exception != null) {
            Logger.w(LOG_TAG, exception.toString());
        }
        if (callback != null) {
            callback.onCallback(exception);
        }
    }

    /**
     * Same bookkeeping as onAuthComplete, for callbacks that also carry data.
     */
    private <T> void onDataComplete(GamebaseDataCallback<T> callback, T t, GamebaseException exception) {
        clearLoginInProgress();
        setLastAuthException(exception);
        if (exception != null) {
            Logger.w(LOG_TAG, exception.toString());
        }
        if (callback != null) {
            callback.onCallback(t, exception);
        }
    }

    public static void notifyDataError(GamebaseDataCallback<AuthToken> callback, GamebaseException exception) {
        // Runs as the ban popup's completion. The caller gets no data and the original ban
        // exception.
        callback.onCallback(null, exception);
    }

    public static void runIgnoringError(Runnable runnable, GamebaseException exception) {
        // Runs the next step whatever the exception holds, so a failed provider logout still goes
        // on to the new IdP login.
        runnable.run();
    }

    // Last GamebaseException 관련
    public final void setLastAuthException(GamebaseException lastAuthException) {
        // Holds only the latest result. Each wrapped callback overwrites it, so getBanInfo
        // describes only the most recent operation.
        Logger.d(LOG_TAG, "setLastAuthException(" + ((lastAuthException == null) ? "null" : lastAuthException.toString()) + ")");
        this.lastAuthException = lastAuthException;
    }

    @Nullable
    public final GamebaseException getLastAuthException() {
        return lastAuthException;
    }

    public boolean isLoggedIn() {
        // Login state rests only on a non-empty user id in the current token. An empty token from
        // clearAuthToken therefore reads as logged out.
        return !StringUtil.isNullOrEmpty(getOrCreateAuthToken().getUserId());
    }

    @Nullable
    public String getUserId() {
        return getOrCreateAuthToken().getUserId();
    }

    @Nullable
    public String getAccessToken() {
        return getOrCreateAuthToken().getAccessToken();
    }

    // GamebaseUser 관련
    @Nullable
    public String getProviderIdentifier(@NonNull String provider) {
        // Returns the provider manager's access token for that provider, or null before
        // initialize.
        if (authProviderManager == null) {
            return null;
        }
        return authProviderManager.getAccessToken(provider);
    }

    @Nullable
    public String getProviderDisplayName(@NonNull String provider) {
        // Returns the provider manager's user id for that provider, or null before initialize.
        if (authProviderManager == null) {
            return null;
        }
        return authProviderManager.getUserId(provider);
    }

    @Nullable
    public AuthProviderProfile getProviderProfile(@NonNull String provider) {
        if (authProviderManager == null) {
            return null;
        }
        return authProviderManager.getProviderProfile(provider);
    }

    @Nullable
    public List<String> getAuthMappingInfoKeyList() {
        return getOrCreateAuthToken().getAuthMappingInfoKeyList();
    }

    // system ban 처리 관련
    private void handleBanError(@NonNull Activity activity, @NonNull GamebaseException exception, @NonNull GamebaseDataCallback<AuthToken> callback) {
        // Ban details come from the exception. Without the popup option, the dialog or ban
        // details, the error goes straight back. Otherwise the callback waits until the popup
        // completes and then gets the same exception.
        BanInfo banInfo = BanInfo.from(exception);
        if (!showBanDialog || banDialog == null || banInfo == null) {
            callback.onCallback(null, exception);
            return;
        }

        banDialog.showBanPopup(activity, banInfo, () -> notifyDataError(callback, exception));
    }

    @Nullable
    public BanInfo getBanInfo() {
        // Reads the most recently stored exception, so it returns ban details only when the latest
        // wrapped result was a ban error.
        GamebaseException exception = getLastAuthException();
        if (exception == null) {
            Logger.w(LOG_TAG, "getBanInfo() : null");
            return null;
        }

        BanInfo banInfo = BanInfo.from(exception);
        if (banInfo == null) {
            Logger.w(LOG_TAG, "getBanInfo() : null");
        }

        return banInfo;
    }

    // IdP Logout 처리 관련
    public boolean isIdpLogoutRequired() {
        // Read and reset by the two IdP-login mapping paths, and set by loginWithProviderConfig on
        // code 3302.
        return idpLogoutRequired;
    }

    public void setIdpLogoutRequired(boolean idPLogoutRequested) {
        idpLogoutRequired = idPLogoutRequested;
    }

    // login 관련
    public void loginWithProvider(@NonNull final Activity activity, String provider, @Nullable Map<String, Object> additionalProviderInfo, @Nullable GamebaseDataCallback<AuthToken> callback) {
        // The flow is: an already-logged-in check (skipped when ignore_already_logged_in is true
        // in the map), then an in-progress check, then a provider login whose credential feeds
        // onProviderPreparedWithParams and then loginWithIdPCredential.
        Logger.d(LOG_TAG, "login(" + provider + ")");
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);
        if (isLoggedIn() && !isIgnoreAlreadyLoggedInMap(additionalProviderInfo)) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3201, "You are already logged in.");
            wrappedCallback.onCallback(null, exception);
            return;
        }
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        } else {
            markLoginInProgress();
            // The flag set here stays on through the IdP login and server request. The wrapped
            // callback clears it whichever way the flow ends.
            authProviderManager.login(activity, provider, additionalProviderInfo, (authCredential, exception) -> onProviderPreparedWithParams(provider, wrappedCallback, additionalProviderInfo, activity, authCredential, exception));
        }
    }

    private void onProviderPreparedWithParams(String provider, GamebaseDataCallback<AuthToken> callback, Map<String, Object> additionalProviderInfo, Activity activity, AuthCredential authCredential, GamebaseException exception) {
        if (exception != null) {
            Logger.d(LOG_TAG, "Login to provider " + provider + " failed.");
            callback.onCallback(null, exception);
            return;
        }
        AuthProviderConfiguration authProviderConfiguration = authProviderManager.getIdpConfig(provider);
        // Credential values are copied into the caller's map in place, and they win on shared
        // keys. Example: {k:1} plus a credential {k:2,x:3} gives {k:2,x:3}. With a null or empty
        // map the provider's credential is used as it is.
        if (additionalProviderInfo != null && !additionalProviderInfo.isEmpty() && authCredential != null) {
            additionalProviderInfo.putAll(authCredential.getValues());
            authCredential = new AuthCredential(additionalProviderInfo);
        }
        loginWithIdPCredential(activity, authProviderConfiguration, authCredential, callback);
    }

    /**
     * Sends an IdP credential to the server. On success it saves the session, extra params and sub
     * code, then calls back. On failure it may clear the session, log the provider out or show the
     * ban popup. The callback passed in must already be wrapped.
     */
    public final void loginWithIdPCredential(Activity activity,
                                @NonNull final AuthProviderConfiguration authProviderConfiguration,
                                @NonNull final AuthCredential credential,
                                @NonNull final GamebaseDataCallback<AuthToken> wrappedCallback) {
        final String provider = authProviderConfiguration.getProviderName();
        final String thirdIdPCode = authProviderConfiguration.getThirdIdpCode();

        // A provider without a third IdP code clears the stored one, so a code left by an earlier
        // IdP does not stay attached to this login.
        if (StringUtil.isNullOrEmpty(thirdIdPCode)) {
            clearLastLoggedInThirdIdPCode();
        }

        // The credential values are passed as custom properties, so a show_loading_animation entry
        // in the credential can turn off the view.
        showLoadingView(loadingView, activity, credential.getValues());
        loginClient.requestIdpLogin(
            authProviderConfiguration,
            credential,
            new LoginClient.IdPLoginListener() {
                @Override
                public void onSuccess(@NonNull final AuthToken authToken) {
                    dismissLoadingView(loadingView);
                    // Saving and notifying run before the extras and the callback, so listeners
                    // hear about the new token before the caller does.
                    saveLoginAndNotify(provider, authToken, thirdIdPCode);

                    try {
                        // Saved so loginForLastLoggedIn can resend them with a later token login.
                        // A null value removes the entry so stale extras are not sent. A JSON
                        // error is only logged and the login still succeeds.
                        Map<String, Object> authExtraParams = credential.getExtraParams();
                        if (authExtraParams != null) {
                            PreferencesUtil.putMap("authExtraParams", authExtraParams);
                        } else {
                            PreferencesUtil.remove("authExtraParams");
                        }
                    } catch (JSONException e) {
                        Logger.e(LOG_TAG, e.toString());
                    }

                    String subCode = credential.getSubCode();
                    // Same rule as the extras: a sub code is saved for later token logins, and a
                    // null one removes the stored value.
                    if (subCode != null) {
                        PreferencesUtil.putString("gamebase_sub_code", subCode);
                    } else {
                        PreferencesUtil.remove("gamebase_sub_code");
                    }

                    wrappedCallback.onCallback(authToken, null);
                }

                @Override
                public void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e) {
                    dismissLoadingView(loadingView);
                    int code = e.getCode();
                    Logger.d(LOG_TAG, "loginWithIdPCredential.onFail, exception.code=" + code);
                    // Codes 110 and 101 go straight back with no cleanup. Otherwise the session is
                    // cleared and the provider logged out, unless an existing session is kept by
                    // the ignore flag; then the provider is logged out only if it is not the
                    // session's provider. Code 7 goes on to ban handling.
                    if (code != 110 && code != 101) {
                        if (!canSkipLoginCheckOf(credential)) {
                            clearAuthToken();
                            authProviderManager.logout(activity, provider, null);
                        } else if (!Gamebase.getLastLoggedInProvider().equalsIgnoreCase(provider)) {
                            authProviderManager.logout(activity, provider, null);
                        }

                        if (e.getCode() == 7) {
                            handleBanError(activity, e, wrappedCallback);
                        } else {
                            wrappedCallback.onCallback(authToken, e);
                        }
                    } else {
                        wrappedCallback.onCallback(authToken, e);
                    }
                }
            }
        );
    }

    public void loginWithCredential(@NonNull Activity activity, @NonNull AuthCredential credential, @Nullable GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);

        // Checked even though the parameter is marked non-null, so a null from a caller becomes
        // error 3 instead of an exception.
        if (credential == null) {
            Logger.w(LOG_TAG, "login() failed : 'providerCredential' is null'");
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, "'providerCredential' is null");
            wrappedCallback.onCallback(null, exception);
            return;
        }

        String providerIdentifier = credential.getProviderName();
        if (StringUtil.isNullOrEmpty(providerIdentifier)) {
            Logger.w(LOG_TAG, "login() failed : 'providerName' is not exist'");
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, "'providerName' is empty'");
            wrappedCallback.onCallback(null, exception);
            return;
        }

        Logger.d(LOG_TAG, "login(" + providerIdentifier + ")");
        // The already-logged-in check comes after validation, and ignore_already_logged_in on the
        // credential lets it through.
        if (isLoggedIn() && !isIgnoreAlreadyLoggedIn(credential)) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3201, "You are already logged in.");
            wrappedCallback.onCallback(null, exception);
            return;
        }

        // A credential holding a gamebase access token becomes a token login. It gets the raw
        // callback because loginForLastLoggedIn wraps it itself and runs its own in-progress
        // check.
        if (credential.hasKey("gamebase_access_token")) {
            loginForLastLoggedIn(activity, credential, false, callback);
            return;
        }
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            GamebaseException exception = GamebaseError.newError(DOMAIN, 3010);
            wrappedCallback.onCallback(null, exception);
            return;
        }
        // The flag is set before the config lookup. A 3202 error still clears it, because it goes
        // through the wrapped callback.
        markLoginInProgress();
        AuthProviderConfiguration providerConfiguration = authProviderManager.getIdpConfig(providerIdentifier);
        if (providerConfiguration == null) {
            String msg = "IdP info(" + providerIdentifier + ") is not exist! Check build module or Gamebase console.";
            Logger.w(LOG_TAG, "Invalid provider initSettings: " + msg);
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, msg);
            wrappedCallback.onCallback(null, exception);
            return;
        } else {
            loginWithIdPCredential(activity, providerConfiguration, credential, wrappedCallback);
        }
    }

    public void loginWithSavedToken(@NonNull final Activity activity, @Nullable Map<String, Object> additionalProperties, @Nullable GamebaseDataCallback<AuthToken> callback) {
        String provider = getLastLoggedInProvider();
        // The in-memory token is preferred. Example: memory empty and preferences holding "t"
        // gives accessToken "t". Only if both are empty does error 3102 follow.
        String accessToken = getAccessToken();
        if (StringUtil.isNullOrEmpty(accessToken)) {
            accessToken = loadGamebaseToken().getAccessToken();
        }
        Logger.i(LOG_TAG, "providerName: " + provider);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // The provider is checked before the token, so with both missing the caller gets 3103.
        if (StringUtil.isNullOrEmpty(provider)) {
            GamebaseException exception = GamebaseError.newError(DOMAIN, 3103);
            wrapDataCallback(callback).onCallback(null, exception);
            return;
        }
        if (StringUtil.isNullOrEmpty(accessToken)) {
            GamebaseException exception = GamebaseError.newError(DOMAIN, 3102);
            wrapDataCallback(callback).onCallback(null, exception);
            return;
        }

        Map<String, Object> authProviderParams = new HashMap<>();
        authProviderParams.put("provider_name", provider);
        authProviderParams.put("gamebase_access_token", accessToken);
        if (additionalProperties != null) {
            // Added last, so additional properties can replace provider_name or
            // gamebase_access_token.
            authProviderParams.putAll(additionalProperties);
        }

        AuthCredential credential = new AuthCredential(authProviderParams);
        // true here means a failed token login may clear the session even when the ignore flag is
        // set.
        loginForLastLoggedIn(activity, credential, true, callback);
    }

    // 기존에 성과급 로그인을 했었을때의 토큰을 이용한 로그인
    public final void loginForLastLoggedIn(@NonNull Activity activity, @Nullable AuthCredential credential, boolean clearAuthTokenOnExpired, @Nullable GamebaseDataCallback<AuthToken> callback) {
        // The credential must not be null, because provider_name and gamebase_access_token are
        // read from it. Each of them missing gives error 3 through the wrapped callback, which
        // also clears the flag set just before.
        Logger.d(LOG_TAG, "loginForLastLoggedIn()");
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous authentication process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        }

        markLoginInProgress();

        final String provider = (String) credential.get("provider_name");
        final String accessToken = (String) credential.get("gamebase_access_token");

        if (StringUtil.isNullOrEmpty(provider)) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, "'providerName' is empty'"));
        } else if (StringUtil.isNullOrEmpty(accessToken)) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, "'accessToken' is empty"));
        } else {
            Logger.v(LOG_TAG, "providerName: " + provider);
            Logger.v(LOG_TAG, "accessToken: " + maskToken(accessToken));
            // Token login runs only for providers the manager reports as logged out. Any other
            // provider gets 3002 and a message telling the caller to use a full provider login.
            if (authProviderManager.isProviderLoggedOut(provider)) {
                Map<String, Object> authExtraParams = null;
                try {
                    // Extras and the sub code saved by the last successful IdP login are sent with
                    // the token request. A broken saved map is logged and sent as null.
                    authExtraParams = PreferencesUtil.getMap("authExtraParams");
                } catch (JSONException e) {
                    Logger.d(LOG_TAG, e.toString());
                }
                String subCode = PreferencesUtil.getString("gamebase_sub_code", null);

                showLoadingView(loadingView, activity, credential.getValues());
                // Both tokens go to the server: the current session's access token, which may be
                // null or empty after a cold start, and the token from the credential.
                loginClient.requestTokenLogin(
                    provider, getAccessToken(), accessToken, subCode, authExtraParams,
                    new LoginClient.LastLoggedInLoginListener() {

                        @Override
                        public void onSuccess(AuthToken authToken) {
                            dismissLoadingView(loadingView);
                            // The stored third IdP code is reused, because a token login carries
                            // no provider configuration of its own.
                            saveLoginAndNotify(provider, authToken, getThirdIdPCode());
                            wrappedCallback.onCallback(authToken, null);
                        }

                        @Override
                        public void onFailure(AuthToken authToken, GamebaseException e, boolean shouldClearAuthInfo, boolean shouldClearProviderData) {
                            dismissLoadingView(loadingView);
                            onLastLoggedInLoginFailed(
                                activity,
                                provider,
                                authToken,
                                e,
                                credential,
                                clearAuthTokenOnExpired,
                                shouldClearAuthInfo,
                                shouldClearProviderData,
                                wrappedCallback);
                        }
                    });
            } else {
                String errorMsg = "This provider(" + provider + ") does not support the loginForLastLoggedIn.\nPlease call Gamebase.login(\"" + provider + "\").";
                wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3002, errorMsg));
            }
        }
    }

    /**
     * Codes 110 and 101 pass the error back untouched. Otherwise, when the caller asked for
     * cleanup or no existing session is kept, the server's two flags decide whether the token and
     * the last provider are cleared, and the provider is always logged out in that branch. Code 7
     * then shows the ban popup.
     */
    private void onLastLoggedInLoginFailed(Activity activity, final String provider, @Nullable AuthToken authToken, GamebaseException e,
                                           @Nullable AuthCredential credential, final boolean clearAuthTokenOnExpired, final boolean shouldClearAuthInfo,
                                           final boolean shouldClearProviderData, @NonNull GamebaseDataCallback<AuthToken> callback) {
        int code = e.getCode();
        Logger.d(LOG_TAG, "onLastLoggedInLoginFailed, exception.code=" + code);
        if (code != 110 && code != 101) {

            if (clearAuthTokenOnExpired || !canSkipLoginCheckOf(credential)) {
                Logger.d(LOG_TAG, "shouldClearAuthToken: " + shouldClearAuthInfo);
                if (shouldClearAuthInfo) {
                    Logger.d(LOG_TAG, "Reset AuthToken to null.");
                    clearAuthToken();
                }

                Logger.d(LOG_TAG, "shouldResetLastLoggedInProvider: " + shouldClearProviderData);
                if (shouldClearProviderData) {
                    Logger.d(LOG_TAG, "Reset last logged in provider to null.");
                    // Passing null for both resets the provider preference and leaves the third
                    // IdP code alone, because a null code is never written.
                    setLastLoggedInProvider(null, null);
                }

                Logger.d(LOG_TAG, "Try to logout (" + provider + ")");
                authProviderManager.logout(activity, provider, null);
            }

            if (code == 7) {
                handleBanError(activity, e, callback);
            } else {
                callback.onCallback(authToken, e);
            }
            return;
        }
        callback.onCallback(authToken, e);
    }

    // logout 관련
    public void logout(@Nullable final Activity activity, @Nullable Map<String, Object> properties, @Nullable GamebaseCallback callback) {
        // The flow is: IdP logout (unless skipped), then the server logout, then clearing the
        // local session. skip_expire_gamebase_token skips the IdP and server steps and clears only
        // the local session.
        Logger.d(LOG_TAG, "logout()");

        final GamebaseCallback wrappedCallback = wrapAuthCallback(callback);

        if (!isLoggedIn()) {
            // Error 2 is what every session-bound operation here returns when no user id is
            // present.
            wrappedCallback.onCallback(GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();
        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        Validate.requireNonEmptyString(userId, "userId");
        Validate.requireNonEmptyString(accessToken, "accessToken");

        // The value must be a Boolean. When true, no IdP or server call is made, and the caller
        // gets success at once.
        if (properties != null && properties.containsKey("skip_expire_gamebase_token") && (boolean) properties.get("skip_expire_gamebase_token")) {
            clearLoginSession(activity);
            wrappedCallback.onCallback(null);
            return;
        }

        // With no activity there is no loading view to show, and clearLoginSession likewise skips
        // the dismiss.
        if (activity != null) {
            showLoadingView(loadingView, activity, properties);
        }

        // When skip_idp_logout is true, logoutIdp skips the IdP logout and calls its callback at
        // once, so the server logout and onLogoutComplete still run.
        logoutIdp(activity, properties, (e) -> onLogoutResult(userId, accessToken, activity, wrappedCallback, e));
    }

    /**
     * A logout whose result the internal report hears (as an internal logout when the properties
     * say is_internal_call), before the callback.
     */
    public void logout(@Nullable final Activity activity, @Nullable final Map<String, Object> properties,
                       @Nullable final GamebaseInternalReport internalReport, @Nullable final GamebaseCallback callback) {
        // The report runs before the caller's callback, and both get the same value. After a
        // server logout that is always null, because onLogoutComplete reports success. It is
        // non-null only when no one was logged in.
        logout(activity, properties, (exception) -> {
            if (internalReport != null) {
                internalReport.reportLogout(exception, properties);
            }
            if (callback != null) {
                callback.onCallback(exception);
            }
        });
    }

    /**
     * The server logout runs with the user id and token captured before the IdP logout, whatever
     * the IdP logout returned.
     */
    private void onLogoutResult(String userId, String accessToken, Activity activity, GamebaseCallback wrappedCallback, GamebaseException e) {
        logoutHandler.logoutWithCallback(
            userId, accessToken, (exception) -> onLogoutComplete(activity, wrappedCallback, exception)
        );
    }

    public final void logoutProvider(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        // Withdraws every provider the manager knows, not only the last one used.
        AuthProviderManager mgr = authProviderManager;
        mgr.withdrawAllIdPs(activity, mgr.getProviderNames(), callback);
    }

    public static void runAfterLogout(Runnable runnable, GamebaseException exception) {
        // Runs the next step whatever the logout result, like runIgnoringError.
        runnable.run();
    }

    private void onLogoutComplete(Activity activity, GamebaseCallback wrappedCallback, GamebaseException e) {
        // A server error is only logged. The local session is still cleared and the caller always
        // gets success.
        if (!Gamebase.isSuccess(e)) {
            // logout api called, but returning error was occurred.
            Logger.w(LOG_TAG, e.toString());
        }
        clearLoginSession(activity);
        wrappedCallback.onCallback(null);
    }

    public final void clearLoginSession(@Nullable Activity activity) {
        // The token is cleared before the loading view is hidden and listeners are told, so
        // listeners see the empty token.
        clearAuthToken();
        if (activity != null) {
            dismissLoadingView(loadingView);
        }
        notifyLoginListeners(authToken, null);
    }

    public final void logoutIdp(@Nullable Activity activity, @Nullable Map<String, Object> properties, @Nullable GamebaseCallback callback) {
        // Only an explicit true for skip_idp_logout skips the IdP step, and that value must be a
        // Boolean. When skipped, the callback gets success at once.
        if (properties == null || !properties.containsKey("skip_idp_logout") || !(boolean) properties.get("skip_idp_logout")) {
            AuthProviderManager authProviderManager = this.authProviderManager;
            authProviderManager.logoutAllIdPs(activity, authProviderManager.getProviderNames(), callback);
        } else if (callback != null) {
            callback.onCallback(null);
        }
    }

    // withdraw 관련
    public void withdraw(@NonNull final Activity activity, @Nullable final GamebaseCallback callback) {
        // No in-progress flag is set here. On success the flow is: server withdrawal, local clear,
        // then withdrawal from every IdP.
        Logger.d(LOG_TAG, "withdraw()");
        final GamebaseCallback wrappedCallback = wrapAuthCallback(callback);

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();
        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        Validate.requireNonEmptyString(userId, "userId");
        Validate.requireNonEmptyString(accessToken, "accessToken");

        showLoadingViewNoMap(loadingView, activity);
        // Like logout, it uses the user id and token read before the request.
        withdrawalHandler.withdraw(userId, accessToken, exception -> onWithdrawComplete(activity, wrappedCallback, exception));
    }

    private void onWithdrawComplete(Activity activity, GamebaseCallback wrappedCallback, GamebaseException e) {
        dismissLoadingView(loadingView);
        // The session is cleared and listeners told before the IdP withdrawal. The caller then
        // gets success whatever the IdPs return. On failure the session stays, the caller gets the
        // error, and LogoutManager is told.
        if (Gamebase.isSuccess(e)) {
            clearAuthTokenAndNotify();
            logoutProvider(activity, (exception) -> notifySuccess(wrappedCallback, exception));
        } else {
            wrappedCallback.onCallback(e);
            LogoutManager.notifyLoggedOutError(e);
        }
    }

    public static void notifySuccess(GamebaseCallback callback, GamebaseException e) {
        // Reports success no matter what the IdP withdrawal returned.
        callback.onCallback(null);
    }

    // temporary withdrawal 관련
    public void requestTemporaryWithdrawal(@NonNull final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
        // Needs a logged-in session but sets no in-progress flag. The info comes back through
        // onRequestTemporaryWithdrawal.
        final GamebaseDataCallback<TemporaryWithdrawalInfo> wrappedCallback = wrapDataCallback(callback);

        Logger.d(LOG_TAG, "requestTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        final String userId = getUserId();
        String accessToken = getAccessToken();

        temporaryWithdrawalHandler.requestTemporaryWithdrawal(
            userId, accessToken, ((temporaryWithdrawalInfo, exception) -> onRequestTemporaryWithdrawal(wrappedCallback, temporaryWithdrawalInfo, exception)));
    }

    public static void onRequestTemporaryWithdrawal(GamebaseDataCallback<TemporaryWithdrawalInfo> wrappedCallback, TemporaryWithdrawalInfo temporaryWithdrawalInfo, GamebaseException e) {
        // Success passes the server's info on. Failure passes null data with the error, so the
        // caller never gets partial info.
        if (Gamebase.isSuccess(e)) {
            Logger.v(LOG_TAG, "requestTemporaryWithdrawal succeeded");
            wrappedCallback.onCallback(temporaryWithdrawalInfo, null);
        } else {
            Logger.w(LOG_TAG, "requestTemporaryWithdrawal failed : " + e.toString());
            wrappedCallback.onCallback(null, e);
        }
    }

    public void cancelTemporaryWithdrawal(@NonNull final GamebaseCallback callback) {
        // Same shape as requestTemporaryWithdrawal, but there is no data to return.
        final GamebaseCallback wrappedCallback = wrapAuthCallback(callback);

        Logger.d(LOG_TAG, "cancelTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError(DOMAIN, 2));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        temporaryWithdrawalHandler.cancelTemporaryWithdrawal(
            userId, accessToken, (exception) -> onCancelTemporaryWithdrawal(wrappedCallback, exception));
    }

    public static void onCancelTemporaryWithdrawal(GamebaseCallback wrappedCallback, GamebaseException e) {
        // A success result becomes a null exception for the caller, and a failure passes the
        // server error on.
        if (Gamebase.isSuccess(e)) {
            Logger.v(LOG_TAG, "cancelTemporaryWithdrawal succeeded");
            wrappedCallback.onCallback(null);
        } else {
            Logger.w(LOG_TAG, "cancelTemporaryWithdrawal failed : " + e.toString());
            wrappedCallback.onCallback(e);
        }
    }

    // addMapping 관련
    public void addMappingWithIdPCredential(@NonNull final Activity activity, @NonNull final AuthCredential credential, @Nullable GamebaseDataCallback<AuthToken> callback) {
        // Checks run in this order: session, provider name, non-empty user id and token,
        // in-progress flag. Only then is the flag set and a missing IdP config reported as 3202.
        final String provider = credential.getProviderName();
        Logger.d(LOG_TAG, "addMapping with IdP Credential(" + provider + ")");

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }
        if (StringUtil.isNullOrEmpty(provider)) {
            Logger.e(LOG_TAG, "providerName is needed");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();
        Validate.requireNonEmptyString(userId, "userId");
        Validate.requireNonEmptyString(accessToken, "accessToken");

        Logger.v(LOG_TAG, "userId: " + ((userId == null) ? "null" : userId));
        Logger.v(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // Looked up before the in-progress check, but a null result is acted on only after the
        // flag is set, so the 3202 error clears it through the wrapper.
        AuthProviderConfiguration authProviderConfiguration = authProviderManager.getIdpConfig(provider);
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        }

        markLoginInProgress();
        if (authProviderConfiguration == null) {
            String msg = "IdP info(" + provider + ") is not exist! Check build module or Gamebase console.";
            Logger.w(LOG_TAG, "Invalid provider initSettings: " + msg);
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, msg));
            return;
        }
        // From here on, mapping results go through loginWithProviderConfig, which handles the
        // loading view and provider logout on failure.
        loginWithProviderConfig(activity, provider, userId, accessToken, authProviderConfiguration, credential, wrappedCallback);
    }

    /**
     * Maps a new IdP to the current user by first running that IdP's login. The user id and token
     * are captured now and used in the later mapping request.
     */
    public void addMappingWithProvider(@NonNull final Activity activity, @NonNull final String provider, @Nullable Map<String, Object> additionalProviderInfo, @Nullable GamebaseDataCallback<AuthToken> callback) {
        Logger.d(LOG_TAG, "addMapping(" + provider + ")");

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);
        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();
        Validate.requireNonEmptyString(userId, "userId");
        Validate.requireNonEmptyString(accessToken, "accessToken");
        Logger.v(LOG_TAG, "userId: " + ((userId == null) ? "null" : userId));
        Logger.v(LOG_TAG, "accessToken: " + maskToken(accessToken));

        if (isLoginInProgress()) {
            Logger.w(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        }
        markLoginInProgress();

        // Deferred so it can run either at once or after a provider logout. The captured user id
        // and token stay fixed even if the session changes in between.
        Runnable startLogin = () -> startProviderLogin(activity, provider, additionalProviderInfo, wrappedCallback, userId, accessToken);
        // After a 3302 mapping failure the provider is logged out first, so the new IdP login
        // starts fresh. When the provider equals the session's provider, the logout is skipped
        // and the login starts directly.
        if (isIdpLogoutRequired()) {
            // Reset before acting, so only the first mapping attempt after a 3302 failure does the
            // extra logout.
            setIdpLogoutRequired(false);
            if (!provider.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                authProviderManager.logout(activity, provider, (exception) -> runIgnoringError(startLogin, exception));
            } else {
                startLogin.run();
            }
        } else {
            startLogin.run();
        }
    }

    /**
     * The provider's sign-in result goes to onProviderPrepared. The additional info is passed to
     * the provider login as it is, not merged into the credential.
     */
    private void startProviderLogin(Activity activity, String provider, Map<String, Object> additionalProviderInfo, GamebaseDataCallback<AuthToken> wrappedCallback, String userId, String accessToken) {
        authProviderManager.login(activity, provider,  additionalProviderInfo, (authCredential, exception) -> onProviderPrepared(provider, wrappedCallback, activity, userId, accessToken, authCredential, exception));
    }

    /**
     * A provider sign-in error goes straight back. Otherwise the config is fetched again and the
     * mapping request is sent with the new credential.
     */
    private void onProviderPrepared(String provider, GamebaseDataCallback<AuthToken> wrappedCallback, Activity activity, String userId, String accessToken, AuthCredential authCredential, GamebaseException exception) {
        if (exception != null) {
            Logger.d(LOG_TAG, "Login to provider " + provider + " failed.");
            wrappedCallback.onCallback(null, exception);
        } else {
            AuthProviderConfiguration authProviderConfiguration = authProviderManager.getIdpConfig(provider);
            loginWithProviderConfig(activity, provider, userId, accessToken, authProviderConfiguration, authCredential, wrappedCallback);
        }
    }

    /**
     * Uses a ticket from the server. The ticket's idPCode picks both the provider config and the
     * name recorded if a guest session takes on this mapping.
     */
    public void addMappingForcibly(@NonNull final Activity activity, @NonNull final ForcingMappingTicket forcingMappingTicket, @Nullable GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);
        Logger.d(LOG_TAG, "addMappingForcibly with ForcingMappingTicket");
        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();

        Logger.v(LOG_TAG, "currentUserId: " + userId);
        Logger.v(LOG_TAG, "currentUserAccessToken: " + maskToken(accessToken));

        // Checked only after the session check, so a logged-out caller gets 2 even when the ticket
        // is null.
        if (forcingMappingTicket == null) {
            String message = "forcingMappingTicket is null!";
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, message);
            wrappedCallback.onCallback(null, exception);
            return;
        }
        String providerName = forcingMappingTicket.idPCode;

        Logger.v(LOG_TAG, "providerName: " + providerName);
        Logger.v(LOG_TAG, "forcingMappingTicket: " + forcingMappingTicket);

        if (this.isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous process is not finished. Try after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        }

        this.markLoginInProgress();

        AuthProviderConfiguration authProviderConfiguration = this.authProviderManager.getIdpConfig(providerName);
        Logger.v(LOG_TAG, "authProviderConfiguration: " + authProviderConfiguration);

        String thirdIdPCode = authProviderConfiguration.getThirdIdpCode();

        this.showLoadingViewNoMap(this.loadingView, activity);

        // The shared callback does the session saving and the caller reply. The anonymous wrapper
        // around it only adds dismissing the loading view.
        final AuthMappingApi.AddMappingCallback addMappingCallback = this.createAddMappingCallback(providerName, thirdIdPCode, wrappedCallback);

        // This path does no provider logout and no LogoutManager call on failure, unlike the
        // credential and IdP-login mapping paths.
        this.mappingClient.addMappingWithTicket(userId, accessToken, forcingMappingTicket, new AuthMappingApi.AddMappingCallback() {
            public void onSuccess(AuthToken authToken) {
                dismissLoadingView(loadingView);
                addMappingCallback.onSuccess(authToken);
            }

            public void onFailure(AuthToken authToken, GamebaseException exception) {
                dismissLoadingView(loadingView);
                addMappingCallback.onFailure(authToken, exception);
            }
        });
    }

    /**
     * Forced mapping with a credential the caller already has. The forcing key goes to the server
     * together with the session's user id and token.
     */
    public void addMappingForciblyWithIdPCredential(@NonNull final Activity activity, @NonNull final AuthCredential credential, @NonNull String forcingMappingKey, @Nullable GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);
        final String provider = credential.getProviderName();
        Logger.d(LOG_TAG, "addMappingForcibly with IdP Credential(" + provider + ")");
        Logger.i(LOG_TAG, "forcingMappingKey: " + forcingMappingKey);

        // The user id and token are read before the session check. When logged out, error 2 is
        // returned and they are not used.
        String userId = getUserId();
        String accessToken = getAccessToken();
        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        if (StringUtil.isNullOrEmpty(provider)) {
            Logger.e(LOG_TAG, "providerName is needed");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3));
            return;
        }

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        }

        markLoginInProgress();
        AuthProviderConfiguration authProviderConfiguration = authProviderManager.getIdpConfig(provider);
        Logger.v(LOG_TAG, "authProviderConfiguration: " + authProviderConfiguration);
        if (authProviderConfiguration == null) {
            String msg = "IdP info(" + provider + ") is not exist! Check build module or Gamebase console.";
            Logger.w(LOG_TAG, "Invalid provider initSettings: " + msg);
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, msg));
            return;
        }
        loginWithProviderConfigAndIdp(activity, provider, userId, accessToken, forcingMappingKey, authProviderConfiguration, credential, wrappedCallback);
    }

    /**
     * Forced mapping that first runs the IdP login. Other than the forcing key, it follows the
     * same steps as addMappingWithProvider.
     */
    public void addMappingForciblyWithIdPLogin(@NonNull final Activity activity, @NonNull final String provider, @NonNull String forcingMappingKey, @Nullable Map<String, Object> additionalProviderInfo, @Nullable GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);

        Logger.d(LOG_TAG, "addMappingForcibly with IdP Login(" + provider + ")");
        Logger.i(LOG_TAG, "forcingMappingKey: " + forcingMappingKey);
        Logger.i(LOG_TAG, "additionalProviderInfo: " + additionalProviderInfo);

        String userId = getUserId();
        String accessToken = getAccessToken();
        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 3010));
            return;
        }

        markLoginInProgress();

        // Captures the forcing key with the user id and token, so the deferred login sends the
        // values current at call time.
        Runnable startLogin = () -> startProviderLoginWithIdpCode(activity, provider, additionalProviderInfo, wrappedCallback, userId, accessToken, forcingMappingKey);

        // Same logout-then-login rule as addMappingWithProvider, including skipping the logout
        // when the provider equals the session's provider.
        if (isIdpLogoutRequired()) {
            setIdpLogoutRequired(false);
            if (!provider.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                // runAfterLogout ignores the logout result, so the mapping login goes ahead even
                // if that logout failed.
                authProviderManager.logout(activity, provider, (exception) -> runAfterLogout(startLogin, exception));
            } else {
                startLogin.run();
            }
        } else {
            startLogin.run();
        }
    }

    /**
     * The provider's sign-in result goes to onProviderPreparedWithExtra, which carries the forcing
     * key on.
     */
    private void startProviderLoginWithIdpCode(Activity activity, String provider, Map<String, Object> additionalProviderInfo, GamebaseDataCallback<AuthToken> wrappedCallback, String userId, String accessToken, String forcingMappingKey) {
        authProviderManager.login(activity, provider, additionalProviderInfo, (authCredential, exception) -> onProviderPreparedWithExtra(provider, wrappedCallback, activity, userId, accessToken, forcingMappingKey, authCredential, exception));
    }

    /**
     * A provider error goes straight back. Otherwise the config is fetched again and a forced
     * mapping is sent.
     */
    private void onProviderPreparedWithExtra(String provider, GamebaseDataCallback<AuthToken> wrappedCallback, Activity activity, String userId, String accessToken, String forcingMappingKey, AuthCredential authCredential, GamebaseException exception) {
        if (exception != null) {
            Logger.d(LOG_TAG, "Login to provider " + provider + " failed.");
            wrappedCallback.onCallback(null, exception);
        } else {
            AuthProviderConfiguration authProviderConfiguration = authProviderManager.getIdpConfig(provider);
            Logger.v(LOG_TAG, "authProviderConfiguration: " + authProviderConfiguration);
            loginWithProviderConfigAndIdp(activity, provider, userId, accessToken, forcingMappingKey, authProviderConfiguration, authCredential, wrappedCallback);
        }
    }

    /**
     * Sends a normal mapping request. Codes 110 and 101 go back untouched. Code 3302 only marks
     * idpLogoutRequired for the next attempt. Any other code logs the provider out now. Every code
     * except 110 and 101 is also passed to LogoutManager.
     */
    public final void loginWithProviderConfig(@NonNull final Activity activity, @NonNull final String provider, @NonNull final String userId, @NonNull final String accessToken,
            @NonNull final AuthProviderConfiguration authProviderConfiguration, @NonNull final AuthCredential credential, @NonNull final GamebaseDataCallback<AuthToken> callback) {
        String thirdIdPCode = authProviderConfiguration.getThirdIdpCode();
        showLoadingView(loadingView, activity, credential.getValues());
        final AuthMappingApi.AddMappingCallback addMappingCallback = createAddMappingCallback(provider, thirdIdPCode, callback);
        mappingClient.addMapping(
            userId, accessToken, authProviderConfiguration, credential,
            new AuthMappingApi.AddMappingCallback() {
                @Override
                public void onSuccess(@Nullable AuthToken authToken) {
                    dismissLoadingView(loadingView);
                    addMappingCallback.onSuccess(authToken);
                }

                @Override
                public void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e) {
                    dismissLoadingView(loadingView);

                    // A null exception skips both the code handling and the LogoutManager call and
                    // goes straight to the shared failure callback.
                    if (e != null) {
                        int code = e.getCode();
                        if (code == 110 || code == 101) {
                            addMappingCallback.onFailure(authToken, e);
                            return;
                        } else if (code == 3302) {
                            setIdpLogoutRequired(true);
                        } else {
                            if (authProviderManager != null) {
                                authProviderManager.logout(activity, provider, null);
                            }
                        }

                        LogoutManager.notifyLoggedOutError(e);
                    }
                    addMappingCallback.onFailure(authToken, e);
                }
            });
    }

    /**
     * Same failure rules as loginWithProviderConfig except 3302: every code other than 110 and 101
     * logs the provider out at once.
     */
    public final void loginWithProviderConfigAndIdp(@NonNull final Activity activity, @NonNull final String provider, @NonNull final String userId, @NonNull final String accessToken,
            @NonNull final String forcingMappingKey, @NonNull final AuthProviderConfiguration authProviderConfiguration, @NonNull final AuthCredential credential, @NonNull final GamebaseDataCallback<AuthToken> callback) {
        String thirdIdPCode = authProviderConfiguration.getThirdIdpCode();
        showLoadingView(loadingView, activity, credential.getValues());
        final AuthMappingApi.AddMappingCallback addMappingCallback = createAddMappingCallback(provider, thirdIdPCode, callback);
        mappingClient.addMappingForcibly(
            userId, accessToken, forcingMappingKey, authProviderConfiguration, credential,
            new AuthMappingApi.AddMappingCallback() {
                @Override
                public void onSuccess(@Nullable AuthToken authToken) {
                    dismissLoadingView(loadingView);
                    addMappingCallback.onSuccess(authToken);
                }

                @Override
                public void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e) {
                    dismissLoadingView(loadingView);

                    if (e != null) {
                        int code = e.getCode();
                        if (code == 110 || code == 101) {
                            addMappingCallback.onFailure(authToken, e);
                            return;
                        } else {
                            if (authProviderManager != null) {
                                authProviderManager.logout(activity, provider, null);
                            }
                        }

                        LogoutManager.notifyLoggedOutError(e);
                    }
                    addMappingCallback.onFailure(authToken, e);
                }
            });
    }

    @NonNull
    public final AuthMappingApi.AddMappingCallback createAddMappingCallback(@NonNull final String provider, @Nullable String thirdIdPCode, @NonNull final GamebaseDataCallback<AuthToken> wrappedCallback) {
        return new AuthMappingApi.AddMappingCallback() {
            @Override
            public void onSuccess(@Nullable AuthToken authToken) {
                saveMappingLoginState(provider, authToken, thirdIdPCode);
                wrappedCallback.onCallback(authToken, (GamebaseException) null);
            }

            @Override
            public void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e) {
                Logger.d(LOG_TAG, "on AddMappingWithIdPCredential, exception.code=" + e.getCode());
                wrappedCallback.onCallback(authToken, e);
            }
        };
    }

    // removeMapping 관련
    public void removeMapping(@NonNull final Activity activity, final String provider, @Nullable GamebaseCallback callback) {
        // Removes one provider's mapping. On success the new mapping list is copied into the
        // session and that provider is logged out. The last provider name stays as it is, even
        // when it is the one removed.
        Logger.d(LOG_TAG, "removeMapping(" + provider + ")");

        final GamebaseCallback wrappedCallback = wrapAuthCallback(callback);
        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String lastLoggedInProvider = getLastLoggedInProvider();
        String userId = getUserId();
        String accessToken = getAccessToken();
        Logger.i(LOG_TAG, "lastLoggedInProvider: " + lastLoggedInProvider);
        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        Validate.requireNonEmptyString(userId, "userId");
        Validate.requireNonEmptyString(accessToken, "accessToken");

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(GamebaseError.newError(DOMAIN, 3010));
            return;
        }

        markLoginInProgress();

        // No custom properties are passed, so the loading view always shows here.
        showLoadingViewNoMap(loadingView, activity);

        mappingClient.removeMapping(
            provider,
            userId,
            accessToken,
            new AuthMappingApi.RemoveMappingCallback() {
                @Override
                public void onSuccess(@Nullable AuthToken authToken) {
                    dismissLoadingView(loadingView);
                    // Runs before the caller's success callback, so getAuthMappingInfoKeyList
                    // already shows the list without the removed provider.
                    logoutProviderWithMappings(activity, provider, authToken);
                    wrappedCallback.onCallback(null);
                }

                @Override
                public void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e) {
                    dismissLoadingView(loadingView);
                    wrappedCallback.onCallback(e);
                }
            });
    }

    private void logoutProviderWithMappings(@NonNull Activity activity, @NonNull String targetProvider, @NonNull AuthToken authToken) {
        // The server's token supplies only the mapping list. The session token, user id and access
        // token stay as they were.
        getOrCreateAuthToken().setAuthMappingList(authToken.getAuthMappingList());
        authProviderManager.logout(activity, targetProvider, null);
    }

    // transferAccount 관련

    public void transferAccountWithIdPLogin(@NonNull String targetProvider, @NonNull String targetIdpCode, @NonNull GamebaseDataCallback<AuthToken> callback) {
        // Allowed only when logged out or in a guest session. A logged-in non-guest caller gets
        // error 9 with that provider name appended. Success puts the guest provider in the
        // session.
        Logger.d(LOG_TAG, "transferAccountWithIdPLogin()");
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);

        if (isLoggedIn() && !getLastLoggedInProvider().equalsIgnoreCase("guest")) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 9, getLastLoggedInProvider());
            Logger.w(LOG_TAG, exception.getMessage());
            wrappedCallback.onCallback(null, exception);
            return;
        }

        final String guestProvider = "guest";
        AuthProviderConfiguration guestAuthProviderConfig = authProviderManager.getIdpConfig(guestProvider);
        Logger.i(LOG_TAG, "access token: " + maskToken(isLoggedIn() ? getAccessToken() : null));

        // A static lookup on AuthProviderManager. Only a placeholder of it is logged.
        String guestAccessToken = AuthProviderManager.getGuestAccessToken();
        Logger.i(LOG_TAG, "Guest IdP access token: " + maskToken(guestAccessToken));
        // Built before the config check. When the guest IdP is not configured it goes unused and
        // 3202 comes back instead.
        final AuthCredential credential = new AuthCredential("guest", guestAccessToken, null);

        if (guestAuthProviderConfig == null) {
            String msg = "IdP info(guest) is not exist! Check build module or Gamebase console.";
            Logger.w(LOG_TAG, "Invalid provider initSettings: " + msg);
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, msg);
            wrappedCallback.onCallback(null, exception);
            return;
        }

        transferAccountClient.requestTransferAccountWithIdpLogin(targetProvider, targetIdpCode, guestAuthProviderConfig, credential, new AuthTransferApi.IdpLoginTransferAccountCallback() {
            @Override
            public void onSuccess(@Nullable AuthToken authToken) {
                // The session records "guest" as its provider after the transfer, with no third
                // IdP code.
                saveLoginState(guestProvider, authToken);
                wrappedCallback.onCallback(authToken, (GamebaseException) null);
            }

            @Override
            public void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e) {
                // On code 101 the shared web socket is disconnected before the error is passed on.
                // Every client built in initialize uses that socket.
                if (e.getCode() == 101) {
                    GamebaseWebSocket.getSharedInstance().disconnect();
                }

                Logger.d(LOG_TAG, e.toString());
                wrappedCallback.onCallback(authToken, e);
            }
        });
    }

    public void requestTransferAccountInfo(@NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        // Asks the server to issue transfer info for the current user. On failure the server's
        // info object, which may be null, is passed on with the error.
        final GamebaseDataCallback<TransferAccountInfo> wrappedCallback = wrapDataCallback(callback);

        Logger.d(LOG_TAG, "askTransferAccount()");
        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();

        transferAccountClient.issueTransferAccount(userId, accessToken, new AuthTransferApi.IssueTransferAccountCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrappedCallback.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException e) {
                Logger.d(LOG_TAG, e.toString());
                wrappedCallback.onCallback(transferAccountInfo, e);
            }
        });
    }

    public void requestTransferAccountState(@NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        // Reads the current transfer state without issuing anything new. It logs the same tag as
        // requestTransferAccountInfo, so their log lines look alike.
        final GamebaseDataCallback<TransferAccountInfo> wrappedCallback = wrapDataCallback(callback);

        Logger.d(LOG_TAG, "askTransferAccount()");
        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        String userId = getUserId();
        String accessToken = getAccessToken();

        transferAccountClient.queryTransferAccount(userId, accessToken, new AuthTransferApi.QueryTransferAccountCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrappedCallback.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException e) {
                Logger.d(LOG_TAG, e.toString());
                wrappedCallback.onCallback(transferAccountInfo, e);
            }
        });
    }

    public void renewTransferAccount(@NonNull TransferAccountRenewConfiguration configuration, @NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> wrappedCallback = wrapDataCallback(callback);

        Logger.d(LOG_TAG, "renewTransferAccount()");

        // Read before the session check. When logged out these values are ignored and error 2 is
        // returned.
        String userId = getUserId();
        String accessToken = getAccessToken();

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError(DOMAIN, 2));
            return;
        }

        // The caller's renew configuration goes to the server as it is. The result comes back with
        // the same success and failure shape as the other transfer calls.
        transferAccountClient.renewTransferAccount(userId, accessToken, configuration,
                new AuthTransferApi.RenewTransferAccountCallback() {
                    @Override
                    public void onSuccess(TransferAccountInfo transferAccountInfo) {
                        wrappedCallback.onCallback(transferAccountInfo, null);
                    }

                    @Override
                    public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException e) {
                        Logger.d(LOG_TAG, e.toString());
                        wrappedCallback.onCallback(transferAccountInfo, e);
                    }
                });
    }
}
