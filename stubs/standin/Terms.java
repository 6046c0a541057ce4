/*
 * Part of the stand-in gateway (GatewayServer): the terms that the operator registers (their
 * sequence, version, page and contents) and the agreements that users send. It answers queryTerms
 * and updateTerms from them and from what each request carries, and tells the launching answer
 * whether the terms page is to be shown: until the logged-in user has agreed to these terms. Its
 * terms page lists the contents, with links that agree to all of them or to the required ones only.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Terms {
    private volatile JsonObject terms;
    /** A user's agreements: the terms sequence agreed to and, for each content, agreed or not. */
    private final Map<String, JsonObject> agreements = new ConcurrentHashMap<>();

    /**
     * Registers the terms, as the console does: each content is a name, with "*" at its end when
     * it must be agreed to.
     */
    public void set(int termsSeq, String termsVersion, String url, String... contents) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < contents.length; i++) {
            JsonObject content = new JsonObject();
            content.addProperty("termsContentSeq", i + 1);
            content.addProperty("name", contents[i].replace("*", ""));
            content.addProperty("required", contents[i].endsWith("*"));
            content.addProperty("node1DepthPosition", i + 1);
            content.addProperty("node2DepthPosition", -1);
            list.add(content);
        }
        JsonObject registered = new JsonObject();
        registered.addProperty("termsSeq", termsSeq);
        registered.addProperty("termsVersion", termsVersion);
        registered.addProperty("url", url);
        registered.add("contents", list);
        terms = registered;
    }

    /** The registered terms' version, or null while none are registered. */
    String version() {
        JsonObject current = terms;
        return current == null ? null : current.get("termsVersion").getAsString();
    }

    /** launching.app.termsService for the user (empty when none is logged in). */
    JsonObject service(String userId) {
        JsonObject service = new JsonObject();
        JsonObject current = terms;
        if (current != null) {
            JsonObject agreed = agreements.get(userId);
            service.addProperty("showTermsFlag", agreed == null || !agreed.get("termsSeq").equals(current.get("termsSeq")));
            service.add("termsUrl", current.get("url"));
        }
        return service;
    }

    /** The answer to queryTerms or updateTerms, or null for another API. */
    JsonObject answer(String apiId, JsonObject parameters, JsonObject payload) {
        if (!apiId.equals("queryTerms") && !apiId.equals("updateTerms")) {
            return null;
        }
        JsonObject current = terms;
        if (current == null) {
            return GatewayServer.failure(-4001108, "No terms are registered in the console.");
        }
        String userId = parameters.has("userId") ? parameters.get("userId").getAsString() : "";
        if (apiId.equals("updateTerms")) {
            if (!parameters.get("termsSeq").equals(current.get("termsSeq"))) {
                return GatewayServer.failure(-4001106, "Terms " + parameters.get("termsSeq") + " are not registered.");
            }
            JsonObject agreed = new JsonObject();
            agreed.add("termsSeq", current.get("termsSeq"));
            for (JsonElement content : payload.getAsJsonArray("contents")) {
                agreed.add(content.getAsJsonObject().get("termsContentSeq").getAsString(), content.getAsJsonObject().get("agreed"));
            }
            agreements.put(userId, agreed);
            return GatewayServer.success();
        }
        JsonObject answer = current.deepCopy();
        answer.remove("url");
        answer.add("termsCountryType", parameters.get("deviceCountryCode"));
        JsonObject agreed = agreements.get(userId);
        for (JsonElement content : answer.getAsJsonArray("contents")) {
            JsonElement mine = agreed == null ? null : agreed.get(content.getAsJsonObject().get("termsContentSeq").getAsString());
            content.getAsJsonObject().addProperty("agreed", mine != null && mine.getAsBoolean());
        }
        JsonObject response = GatewayServer.success();
        response.add("terms", answer);
        return response;
    }

    /** The terms page (null while none are registered). */
    String page() {
        JsonObject current = terms;
        if (current == null) {
            return null;
        }
        StringBuilder list = new StringBuilder();
        JsonArray all = new JsonArray();
        JsonArray required = new JsonArray();
        for (JsonElement content : current.getAsJsonArray("contents")) {
            JsonObject item = content.getAsJsonObject();
            list.append("<li>").append(item.get("name").getAsString())
                    .append(item.get("required").getAsBoolean() ? " (required)" : "").append("</li>");
            all.add(agreement(item, true));
            required.add(agreement(item, item.get("required").getAsBoolean()));
        }
        return "<html><body><h1>Terms " + current.get("termsVersion").getAsString() + "</h1><ul>" + list + "</ul>"
                + link("Agree to all", current, all, "yes") + link("Agree to the required only", current, required, "no")
                + "</body></html>";
    }

    private static JsonObject agreement(JsonObject content, boolean agreed) {
        JsonObject agreement = new JsonObject();
        agreement.add("termsContentSeq", content.get("termsContentSeq"));
        agreement.addProperty("agreed", agreed);
        return agreement;
    }

    /** A link to the SDK's terms scheme, which closes the page with these agreements. */
    private static String link(String text, JsonObject terms, JsonArray contents, String agreePush) {
        JsonObject query = new JsonObject();
        query.add("contents", contents);
        return "<p><a href=\"gamebase://termsclose?termsseq=" + terms.get("termsSeq").getAsInt()
                + "&amp;termsversion=" + terms.get("termsVersion").getAsString() + "&amp;agreepush=" + agreePush
                + "&amp;showtermsflag=false&amp;queryterms=" + URLEncoder.encode(query.toString(), StandardCharsets.UTF_8)
                + "\">" + text + "</a></p>";
    }
}
