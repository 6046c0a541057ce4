package api;

import org.json.JSONObject;

import app.galdelio.PaycoUrlProvider;
import http.HttpRequestBuilder;
import http.api.ApiExecutor;
import http.api.PaycoApiExecutor;
import http.api.ResponseParser;
import parser.GenericResponseParser;
import payco.login.PaycoSdkHolder;
import payco.login.LoginConfiguration;

/**
 * The PAYCO OAuth API on the login host: the authorization code's exchange for the user's tokens,
 * and the logout of an access token. Answers reach the listener on a worker thread.
 */
public class AuthApi {
    /** The answer's data as it came. */
    private static final ResponseParser<JSONObject> DATA = json -> json;

    /**
     * Exchanges the authorization code for the user's tokens, with the client id and secret read
     * from the SDK's configuration at each call.
     */
    public static void getUserTokenInfos(String code, String state, ApiExecutor.ResponseListener<JSONObject> listener) {
        LoginConfiguration config = PaycoSdkHolder.getInstance().getConfiguration();
        // Every call makes a new executor on the login host; DATA passes the answer's JSON to the
        // listener unchanged.
        new PaycoApiExecutor(PaycoUrlProvider.getLoginUrl()).execute(
                new HttpRequestBuilder.Builder("POST")
                        .url(PaycoUrlProvider.buildPath(PaycoUrlProvider.OAUTH2_PATH, "token"))
                        .query("grant_type", "authorization_code")
                        .query("client_id", config.getClientId())
                        .query("client_secret", config.getClientSecret())
                        .query("code", code)
                        .query("state", state)
                        .build(),
                DATA, new GenericResponseParser<JSONObject>(), listener);
    }

    /**
     * Unlike getUserTokenInfos, the client credentials come from the caller and not from the
     * configuration.
     */
    public static void logout(String clientId, String clientSecret, String accessToken,
                              ApiExecutor.ResponseListener<JSONObject> listener) {
        new PaycoApiExecutor(PaycoUrlProvider.getLoginUrl()).execute(
                new HttpRequestBuilder.Builder("POST")
                        .url(PaycoUrlProvider.buildPath(PaycoUrlProvider.OAUTH2_PATH, "logout"))
                        .query("client_id", clientId)
                        .query("client_secret", clientSecret)
                        .query("access_token", accessToken)
                        .build(),
                DATA, new GenericResponseParser<JSONObject>(), listener);
    }
}
