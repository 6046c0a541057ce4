package handlers;

/**
 * ralbedor://login: opens the login view, or logs in with a third party's token when the data names a thirdPartyCode (with clientId, token, authCode, redirectUri); the callback gets code, codeVerifier and snsCode.
 */
public class LoginHandler extends AsyncActionHandler {
    public LoginHandler() {
        // Must equal the "login" action that RalbeDorActionActivity checks.
        super("login");
    }
}
