/*
 * Process-wide entry point for login: getInstance() lazily creates one shared holder, whose
 * constructor creates its PaycoLoginSessionManager, and initialize() must run first to store the
 * configuration and set up the AuthSession. Login, browser login, logout, profile requests and
 * getConfiguration all call checkInitialized(), which throws while no configuration is stored,
 * then hand the work to the session manager. getAuthToken and getAuthManager skip that check and
 * go straight to the manager.
 */
package payco.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.AuthSession;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.log.Logger;

/**
 * 간편로그인 처리에 필요한 설정과 Access Token을
 * 제공한다.
 */
public class PaycoSdkHolder {

    public static final String logTag = "g";

    public static volatile PaycoSdkHolder instance;
    public static final String NOT_INITIALIZED_MESSAGE = "PaycoLoginManager must be init with configuration before using";
    public static final String NULL_CONFIG_MESSAGE = "PaycoLoginManager configuration can not be initialized with null";
    public LoginConfiguration config;
    public boolean initialized = false;
    public PaycoLoginSessionManager authManager;

    /**
     * Synchronized so concurrent first calls through here create only one instance.
     */
    public static synchronized PaycoSdkHolder getInstance() {
        if (instance == null) {
            instance = new PaycoSdkHolder();
        }
        return instance;
    }


    public PaycoSdkHolder() {
        super();
        authManager = new PaycoLoginSessionManager();
    }

    /**
     * Tests config rather than the initialized flag; initialize() sets both together.
     */
    public final void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
    }

    public String getAuthToken() {
        return authManager.getAccessToken();
    }

    public void requestProfile(String accessToken, ProfileCallback profileHandler) {
        checkInitialized();
        // Initialization is checked first, so a null handler on an uninitialized holder still
        // throws; once initialized, a null handler makes this a silent no-op.
        if (profileHandler == null) {
            return;
        }
        authManager.requestAuthInfo(config.getClientId(), accessToken, profileHandler);
    }

    public LoginConfiguration getConfiguration() {
        checkInitialized();
        return config;
    }

    public PaycoLoginSessionManager getAuthManager() {
        return authManager;
    }

    public synchronized void initialize(Context context, LoginConfiguration config) {

        if (config == null) {
            throw new IllegalArgumentException(NULL_CONFIG_MESSAGE);
        }

        // Only the first configuration is kept; later calls ignore their config but still re-run
        // AuthSession.init(context) and leave initialized true.
        if (this.config == null) {
            this.config = config;
        }

        AuthSession authSession = AuthSession.getInstance();
        authSession.init(context);

        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public void login(Activity act, LoginCallback loginCallback) {
        checkInitialized();
        authManager.startJoinActivity(act, loginCallback);
    }

    public void loginWithBrowser(Activity act, LoginCallback loginCallback) {
        checkInitialized();
        authManager.startLoginActivity(act, loginCallback);
    }

    public void logout(AuthCallback callback) {
        checkInitialized();
        // Only registers the callback with the session manager; nothing else happens here.
        authManager.setLogoutListener(callback);
    }

    /**
     * 액티비티 종료시
     * SDK를 제어하기 위해 Activity의 onActivityResult 함수내에
     * 호출되어야 한다.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean isHandled = false;
        try {
            isHandled = authManager.handleActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            // 예기치 못한 예외가 발생하면 처리된 것으로 보고 true를 반환한다.
            Logger.errorWithException(logTag, "PaycoIdManager" + " " + "onActivityResult()" + " " + "error" + ":" + e.getMessage(), e);
            isHandled = true;
        }
        return isHandled;
    }
}
