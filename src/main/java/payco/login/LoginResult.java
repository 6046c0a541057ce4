/*
 * Carries a login outcome (access token, session key, expiration time and extra string data),
 * filled through the nested Builder whose fields the constructor copies.
 */
package payco.login;

import java.util.Hashtable;

public class LoginResult {

    public String accessToken;
    public final long expirationTime;
    public Hashtable<String, String> extraData = new Hashtable<>();
    public String sessionKey;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public Hashtable<String, String> getExtraData() {
        return extraData;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public LoginResult(LoginResult.Builder builder) {
        // The builder's map is taken by reference, replacing the empty default; if setExtraData
        // was never called, extraData becomes null.
        extraData = builder.extraData;
        accessToken = builder.accessToken;
        // expirationTime is the only final field; an unset builder value leaves it at 0.
        expirationTime = builder.expirationTime;
        sessionKey = builder.sessionKey;
    }

    /**
     * Setters do no checks, so any field may still be null or zero when build() is called.
     */
    public static final class Builder {

        public String accessToken;
        public long expirationTime;
        public Hashtable<String, String> extraData;
        public String sessionKey;


        public LoginResult build() {
            return new LoginResult(this);
        }

        public LoginResult.Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public LoginResult.Builder setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
            return this;
        }

        public LoginResult.Builder setExtraData(Hashtable<String, String> extraData) {
            this.extraData = extraData;
            return this;
        }

        public LoginResult.Builder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }
    }
}
