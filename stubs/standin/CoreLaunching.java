/*
 * Part of the stand-in server (GatewayServer): the CynoVio core's launching API, which is not
 * rebuilt here. It answers GET /launching/VERSION/appkeys/APPKEY/configurations?subKey=launching.
 * API_VERSION.PROJECT_ID on the server's plain HTTP port with the launching settings of the project
 * that the subKey names, in the shape that LaunchingResponse and LaunchingInfo2 read
 * (settings.ToastCore: the feature and legacy policies, each on or off with its excluded types and
 * fields, and whether optional policies are on), as the run registers them as a console operator
 * would; a project that the run did not register gets the unregistered-project failure (90404).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class CoreLaunching {
    /** What each request that reached it asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The ToastCore settings of each project that the run registered. */
    private final Map<String, JsonObject> projects = new ConcurrentHashMap<>();

    /**
     * Registers a project or changes its settings, from options: feature or legacy=on|off (the
     * policy is on or off), fields=F1,F2|off and types=T1,T2|off (the feature policy's excluded
     * fields and log types), optional=on|off (optional policies are on or off). A new project has
     * the feature policy on, nothing excluded and optional policies off.
     */
    public JsonObject project(String projectId, String... options) {
        JsonObject settings = projects.computeIfAbsent(projectId, key -> newProject());
        JsonObject feature = settings.getAsJsonObject("feature");
        for (String option : options) {
            String[] pair = option.split("=", 2);
            boolean on = pair[1].equals("on");
            switch (pair[0]) {
                case "feature":
                case "legacy":
                    settings.getAsJsonObject(pair[0]).addProperty("enable", on);
                    break;
                case "fields":
                case "types":
                    JsonArray values = new JsonArray();
                    for (String value : pair[1].equals("off") ? new String[0] : pair[1].split(",")) {
                        values.add(value);
                    }
                    feature.add(pair[0].equals("fields") ? "excludeFields" : "excludeTypes", values);
                    break;
                case "optional":
                    settings.addProperty("enableOptionalPolicy", on);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown launching setting: " + option);
            }
        }
        return settings;
    }

    /** Its answer to a request on its path, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        String subKey = url.queryParameter("subKey");
        if (path.size() != 5 || !path.get(0).equals("launching") || !path.get(4).equals("configurations") || subKey == null) {
            return null;
        }
        String projectId = subKey.substring(subKey.lastIndexOf('.') + 1);
        JsonObject settings = projects.get(projectId);
        requests.add("got a launching request for " + projectId + (settings == null ? " (not registered)" : ""));
        JsonObject answer;
        if (settings == null) {
            answer = GatewayServer.failure(90404, "The project " + projectId + " is not registered.");
        } else {
            JsonObject allSettings = new JsonObject();
            allSettings.add("ToastCore", settings.deepCopy());
            JsonObject launching = new JsonObject();
            launching.add("settings", allSettings);
            answer = GatewayServer.success();
            answer.add("launching", launching);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    private static JsonObject newProject() {
        JsonObject settings = new JsonObject();
        for (String name : new String[]{"feature", "legacy"}) {
            JsonObject policy = new JsonObject();
            policy.addProperty("enable", name.equals("feature"));
            policy.add("excludeTypes", new JsonArray());
            policy.add("excludeGroups", new JsonArray());
            policy.add("excludeFields", new JsonArray());
            settings.add(name, policy);
        }
        settings.addProperty("enableOptionalPolicy", false);
        return settings;
    }
}
