/*
 * Part of the stand-in server (GatewayServer): the ixrorio ID server of the ID SDK (RalbeDor),
 * which is not rebuilt here. On the server's plain HTTP port, under /id/, it answers:
 * - POST /id/config.json: the SDK's API URLs (login page, token, SNS login, identity verification,
 *   withdrawal and its completion), all on this server;
 * - GET /id/login: the login page for the request's client, state, PKCE challenge and redirect
 *   URI: a link to sign in as each of its accounts and one to create an account; for an SNS login
 *   that it redirected here (pending=ID), a link to join the SNS account to a new account;
 * - GET /id/authorize: the page's links: signs the account in (creating or joining it), issues a
 *   one-time code for the login's challenge and links "Continue" to the redirect URI with the code
 *   and the login's state;
 * - POST /id/token: exchanges a code and its PKCE code verifier (SHA-256 of the verifier must give
 *   the challenge) for an access token of the account, once;
 * - GET /id/sns: an SNS login with the SNS's token or code: a code for the SNS account's member,
 *   else a redirect to the login page to join it;
 * - GET /id/verify/TOKEN and /id/withdrawal/TOKEN: the identity verification and withdrawal pages
 *   of the member whose access token it is; their links end at hid://identity/verification and
 *   hid://withdraw/complete (after /id/withdrawal/complete), or close the page (hsp://closeView).
 * Its state: the accounts, the SNS accounts joined to them, the pending logins, the codes and
 * tokens it issued, the withdrawn accounts; every request it got is kept in requests.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class IdServer {
    /** What each request that reached it asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The accounts, in the order they were made. */
    private final List<String> accounts = new CopyOnWriteArrayList<>();
    /** An SNS account ("SNS_CODE:SNS_TOKEN") to the account it joined. */
    private final Map<String, String> snsAccounts = new ConcurrentHashMap<>();
    /** A pending login to its client, redirect URI, state, challenge and SNS account. */
    private final Map<String, Login> logins = new ConcurrentHashMap<>();
    /** An issued one-time code to its account and its login's challenge. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** An issued access token to its account. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The number of the next account that it makes. */
    private int nextAccountNumber = 1;

    private static final class Login {
        String clientId;
        String redirectUri;
        String state;
        String challenge;
        String sns;
    }

    /** Its answer to a request under /id/, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (path.isEmpty() || !path.get(0).equals("id")) {
            return null;
        }
        String base = "http://" + request.getHeader("Host") + "/id/";
        String what = path.size() > 1 ? path.get(1) : "";
        requests.add(request.getMethod() + " /" + String.join("/", path));
        switch (what) {
            case "config.json":
                return json(config(base));
            case "login":
                return page(loginPage(url, base));
            case "authorize":
                return page(authorize(url.queryParameter("login"), url.queryParameter("account")));
            case "token":
                HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().readString(StandardCharsets.UTF_8));
                return json(token(form.queryParameter("code"), form.queryParameter("code_verifier")));
            case "sns":
                return json(sns(url, base));
            case "verify":
                return page(verifyPage(path.size() > 2 ? path.get(2) : ""));
            case "withdrawal":
                return page(withdrawal(path.size() > 2 ? path.get(2) : "", url.queryParameter("token"), base));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static JsonObject config(String base) {
        JsonObject urls = new JsonObject();
        urls.addProperty("simpleLogin", base + "login");
        urls.addProperty("token", base + "token");
        urls.addProperty("authorizeBySns", base + "sns");
        urls.addProperty("verifyMember", base + "verify");
        urls.addProperty("withdrawal", base + "withdrawal");
        urls.addProperty("withdrawalComplete", base + "withdrawal/complete");
        JsonObject config = new JsonObject();
        config.addProperty("version", "v4");
        config.add("url", urls);
        return config;
    }

    private String loginPage(HttpUrl url, String base) {
        Login login = url.queryParameter("pending") != null ? logins.get(url.queryParameter("pending")) : new Login();
        if (login == null || (login.sns == null && isBlank(url.queryParameter("client_id")))) {
            return "<html><head><title>ID login</title></head><body><p>This login is not valid.</p>"
                    + "<p><a href=\"hsp://closeView\">Close</a></p></body></html>";
        }
        String id = url.queryParameter("pending");
        if (id == null) {
            id = UUID.randomUUID().toString();
            login.clientId = url.queryParameter("client_id");
            login.state = url.queryParameter("state");
            login.challenge = url.queryParameter("code_challenge");
            logins.put(id, login);
        }
        login.redirectUri = url.queryParameter("redirect_uri");
        StringBuilder page = new StringBuilder("<html><head><title>ID login</title></head><body>");
        if (login.sns != null) {
            page.append("<p>Your ").append(login.sns.split(":")[0]).append(" account is not joined to an ID yet.</p>");
        } else {
            for (String account : accounts) {
                page.append("<p><a href=\"").append(base).append("authorize?login=").append(id).append("&amp;account=")
                        .append(account).append("\">Sign in as ").append(account).append("</a></p>");
            }
        }
        return page.append("<p><a href=\"").append(base).append("authorize?login=").append(id)
                .append("&amp;account=new\">Create an account</a></p></body></html>").toString();
    }

    /** Signs the account of a pending login in and links to its redirect URI with a new code. */
    private String authorize(String loginId, String account) {
        Login login = loginId != null ? logins.remove(loginId) : null;
        if (login == null || account == null || (!account.equals("new") && !accounts.contains(account))) {
            return "<html><body><p>This login is not valid.</p><p><a href=\"hsp://closeView\">Close</a></p></body></html>";
        }
        if (account.equals("new")) {
            account = String.format("I%04d", nextAccountNumber++);
            accounts.add(account);
        }
        if (login.sns != null) {
            snsAccounts.put(login.sns, account);
        }
        String redirect = login.redirectUri + (login.redirectUri.contains("?") ? "&amp;" : "?");
        return "<html><body><p>Signed in as " + account + ".</p><p><a href=\"" + redirect + "code=" + issueCode(account, login.challenge)
                + (login.state != null ? "&amp;state=" + login.state : "") + "\">Continue</a></p></body></html>";
    }

    private String issueCode(String account, String challenge) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{account, challenge});
        return code;
    }

    /** A code and its verifier for an access token, once; null if the code or verifier is wrong. */
    public String exchange(String code, String verifier) {
        String[] issued = code != null ? codes.remove(code) : null;
        if (issued == null || verifier == null || (issued[1] != null && !issued[1].equals(challengeOf(verifier)))) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, issued[0]);
        return token;
    }

    /** The account whose access token it is, or null. */
    public String accountOf(String token) {
        return token != null ? tokens.get(token) : null;
    }

    private JsonObject token(String code, String verifier) {
        JsonObject answer = new JsonObject();
        String token = exchange(code, verifier);
        if (token == null) {
            answer.addProperty("error", "invalid_grant");
            answer.addProperty("error_description", "The code is not valid for this code verifier.");
        } else {
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("member_id", tokens.get(token));
        }
        return answer;
    }

    /** An SNS login: a code for the SNS account's member, else a redirect to join it. */
    private JsonObject sns(HttpUrl url, String base) {
        JsonObject answer = new JsonObject();
        String snsToken = url.queryParameter("sns_token") != null ? url.queryParameter("sns_token") : url.queryParameter("sns_oauth_code");
        if (isBlank(url.queryParameter("snsCode")) || isBlank(snsToken) || isBlank(url.queryParameter("client_id"))) {
            answer.addProperty("error", "invalid_request");
            answer.addProperty("error_description", "snsCode, its token and client_id are required.");
            return answer;
        }
        String sns = url.queryParameter("snsCode") + ":" + snsToken;
        String account = snsAccounts.get(sns);
        if (account != null) {
            answer.addProperty("code", issueCode(account, url.queryParameter("code_challenge")));
            answer.addProperty("state", url.queryParameter("state"));
        } else {
            Login login = new Login();
            login.clientId = url.queryParameter("client_id");
            login.state = url.queryParameter("state");
            login.challenge = url.queryParameter("code_challenge");
            login.sns = sns;
            String id = UUID.randomUUID().toString();
            logins.put(id, login);
            answer.addProperty("redirect_uri", base + "login?pending=" + id);
        }
        return answer;
    }

    private String verifyPage(String token) {
        String account = accountOf(token);
        return account == null
                ? "<html><body><p>The member is not known.</p><p><a href=\"hid://identity/verification?resultCode=1"
                + "&amp;resultMessage=unknown%20member\">Close</a></p></body></html>"
                : "<html><head><title>Identity verification</title></head><body><p>Verify the identity of " + account + ".</p>"
                + "<p><a href=\"hid://identity/verification?resultCode=0&amp;resultMessage=verified&amp;token="
                + issueCode(account, null) + "\">Verify</a></p></body></html>";
    }

    /** The withdrawal page of a member, and its completion page, which withdraws it. */
    private String withdrawal(String token, String completeToken, String base) {
        if (token.equals("complete")) {
            String account = accountOf(completeToken);
            if (account != null) {
                accounts.remove(account);
                tokens.values().removeIf(account::equals);
                snsAccounts.values().removeIf(account::equals);
            }
            return "<html><body><p>" + (account != null ? account + " has withdrawn." : "Nothing to withdraw.")
                    + "</p><p><a href=\"hid://withdraw/complete\">Close</a></p></body></html>";
        }
        String account = accountOf(token);
        return account == null
                ? "<html><body><p>The member is not known.</p><p><a href=\"hsp://closeView\">Close</a></p></body></html>"
                : "<html><head><title>Withdrawal</title></head><body><p>Withdraw " + account + "?</p><p><a href=\"" + base + "withdrawal/complete?token="
                + token + "\">Withdraw</a></p><p><a href=\"hsp://closeView\">Cancel</a></p></body></html>";
    }

    /** The S256 PKCE challenge of a verifier. */
    static String challengeOf(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse page(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }
}
