package member;

import org.json.JSONObject;

import app.galdelio.PaycoUrlProvider;
import http.HttpRequestBuilder;
import http.api.ApiExecutor;
import http.api.PaycoApiExecutor;
import http.api.ResponseParser;
import parser.GenericResponseParser;

/**
 * The PAYCO member API on the API host, for a login through the PAYCO app: whether the service is
 * a third party, and the tokens for the one-time code that the app gave. Answers reach the
 * listener on a worker thread.
 */
public class MemberApi {
    /**
     * This passes the answer's data object through unchanged, so listeners get the raw JSON.
     */
    private static final ResponseParser<JSONObject> DATA = json -> json;

    public static void getThirdPartyYn(String serviceKey, String clientId, ApiExecutor.ResponseListener<JSONObject> listener) {
        // Each call builds a new executor, so requests share no executor state.
        new PaycoApiExecutor(PaycoUrlProvider.getApiHost()).execute(
                new HttpRequestBuilder.Builder("GET")
                        .url(PaycoUrlProvider.buildPath(PaycoUrlProvider.PAYCO_PATH, PaycoUrlProvider.MEMBER_PATH, "third_party_yn.json"))
                        .query("serviceProviderCode", serviceKey)
                        .query("client_id", clientId)
                        .build(),
                DATA, new GenericResponseParser<JSONObject>(), listener);
    }

    public static void getTokenByOnetimeCode(String serviceKey, String clientId, String onetimeCode, boolean is3rdParty,
                                             ApiExecutor.ResponseListener<JSONObject> listener) {
        // This is sent as POST, yet every value, the one-time code included, goes in the query
        // string.
        new PaycoApiExecutor(PaycoUrlProvider.getApiHost()).execute(
                new HttpRequestBuilder.Builder("POST")
                        .url(PaycoUrlProvider.buildPath(PaycoUrlProvider.PAYCO_PATH, PaycoUrlProvider.MEMBER_PATH, "token_by_onetime_code.json"))
                        .query("serviceProviderCode", serviceKey)
                        .query("client_id", clientId)
                        .query("onetimeCode", onetimeCode)
                        .query("thirdPartyYn", is3rdParty ? "Y" : "N")
                        .build(),
                DATA, new GenericResponseParser<JSONObject>(), listener);
    }
}
