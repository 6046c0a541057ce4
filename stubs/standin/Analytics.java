/*
 * Part of the stand-in gateway (GatewayServer), standing in for the gateway's analytics of the
 * game's users: it answers setUserMeta, traceLevelUp and completePurchase from what each request
 * carries and from what it keeps while it runs, for each user, the last game user data (level,
 * channel, character, class, with the client version and IdP of the request), the level-ups in the
 * order they came and the completed purchases (the user's purchase on the purchase server that the
 * request names by its payment sequence, with the level that the request carries). A request must
 * be of the logged-in member whose gateway token it carries; setUserMeta and traceLevelUp carry the
 * user's level, a level-up also its level and time. Each answer holds what it keeps for the user
 * then.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Analytics {
    /** Per user: "userMeta" (the last game user data), "levelUps" and "purchases". */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    /**
     * The answer to setUserMeta, traceLevelUp or completePurchase, or null for another API; member
     * is the token's.
     */
    JsonObject answer(String apiId, JsonObject parameters, JsonObject payload, String member, PurchaseServer purchaseServer) {
        boolean completed = apiId.equals("completePurchase");
        if (!apiId.equals("setUserMeta") && !apiId.equals("traceLevelUp") && !completed) {
            return null;
        }
        String userId = GatewayServer.string(parameters, "userId");
        if (member == null || !member.equals(userId)) {
            return GatewayServer.failure(-4010203, "The gateway token is not valid for user '" + userId + "'.");
        }
        JsonObject userMeta = payload.has("userMeta") ? payload.getAsJsonObject("userMeta").deepCopy() : null;
        if (!completed && (userMeta == null || !userMeta.has("userLevel"))) {
            return GatewayServer.failure(-4000101, "userMeta.userLevel is required.");
        }
        JsonObject levelUp = payload.has("levelUp") ? payload.getAsJsonObject("levelUp") : null;
        if (apiId.equals("traceLevelUp") && (levelUp == null || !levelUp.has("userLevel") || !levelUp.has("levelUp"))) {
            return GatewayServer.failure(-4000102, "levelUp.userLevel and levelUp.levelUp are required.");
        }
        String paymentSeq = GatewayServer.string(parameters, "paymentSeq");
        JsonObject purchase = completed ? purchaseServer.paid(userId, paymentSeq) : null;
        if (completed && purchase == null) {
            return GatewayServer.failure(-4040401, "User '" + userId + "' has no purchase '" + paymentSeq + "'.");
        }
        for (String key : new String[]{"clientVersion", "idPCode", "thirdIdPCode"}) {
            if (userMeta != null && payload.has(key)) {
                userMeta.add(key, payload.get(key));
            }
        }
        JsonObject user = users.computeIfAbsent(userId, id -> {
            JsonObject created = new JsonObject();
            created.add("levelUps", new JsonArray());
            created.add("purchases", new JsonArray());
            return created;
        });
        synchronized (user) {
            if (completed) {
                purchase.add("userLevel", userMeta != null ? userMeta.get("userLevel") : null);
                user.getAsJsonArray("purchases").add(purchase);
            } else {
                user.add("userMeta", userMeta);
            }
            if (levelUp != null) {
                user.getAsJsonArray("levelUps").add(levelUp);
            }
            JsonObject response = GatewayServer.success();
            response.add("user", user.deepCopy());
            return response;
        }
    }

    /** What it keeps, by user, as its console shows it. */
    public String report() {
        JsonObject report = new JsonObject();
        users.forEach((userId, user) -> {
            synchronized (user) {
                report.add(userId, user.deepCopy());
            }
        });
        return report.toString();
    }
}
