// Stand-in for the Naver login SDK's entry class (obfuscated name nc.a_2), not the real library:
// the vendor SDK is not served on Maven Central. It has only the members that AuthNaver calls,
// under the names AuthNaver uses, and keeps its state in memory:
// - The login screen is the SDK's own and is not drawn here: who signs in on it is signingInUser,
//   which a test or the example host sets before logging in; null means the user cancels.
// - p(context, clientId, clientSecret, clientName) records the client (initialized).
// - b(activity, callback): not initialized -> callback.onError(-1, "not initialized");
//   signingInUser null -> callback.a(0, "user_cancel"); else the user logs in: access token
//   TOKEN_PREFIX + user, expiresAt one hour ahead (epoch seconds), token type "bearer", state OK,
//   callback.onSuccess(). Each failure becomes the last error (g(); NidOAuthLogin's d_2.t()).
// - c() the current access token (null when logged out); u() logs out locally (token null).
// - n() a version string; D(debug) records the debug flag.
package nc;

import android.app.Activity;
import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.f_2;

public final class a_2 {

    /** The user id that signs in on the SDK's login screen; null means the user cancels. */
    public static String signingInUser;

    /** Access tokens are this prefix followed by the user id. */
    public static final String TOKEN_PREFIX = "naver-token-";

    private static String clientId;
    private static String clientSecret;
    private static String clientName;
    private static boolean debug;
    private static String accessToken;
    private static long expiresAt;
    private static String tokenType;
    private static NidOAuthLoginState state = NidOAuthLoginState.NEED_INIT;
    private static LastError lastError = new LastError("none", "");

    /** The last error: b() its code, description its text. */
    public static final class LastError {
        private final String code;
        public final String description;

        LastError(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String b() {
            return code;
        }
    }

    private a_2() {
    }

    /** Initializes the SDK with the client registered on the Naver console. */
    public static void p(Context context, String clientId, String clientSecret, String clientName) {
        a_2.clientId = clientId;
        a_2.clientSecret = clientSecret;
        a_2.clientName = clientName;
        if (state == NidOAuthLoginState.NEED_INIT) {
            state = NidOAuthLoginState.NEED_LOGIN;
        }
    }

    /** Logs in through the SDK's login screen; the result goes to the callback. */
    public static void b(Activity activity, f_2 callback) {
        if (clientId == null) {
            lastError = new LastError("not_initialized", "not initialized");
            callback.onError(-1, "not initialized");
            return;
        }
        String user = signingInUser;
        if (user == null) {
            lastError = new LastError("user_cancel", "user_cancel");
            callback.a(0, "user_cancel");
            return;
        }
        accessToken = TOKEN_PREFIX + user;
        expiresAt = System.currentTimeMillis() / 1000 + 3600;
        tokenType = "bearer";
        state = NidOAuthLoginState.OK;
        lastError = new LastError("none", "");
        callback.onSuccess();
    }

    /** The current access token, or null when logged out. */
    public static String c() {
        return accessToken;
    }

    /** When the access token expires, in epoch seconds (0 when logged out). */
    public static long f() {
        return expiresAt;
    }

    public static String m() {
        return tokenType;
    }

    public static NidOAuthLoginState l() {
        return state;
    }

    public static LastError g() {
        return lastError;
    }

    public static String n() {
        return "standin-1.0";
    }

    /** Logs out on this device only: the token is dropped, not deleted on the Naver side. */
    public static void u() {
        accessToken = null;
        expiresAt = 0;
        tokenType = null;
        if (state == NidOAuthLoginState.OK) {
            state = NidOAuthLoginState.NEED_LOGIN;
        }
    }

    public static void D(boolean debug) {
        a_2.debug = debug;
    }
}
