/*
 * Part of the stand-in server (GatewayServer): the push SDK's push server, which is not rebuilt
 * here. On the server's plain HTTP port it answers, under /push/v2.3/appkeys/APPKEY/:
 * POST tokens (register the token that the body carries, replacing its oldToken), GET and DELETE
 * tokens/TOKEN?pushType=TYPE (query or unregister a registered token of that push type; one that
 * is not registered gets 40401), GET, POST, PUT and DELETE uids/UID/tag-ids[?tagIds=A,B] (the
 * user's tags: read, add, set, remove the listed ones or all), and POST events?pushType=TYPE (a
 * delivery receipt). Each answer has the header the SDK reads and, for a token query, the token
 * as registered, with when it registered it (registeredDateTime); for tags, the user's tags after
 * the request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PushServer {
    /** What each request that reached it did, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The delivery receipts received, each with its app key and push type. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** Per app key, the registered tokens by token. */
    private final Map<String, Map<String, JsonObject>> tokens = new ConcurrentHashMap<>();
    /** Per app key and user id ("APPKEY/UID"), the user's tags. */
    private final Map<String, Set<String>> tags = new ConcurrentHashMap<>();

    /** The registered token of the app key, or null. */
    public JsonObject token(String appKey, String token) {
        return tokens.getOrDefault(appKey, Map.of()).get(token);
    }

    /** Its answer to a request on its path, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (path.size() < 5 || !path.get(0).equals("push") || !path.get(1).equals("v2.3") || !path.get(2).equals("appkeys")) {
            return null;
        }
        String appKey = path.get(3);
        String method = request.getMethod();
        String body = request.getBody().readUtf8();
        Map<String, JsonObject> registered = tokens.computeIfAbsent(appKey, key -> new ConcurrentHashMap<>());
        JsonObject answer;
        if (path.get(4).equals("tokens") && path.size() == 5 && method.equals("POST")) {
            answer = register(appKey, registered, JsonParser.parseString(body).getAsJsonObject());
        } else if (path.get(4).equals("tokens") && path.size() == 6) {
            String token = path.get(5);
            JsonObject record = registered.get(token);
            if (record == null || !record.get("pushType").getAsString().equals(url.queryParameter("pushType"))) {
                requests.add(method + " token " + token + ": not registered");
                answer = GatewayServer.failure(40401, "The token is not registered.");
            } else if (method.equals("DELETE")) {
                registered.remove(token);
                requests.add("unregistered token " + token);
                answer = GatewayServer.success();
            } else {
                requests.add("queried token " + token);
                answer = GatewayServer.success();
                answer.add("token", record.deepCopy());
            }
        } else if (path.get(4).equals("uids") && path.size() == 7 && path.get(6).equals("tag-ids")) {
            answer = tags(appKey + "/" + path.get(5), method, body, url.queryParameter("tagIds"));
        } else if (path.get(4).equals("events") && method.equals("POST")) {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            event.addProperty("appKey", appKey);
            event.addProperty("pushType", url.queryParameter("pushType"));
            events.add(event);
            requests.add("received " + event.get("event").getAsString() + " event");
            answer = GatewayServer.success();
        } else {
            answer = GatewayServer.failure(40400, "No API " + method + " " + url.encodedPath());
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    private JsonObject register(String appKey, Map<String, JsonObject> registered, JsonObject request) {
        if (!request.has("token") || !request.has("pushType") || !request.has("uid")) {
            requests.add("register without token, push type or uid");
            return GatewayServer.failure(40000, "token, pushType and uid are required.");
        }
        String token = request.get("token").getAsString();
        if (request.has("oldToken")) {
            registered.remove(request.get("oldToken").getAsString());
        }
        JsonObject record = request.deepCopy();
        record.remove("oldToken");
        record.addProperty("registeredDateTime", Instant.now().toString());
        registered.put(token, record);
        requests.add("registered token " + token + " of " + request.get("uid").getAsString() + " for " + appKey);
        return GatewayServer.success();
    }

    private JsonObject tags(String user, String method, String body, String listed) {
        Set<String> userTags = tags.computeIfAbsent(user, key -> new TreeSet<>());
        synchronized (userTags) {
            Set<String> given = new TreeSet<>();
            if (!body.isEmpty()) {
                for (JsonElement tag : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("tagIds")) {
                    given.add(tag.getAsString());
                }
            }
            switch (method) {
                case "POST":
                    userTags.addAll(given);
                    break;
                case "PUT":
                    userTags.clear();
                    userTags.addAll(given);
                    break;
                case "DELETE":
                    if (listed == null) {
                        userTags.clear();
                    } else {
                        userTags.removeAll(List.of(listed.split(",")));
                    }
                    break;
                default:
                    break;
            }
            requests.add(method + " tags of " + user + ": " + userTags);
            JsonObject answer = GatewayServer.success();
            JsonArray tagIds = new JsonArray();
            userTags.forEach(tagIds::add);
            answer.add("tagIds", tagIds);
            return answer;
        }
    }
}
