/*
 * Part of the stand-in server (GatewayServer): the legacy-account migration server and its log
 * API, which are not rebuilt here. They are served on the server's plain HTTP port under
 * /migration (the address that the migration's ServerUrlUtilKtKt.migrationServerUrl is set to):
 * POST /migration/tcgb-gateway/v1.3/apps/APP/members/tokens exchanges a legacy (HSP) access token
 * that the run registered with account() for a new Gamebase token that it issues and keeps, and
 * answers with the member and the token's source IdP (an unknown token gets a failure header);
 * GET /migration/tcgb-launching/v1.3/apps/APP/terms answers with the version of the terms that the
 * operator registered (Terms), or a failure while none are; POST /migration/v2/log keeps the
 * migration's report (one log object; one without a project name or body is rejected).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class MigrationServer {
    /** What happened to each request that reached it, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The reports that the migration sent. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** The legacy accounts: legacy token -> {userId, idPCode}. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** The Gamebase tokens it issued: token -> user id. */
    public final Map<String, String> issued = new ConcurrentHashMap<>();
    private final Terms terms;

    MigrationServer(Terms terms) {
        this.terms = terms;
    }

    /** Registers a legacy account: its legacy access token, its member's user id and IdP. */
    public void account(String legacyToken, String userId, String idPCode) {
        accounts.put(legacyToken, new String[]{userId, idPCode});
    }

    /** Its answer to a request on its path, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (path.isEmpty() || !path.get(0).equals("migration")) {
            return null;
        }
        String tail = String.join("/", path.subList(1, path.size()));
        JsonObject answer;
        if (tail.equals("v2/log") && "POST".equals(request.getMethod())) {
            JsonObject report = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            boolean complete = report.has("projectName") && report.has("body");
            if (complete) {
                reports.add(report);
            }
            requests.add("got a migration report " + (report.has("body") ? report.get("body").getAsString() : "without body")
                    + (complete ? "" : " (rejected)"));
            answer = complete ? GatewayServer.success() : GatewayServer.failure(400, "The log has no project name or body.");
        } else if (tail.matches("tcgb-gateway/v1\\.3/apps/[^/]+/members/tokens") && "POST".equals(request.getMethod())) {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            String legacyToken = body.has("hspAccessToken") ? body.get("hspAccessToken").getAsString() : null;
            String[] account = legacyToken == null ? null : accounts.get(legacyToken);
            requests.add("got a token exchange for app " + path.get(4) + (account == null ? " (unknown legacy token)" : " for " + account[0]));
            if (account == null) {
                answer = GatewayServer.failure(-4010, "The legacy token is not valid.");
            } else {
                String token = "gb-" + UUID.randomUUID();
                issued.put(token, account[0]);
                JsonObject member = new JsonObject();
                member.addProperty("userId", account[0]);
                JsonObject issuedToken = new JsonObject();
                issuedToken.addProperty("accessToken", token);
                issuedToken.addProperty("sourceIdPCode", account[1]);
                answer = GatewayServer.success();
                answer.add("member", member);
                answer.add("token", issuedToken);
            }
        } else if (tail.matches("tcgb-launching/v1\\.3/apps/[^/]+/terms") && "GET".equals(request.getMethod())) {
            String version = terms.version();
            requests.add("got a terms check for app " + path.get(4) + " (" + url.queryParameter("deviceCountryCode") + ")"
                    + (version == null ? ", no terms" : ""));
            if (version == null) {
                answer = GatewayServer.failure(-4040, "No terms are registered.");
            } else {
                JsonObject service = new JsonObject();
                service.addProperty("termsVersion", version);
                answer = GatewayServer.success();
                answer.add("termsService", service);
            }
        } else {
            return null;
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }
}
