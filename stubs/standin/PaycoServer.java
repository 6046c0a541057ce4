/*
 * Part of the stand-in server (GatewayServer): PAYCO's login pages, OAuth API and member API,
 * which are not rebuilt here. They are served on the server's plain HTTP port (the host that the
 * payco login SDK's URL builder is pointed at): GET /oauth2.0/authorize is the login page, with a
 * link "Log in as MEMBER" for each member that the run registered (member()), leading to the
 * request's redirect_uri with a code that it issues for that member and client, the request's
 * state and the member's id number and name as the service extra (an intent: redirect gets them
 * before its #Intent part); POST /oauth2.0/token exchanges a code it issued, once, for an access
 * and refresh token of the member, echoing the state; POST /oauth2.0/logout ends an access token
 * it issued; POST /payco/friends/find_member_v2.json answers with the member of the access_token
 * header. An unknown code or token gets a failure. The gateway asks it whose access token an IdP
 * login carries (memberOf).
 */
package standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PaycoServer {
    /** What happened to each request that reached it, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The members: id number -> name. */
    private final Map<String, String> members = new ConcurrentHashMap<>();
    /** The codes it issued and not yet exchanged: code -> member id number. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The access tokens it issued and not yet ended: token -> member id number. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Registers a PAYCO member: its id number and name. */
    public void member(String idNo, String name) {
        members.put(idNo, name);
    }

    /** The id number of the member whose access token it is, or null. */
    String memberOf(String accessToken) {
        return accessToken != null ? tokens.get(accessToken) : null;
    }

    /** Its answer to a request on its paths, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/oauth2.0/authorize":
                requests.add("got a login page request for client " + url.queryParameter("client_id"));
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(loginPage(url));
            case "/oauth2.0/token":
                return json(token(url));
            case "/oauth2.0/logout":
                return json(logout(url));
            case "/payco/friends/find_member_v2.json":
                return json(profile(request.getHeader("access_token")));
            default:
                return null;
        }
    }

    private String loginPage(HttpUrl url) {
        String redirect = url.queryParameter("redirect_uri");
        StringBuilder page = new StringBuilder("<html><head><title>PAYCO</title></head><body><h1>PAYCO login</h1>");
        // Every registered member gets a link and a fresh code without being asked to sign in,
        // unlike a real login page, where the user signs in first.
        for (String idNo : members.keySet()) {
            String code = "code-" + UUID.randomUUID();
            codes.put(code, idNo);
            JsonObject extra = new JsonObject();
            extra.addProperty("idNo", idNo);
            extra.addProperty("name", members.get(idNo));
            String query = "code=" + code + "&amp;state=" + url.queryParameter("state")
                    + "&amp;serviceExtra=" + URLEncoder.encode(extra.toString(), StandardCharsets.UTF_8);
            int fragment = redirect.indexOf('#');
            String link = fragment < 0 ? redirect + "?" + query : redirect.substring(0, fragment) + "?" + query + redirect.substring(fragment);
            page.append("<p><a href=\"").append(link).append("\">Log in as ").append(members.get(idNo)).append("</a></p>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * Only the code is checked here; client_id, the client secret and redirect_uri are ignored,
     * whereas an OAuth 2.0 token endpoint must authenticate the client and check that redirect_uri
     * matches the one the code was issued for.
     */
    private JsonObject token(HttpUrl url) {
        String idNo = codes.remove(String.valueOf(url.queryParameter("code")));
        requests.add("got a token request" + (idNo == null ? " with an unknown code" : " for " + members.get(idNo)));
        if (idNo == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", 401);
            error.addProperty("message", "The authorization code is not valid.");
            return error;
        }
        String token = "payco-" + UUID.randomUUID();
        tokens.put(token, idNo);
        JsonObject data = new JsonObject();
        data.addProperty("state", url.queryParameter("state"));
        data.addProperty("access_token", token);
        data.addProperty("refresh_token", "refresh-" + UUID.randomUUID());
        data.addProperty("expires_in", 3600);
        data.addProperty("id", idNo);
        data.addProperty("displayId", members.get(idNo));
        JsonObject answer = GatewayServer.success();
        answer.add("data", data);
        return answer;
    }

    private JsonObject logout(HttpUrl url) {
        String idNo = tokens.remove(String.valueOf(url.queryParameter("access_token")));
        requests.add("got a logout" + (idNo == null ? " of an unknown token" : " of " + members.get(idNo)));
        JsonObject returned = new JsonObject();
        returned.addProperty("code", idNo == null ? "-1" : "0");
        returned.addProperty("loginStatus", "LOGOUT");
        JsonObject data = new JsonObject();
        data.addProperty("rtn_cd", idNo == null ? "-1" : "0");
        data.addProperty("rtn_msg", idNo == null ? "The access token is not valid." : "success");
        data.add("rtn_data", returned);
        JsonObject answer = GatewayServer.success();
        answer.add("data", data);
        return answer;
    }

    private JsonObject profile(String accessToken) {
        String idNo = accessToken == null ? null : tokens.get(accessToken);
        requests.add("got a profile request" + (idNo == null ? " with an unknown token" : " for " + members.get(idNo)));
        if (idNo == null) {
            return GatewayServer.failure(-2, "The access token is not valid.");
        }
        JsonObject member = new JsonObject();
        member.addProperty("idNo", idNo);
        member.addProperty("name", members.get(idNo));
        member.addProperty("maskedEmail", idNo.charAt(0) + "***@example.com");
        JsonObject data = new JsonObject();
        data.add("member", member);
        JsonObject answer = GatewayServer.success();
        answer.add("data", data);
        return answer;
    }

    private static MockResponse json(JsonObject answer) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }
}
