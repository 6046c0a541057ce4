/*
 * Part of the stand-in gateway (GatewayServer): its members. It answers the auth APIs (idPLogin,
 * tokenLogin, logout, withdraw, temporary withdrawal), the mapping APIs, the transfer account APIs
 * and the heartbeat from what each request carries and from the members that the requests made
 * while the server runs: a member is made at the first login of an IdP account (the IdP code and
 * the provider's token or code, which the provider stand-ins derive from who signs in; for ixrorio
 * and payco the account that the ID server or PAYCO server names for the login's code or token,
 * and a code or token that they do not know fails the login), and keeps its mapped IdP accounts,
 * its gateway tokens, a temporary withdrawal, a transfer account and a ban that the run sets as an
 * operator would (who can also end a member's sessions, or remove a member and leave its tokens).
 * It also issues the short-term tickets that the customer service and community pages take.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Members {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static final class Member {
        final String userId;
        final long regDate = System.currentTimeMillis();
        long lastLoginDate;
        /** IdP code to the IdP account (its token or code, or the account that its server names), in mapping order. */
        final Map<String, String> mappings = new LinkedHashMap<>();
        long gracePeriodDate;
        JsonObject ban;
        String transferId;
        String transferPassword;
        int transferFailCount;

        Member(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, Member> members = new ConcurrentHashMap<>();
    /** A gateway access token to the member and the IdP it logged in with ("userId idPCode"). */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** A forcing mapping key to its ticket (idPCode, IdP account, mapped user). */
    private final Map<String, JsonObject> tickets = new ConcurrentHashMap<>();
    /** A short-term ticket to its user, purpose and expiration date, until a page redeems it. */
    private final Map<String, JsonObject> shortTermTickets = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextUserNumber = 1;
    private final IdServer idServer;
    private final PaycoServer payco;

    Members(IdServer idServer, PaycoServer payco) {
        this.idServer = idServer;
        this.payco = payco;
    }

    /** The operator bans a member (or lifts the ban with a null message). */
    public void ban(String userId, String message) {
        Member member = members.get(userId);
        if (member == null) {
            return;
        }
        if (message == null) {
            member.ban = null;
            return;
        }
        JsonObject ban = new JsonObject();
        ban.addProperty("userId", userId);
        ban.addProperty("banType", "TEMPORARY");
        ban.addProperty("beginDate", System.currentTimeMillis());
        ban.addProperty("endDate", System.currentTimeMillis() + 7 * DAY);
        ban.addProperty("message", message);
        ban.addProperty("csInfo", "support@example.com");
        member.ban = ban;
    }

    /** The operator ends a member's sessions: the gateway tokens it was given are no longer valid. */
    public void endSessions(String userId) {
        tokens.values().removeIf(session -> session[0].equals(userId));
    }

    /** The operator removes a member; the gateway tokens it was given are left as they are. */
    public void remove(String userId) {
        members.remove(userId);
    }

    /** The member whose gateway access token the request carries, or null. */
    String userOf(JsonObject request) {
        String token = token(request);
        String[] session = token != null ? tokens.get(token) : null;
        return session != null && members.containsKey(session[0]) ? session[0] : null;
    }

    private static String token(JsonObject request) {
        JsonObject headers = request.getAsJsonObject("headers");
        return headers != null && headers.has("X-TCGB-Access-Token") ? headers.get("X-TCGB-Access-Token").getAsString() : null;
    }

    /** The answer's body and header fields for an auth API, or null when apiId is not one. */
    JsonObject answer(String apiId, JsonObject request, JsonObject parameters, JsonObject idPs) {
        JsonObject payload = GatewayServer.payload(request);
        String token = token(request);
        String[] session = token != null ? tokens.get(token) : null;
        Member member = session != null ? members.get(session[0]) : null;
        switch (apiId) {
            case "idPLogin":
                return idPLogin(payload.getAsJsonObject("idPInfo"), idPs);
            case "transferAccountWithIdPLogin":
                return transferLogin(payload);
            case "issueShortTermTicketWithoutLogin":
                return ticket(parameters);
            case "tokenLogin": {
                JsonObject tokenInfo = payload.getAsJsonObject("tokenInfo");
                String[] saved = tokens.get(tokenInfo.get("accessToken").getAsString());
                Member known = saved != null ? members.get(saved[0]) : null;
                if (known == null) {
                    return GatewayServer.failure(-4010203, "The gateway token is not valid.");
                }
                return login(known, saved[1]);
            }
            case "heartbeat":
                if (session == null) {
                    return GatewayServer.failure(-4010003, "Logged out: the token is no longer valid.");
                }
                if (member == null) {
                    return GatewayServer.failure(-4010204, "Invalid member.");
                }
                return member.ban != null ? GatewayServer.failure(-4010205, "Banned member.") : GatewayServer.success();
            default:
                break;
        }
        if (member == null) {
            return apiId.matches("logout|withdraw|temporaryWithdrawal|cancelTemporaryWithdrawal|addMapping|addMappingForcibly"
                    + "|removeMapping|issueTransferAccount|getTransferAccount|renewTransferAccount|issueShortTermTicket")
                    ? GatewayServer.failure(-4010203, "The gateway token is not valid.") : null;
        }
        switch (apiId) {
            case "logout":
                tokens.remove(token);
                return GatewayServer.success();
            case "withdraw":
                members.remove(member.userId);
                tokens.values().removeIf(value -> value[0].equals(member.userId));
                return GatewayServer.success();
            case "temporaryWithdrawal":
                if (member.gracePeriodDate != 0) {
                    return GatewayServer.failure(-4130404, "Already withdrawing.");
                }
                member.gracePeriodDate = System.currentTimeMillis() + 7 * DAY;
                return body(member, token);
            case "cancelTemporaryWithdrawal":
                if (member.gracePeriodDate == 0) {
                    return GatewayServer.failure(-4130402, "Not withdrawing.");
                }
                member.gracePeriodDate = 0;
                return GatewayServer.success();
            case "addMapping":
                return addMapping(member, token, payload.getAsJsonObject("idPInfo"), parameters);
            case "addMappingForcibly":
                return forcedMapping(member, token, parameters.has("forcingMappingKey")
                        ? parameters.get("forcingMappingKey").getAsString() : "");
            case "removeMapping": {
                String idPCode = parameters.get("idPCode").getAsString();
                if (!member.mappings.containsKey(idPCode)) {
                    return GatewayServer.failure(-4040401, idPCode + " is not mapped.");
                }
                if (idPCode.equals(session[1])) {
                    return GatewayServer.failure(-4050201, "The logged-in IdP cannot be removed.");
                }
                if (member.mappings.size() == 1) {
                    return GatewayServer.failure(-4060401, "The last IdP cannot be removed.");
                }
                member.mappings.remove(idPCode);
                return body(member, token);
            }
            case "issueTransferAccount":
                member.transferId = code(8);
                member.transferPassword = code(10);
                return transfer(member);
            case "getTransferAccount":
                return member.transferId == null ? GatewayServer.failure(-4040403, "No transfer account.") : transfer(member);
            case "renewTransferAccount":
                return renew(member, payload);
            case "issueShortTermTicket":
                return ticket(parameters);
            default:
                return null;
        }
    }

    /** An IdP login: the member of the IdP account, or a new member for a new account. */
    private JsonObject idPLogin(JsonObject idPInfo, JsonObject idPs) {
        String idPCode = idPInfo.get("idPCode").getAsString();
        JsonObject registered = idPs.getAsJsonObject(idPCode);
        if (registered == null || !registered.get("clientId").equals(idPInfo.get("clientId"))) {
            return GatewayServer.failure(-4010001, "The IdP " + idPCode + " is not registered for this app.");
        }
        String account = account(idPInfo);
        if (account == null) {
            return GatewayServer.failure(-4000404, "The " + idPCode + " login is not valid.");
        }
        Member member = mappedMember(idPCode, account);
        if (member == null) {
            member = new Member(String.format("U%04d", nextUserNumber++));
            member.mappings.put(idPCode, account);
            members.put(member.userId, member);
        }
        return login(member, idPCode);
    }

    private JsonObject transferLogin(JsonObject payload) {
        JsonObject account = payload.getAsJsonObject("account");
        String id = account.get("id").isJsonNull() ? "" : account.get("id").getAsString();
        Member member = members.values().stream().filter(m -> id.equals(m.transferId)).findFirst().orElse(null);
        if (member == null) {
            return GatewayServer.failure(-4040920, "No transfer account has the id " + id + ".");
        }
        String password = account.get("password").isJsonNull() ? null : account.get("password").getAsString();
        if (!Objects.equals(password, member.transferPassword)) {
            member.transferFailCount++;
            JsonObject fail = new JsonObject();
            fail.addProperty("id", id);
            fail.addProperty("status", "INVALID_PASSWORD");
            fail.addProperty("failCount", member.transferFailCount);
            fail.addProperty("regDate", member.regDate);
            JsonObject response = GatewayServer.failure(-4000927, "The password does not match.");
            JsonObject extras = new JsonObject();
            extras.add("failTransferAccount", fail);
            response.add("errorExtras", extras);
            return response;
        }
        // The account moves to this device: its guest account now logs in to the member (a member
        // left with no account goes), the other device's tokens end, and the transfer account is
        // used up.
        JsonObject idPInfo = payload.getAsJsonObject("idPInfo");
        String idPCode = idPInfo.get("idPCode").getAsString();
        String idPAccount = account(idPInfo);
        Member previous = mappedMember(idPCode, idPAccount);
        if (previous != null && previous != member) {
            previous.mappings.remove(idPCode);
            if (previous.mappings.isEmpty()) {
                members.remove(previous.userId);
            }
        }
        member.mappings.put(idPCode, idPAccount);
        tokens.values().removeIf(value -> value[0].equals(member.userId));
        member.transferId = null;
        member.transferPassword = null;
        member.transferFailCount = 0;
        return login(member, idPCode);
    }

    private JsonObject login(Member member, String idPCode) {
        if (member.ban != null) {
            JsonObject response = GatewayServer.failure(-4010205, "Banned member.");
            JsonObject extras = new JsonObject();
            extras.add("ban", member.ban);
            response.add("errorExtras", extras);
            return response;
        }
        member.lastLoginDate = System.currentTimeMillis();
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{member.userId, idPCode});
        return body(member, token);
    }

    private JsonObject addMapping(Member member, String token, JsonObject idPInfo, JsonObject parameters) {
        String idPCode = idPInfo.get("idPCode").getAsString();
        if (idPCode.equals("guest")) {
            return GatewayServer.failure(-4120405, "A guest account cannot be mapped.");
        }
        if (member.mappings.containsKey(idPCode)) {
            return GatewayServer.failure(-4120402, "The member already has an account of " + idPCode + ".");
        }
        String account = account(idPInfo);
        if (account == null) {
            return GatewayServer.failure(-4000404, "The " + idPCode + " login is not valid.");
        }
        Member other = mappedMember(idPCode, account);
        if (other != null) {
            if (parameters.has("forcingMappingKey")) {
                return forcedMapping(member, token, parameters.get("forcingMappingKey").getAsString());
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("idPCode", idPCode);
            ticket.addProperty("mappedUserId", other.userId);
            ticket.addProperty("mappedUserValid", "Y");
            ticket.addProperty("accessToken", account);
            ticket.addProperty("forcingMappingKey", UUID.randomUUID().toString());
            ticket.addProperty("expirationDate", System.currentTimeMillis() + 10 * 60 * 1000L);
            tickets.put(ticket.get("forcingMappingKey").getAsString(), ticket);
            JsonObject response = GatewayServer.failure(-4120401, "The account is mapped to " + other.userId + ".");
            JsonObject extras = new JsonObject();
            extras.add("forcingMappingTicket", ticket);
            response.add("errorExtras", extras);
            return response;
        }
        member.mappings.put(idPCode, account);
        return body(member, token);
    }

    /** The mapping of a ticket moves from the member that has it to this member. */
    private JsonObject forcedMapping(Member member, String token, String key) {
        JsonObject ticket = tickets.remove(key);
        if (ticket == null) {
            return GatewayServer.failure(-4040404, "No forcing mapping key " + key + ".");
        }
        if (ticket.get("expirationDate").getAsLong() < System.currentTimeMillis()) {
            return GatewayServer.failure(-4100405, "The forcing mapping key has expired.");
        }
        String idPCode = ticket.get("idPCode").getAsString();
        Member other = members.get(ticket.get("mappedUserId").getAsString());
        if (other != null) {
            other.mappings.remove(idPCode);
        }
        member.mappings.put(idPCode, ticket.get("accessToken").getAsString());
        return body(member, token);
    }

    private JsonObject renew(Member member, JsonObject payload) {
        if (member.transferId == null) {
            return GatewayServer.failure(-4040403, "No transfer account.");
        }
        JsonObject account = payload.getAsJsonObject("account");
        boolean auto = payload.get("renewalModeType").getAsString().equals("AUTO");
        boolean withId = payload.get("renewalTargetType").getAsString().equals("ID_PASSWORD");
        if (withId) {
            String id = auto ? code(8) : account.get("id").getAsString();
            if (members.values().stream().anyMatch(m -> m != member && id.equals(m.transferId))) {
                return GatewayServer.failure(-4000925, "The id " + id + " is taken.");
            }
            member.transferId = id;
        }
        member.transferPassword = auto ? code(10) : account.get("password").getAsString();
        return transfer(member);
    }

    /**
     * A short-term ticket (for the customer service or community page that it opens), for the
     * user and purpose that the request names, valid for its expiresIn seconds.
     */
    private JsonObject ticket(JsonObject parameters) {
        JsonObject ticket = parameters.deepCopy();
        ticket.addProperty("expirationDate", System.currentTimeMillis() + parameters.get("expiresIn").getAsLong() * 1000);
        String key = UUID.randomUUID().toString();
        shortTermTickets.put(key, ticket);
        JsonObject response = GatewayServer.success();
        response.addProperty("ticket", key);
        return response;
    }

    /** What a page that gets the ticket reads from it: its user and purpose, or why it is refused. */
    String redeem(String key) {
        JsonObject ticket = key != null ? shortTermTickets.remove(key) : null;
        if (ticket == null) {
            return "no valid ticket";
        }
        if (ticket.get("expirationDate").getAsLong() < System.currentTimeMillis()) {
            return "the ticket has expired";
        }
        return "ticket of user " + GatewayServer.string(ticket, "userId") + " for " + GatewayServer.string(ticket, "purpose");
    }

    private JsonObject transfer(Member member) {
        JsonObject account = new JsonObject();
        account.addProperty("id", member.transferId);
        account.addProperty("password", member.transferPassword);
        JsonObject transfer = new JsonObject();
        transfer.add("account", account);
        JsonObject response = GatewayServer.success();
        response.add("transfer", transfer);
        return response;
    }

    private JsonObject body(Member member, String token) {
        JsonArray authList = new JsonArray();
        for (Map.Entry<String, String> mapping : member.mappings.entrySet()) {
            JsonObject auth = new JsonObject();
            auth.addProperty("idPCode", mapping.getKey());
            auth.addProperty("authKey", mapping.getValue());
            auth.addProperty("authSystem", "GAMEBASE");
            auth.addProperty("userId", member.userId);
            auth.addProperty("regDate", member.regDate);
            authList.add(auth);
        }
        JsonObject body = new JsonObject();
        body.addProperty("userId", member.userId);
        body.addProperty("valid", "Y");
        body.addProperty("regDate", member.regDate);
        body.addProperty("lastLoginDate", member.lastLoginDate);
        body.add("authList", authList);
        if (member.gracePeriodDate != 0) {
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("gracePeriodDate", member.gracePeriodDate);
            body.add("temporaryWithdrawal", withdrawal);
        }
        JsonObject gatewayToken = new JsonObject();
        gatewayToken.addProperty("accessToken", token);
        JsonObject response = GatewayServer.success();
        response.add("member", body);
        response.add("token", gatewayToken);
        return response;
    }

    private Member mappedMember(String idPCode, String account) {
        return members.values().stream().filter(m -> account.equals(m.mappings.get(idPCode))).findFirst().orElse(null);
    }

    /**
     * The IdP account: the provider's token, else its authorization code; for ixrorio the ID
     * server's account for the code and its verifier, for payco PAYCO's member of the token (null
     * for a code or token that they do not know).
     */
    private String account(JsonObject idPInfo) {
        JsonElement token = idPInfo.has("accessToken") ? idPInfo.get("accessToken") : idPInfo.get("authorizationCode");
        switch (idPInfo.get("idPCode").getAsString()) {
            case "ixrorio":
                return idServer.accountOf(idServer.exchange(token.getAsString(), GatewayServer.string(idPInfo, "codeVerifier")));
            case "payco":
                return payco.memberOf(token.getAsString());
            default:
                return token.getAsString();
        }
    }

    private String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        return code.toString();
    }
}
