/*
 * Part of the stand-in server (GatewayServer): the logger SDK's log collector, which is not
 * rebuilt here. It answers the logger's two HTTP APIs on the server's plain HTTP port:
 * POST /VERSION/log, a JSON array of logs, which it keeps (a run can read them) and answers in the
 * shape that LoggingResponse reads: a success header and, per log, a result matched by the log's
 * transactionID (a log without a project name or body is rejected); and
 * GET /VERSION/APPKEY/logsconf, the app key's settings in the shape that LogConfig reads, as the
 * run sets them as a console operator would (normal, session and crash logs on or off, the level,
 * type and duplicate filters), else the console's defaults (all logs on, no filter). It can be told
 * to fail the next request (HTTP 500), as a collector that is down.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class LogCollector {
    /** What happened to each request that reached it, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Every log that it received, as sent. */
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    /** The settings ("result" of the settings answer) of each app key that the run set. */
    private final Map<String, JsonObject> settings = new ConcurrentHashMap<>();
    private volatile boolean failNext;

    /** The next request that reaches the collector fails with HTTP 500. */
    public void fail() {
        failNext = true;
    }

    /**
     * Sets an app key's settings, as the console does, from options: log, session or crash =on|off
     * (that kind of log is collected or not), level=LEVEL|off (the level filter), types=T1,T2|off
     * (the type filter), duplicate=SECONDS|off (the duplicate filter and its window).
     */
    public JsonObject settings(String appKey, String... options) {
        JsonObject result = settings.computeIfAbsent(appKey, key -> defaults());
        JsonObject filter = result.getAsJsonObject("filter");
        for (String option : options) {
            String[] pair = option.split("=", 2);
            boolean off = pair[1].equals("off");
            switch (pair[0]) {
                case "log":
                case "session":
                case "crash":
                    result.getAsJsonObject(pair[0]).addProperty("enable", pair[1].equals("on"));
                    break;
                case "level":
                    filter.getAsJsonObject("logLevelFilter").addProperty("enable", !off);
                    if (!off) {
                        filter.getAsJsonObject("logLevelFilter").addProperty("logLevel", pair[1]);
                    }
                    break;
                case "types":
                    JsonArray types = new JsonArray();
                    for (String type : off ? new String[0] : pair[1].split(",")) {
                        types.add(type);
                    }
                    filter.getAsJsonObject("logTypeFilter").addProperty("enable", !off);
                    filter.getAsJsonObject("logTypeFilter").add("logType", types);
                    break;
                case "duplicate":
                    filter.getAsJsonObject("logDuplicateFilter").addProperty("enable", !off);
                    if (!off) {
                        filter.getAsJsonObject("logDuplicateFilter").addProperty("expiredTime", Long.parseLong(pair[1]));
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown collector setting: " + option);
            }
        }
        return result;
    }

    /** Its answer to a request on its paths, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        boolean isLogs = path.size() == 2 && path.get(1).equals("log") && "POST".equals(request.getMethod());
        boolean isSettings = path.size() == 3 && path.get(2).equals("logsconf") && "GET".equals(request.getMethod());
        if (!isLogs && !isSettings) {
            return null;
        }
        if (failNext) {
            failNext = false;
            requests.add("failed " + request.getMethod() + " " + url.encodedPath() + " (HTTP 500)");
            return new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Internal Server Error");
        }
        JsonObject answer = isLogs ? logsAnswer(JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray())
                : settingsAnswer(path.get(1));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    private JsonObject logsAnswer(JsonArray sent) {
        JsonArray results = new JsonArray();
        int errors = 0;
        for (JsonElement element : sent) {
            JsonObject log = element.getAsJsonObject();
            logs.add(log);
            String missing = !has(log, "projectName") ? "project name" : !has(log, "body") ? "body" : null;
            JsonObject result = new JsonObject();
            result.addProperty("isSuccessful", missing == null);
            result.addProperty("resultCode", missing == null ? 0 : 400);
            result.addProperty("resultMessage", missing == null ? "Success" : "The log has no " + missing + ".");
            result.add("transactionID", log.get("transactionID"));
            results.add(result);
            errors += missing == null ? 0 : 1;
        }
        requests.add("got " + sent.size() + " log(s), " + errors + " rejected");
        JsonObject data = new JsonObject();
        data.addProperty("total", sent.size());
        data.addProperty("errors", errors);
        data.add("resultList", results);
        JsonObject body = new JsonObject();
        body.add("data", data);
        JsonObject answer = GatewayServer.success();
        answer.add("body", body);
        return answer;
    }

    private JsonObject settingsAnswer(String appKey) {
        requests.add("got a settings request for " + appKey);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("result", settings.getOrDefault(appKey, defaults()).deepCopy());
        return answer;
    }

    /** The console's settings of an app key that the run did not set: all logs on, no filter. */
    private static JsonObject defaults() {
        JsonObject result = new JsonObject();
        result.addProperty("api-version", "1.0.0");
        for (String kind : new String[]{"log", "session", "crash"}) {
            JsonObject section = new JsonObject();
            section.addProperty("enable", true);
            result.add(kind, section);
        }
        JsonObject networkInsights = new JsonObject();
        networkInsights.addProperty("enable", false);
        networkInsights.add("urls", new JsonArray());
        result.add("networkinsights", networkInsights);
        JsonObject level = new JsonObject();
        level.addProperty("enable", false);
        level.addProperty("logLevel", "DEBUG");
        JsonObject type = new JsonObject();
        type.addProperty("enable", false);
        type.add("logType", new JsonArray());
        JsonObject duplicate = new JsonObject();
        duplicate.addProperty("enable", false);
        duplicate.addProperty("expiredTime", 2);
        JsonObject filter = new JsonObject();
        filter.add("logLevelFilter", level);
        filter.add("logTypeFilter", type);
        filter.add("logDuplicateFilter", duplicate);
        result.add("filter", filter);
        return result;
    }

    private static boolean has(JsonObject log, String key) {
        return log.has(key) && !log.get(key).isJsonNull() && !log.get(key).getAsString().isEmpty();
    }
}
