/*
 * Part of the stand-in gateway (GatewayServer): the terms that the operator registers (their
 * sequence, version, page and contents) and the agreements that users send. It answers queryTerms
 * and updateTerms from them and from what each request carries, and tells the launching answer
 * whether the terms page is to be shown: until the logged-in user has agreed to these terms. Its
 * terms page lists the contents, with links that agree to all of them or to the required ones only,
 * and that give the push agreement (DAY, NIGHT or ALL) of the push contents that they agree to.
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
    /** The agreements by user and terms sequence ("USER_ID SEQ"): for each content, agreed or not. */
    private final Map<String, JsonObject> agreements = new ConcurrentHashMap<>();

    /**
     * Registers the terms, as the console does: each content is a name, with "*" at its end when
     * it must be agreed to, and ":DAY", ":NIGHT" or ":ALL" after that for a push content (the
     * advertising pushes of the day, the night or both that its agreement gives).
     */
    public void set(int termsSeq, String termsVersion, String url, String... contents) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < contents.length; i++) {
            JsonObject content = new JsonObject();
            String[] words = contents[i].split(":");
            content.addProperty("termsContentSeq", i + 1);
            content.addProperty("name", words[0].replace("*", ""));
            content.addProperty("required", words[0].endsWith("*"));
            if (words.length > 1) {
                content.addProperty("agreePush", words[1]);
            }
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
            service.addProperty("showTermsFlag", !agreements.containsKey(userId + " " + current.get("termsSeq")));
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
            for (JsonElement content : payload.getAsJsonArray("contents")) {
                agreed.add(content.getAsJsonObject().get("termsContentSeq").getAsString(), content.getAsJsonObject().get("agreed"));
            }
            agreements.put(userId + " " + current.get("termsSeq"), agreed);
            return GatewayServer.success();
        }
        JsonObject answer = current.deepCopy();
        answer.remove("url");
        answer.add("termsCountryType", parameters.get("deviceCountryCode"));
        JsonObject agreed = agreements.get(userId + " " + current.get("termsSeq"));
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
                + link("Agree to all", current, all) + link("Agree to the required only", current, required)
                + "</body></html>";
    }

    private static JsonObject agreement(JsonObject content, boolean agreed) {
        JsonObject agreement = new JsonObject();
        agreement.add("termsContentSeq", content.get("termsContentSeq"));
        agreement.addProperty("agreed", agreed);
        return agreement;
    }

    /**
     * A link to the SDK's terms scheme, which closes the page with these agreements and, when they
     * agree to push contents, the push agreement that they give: DAY, NIGHT or ALL.
     */
    private static String link(String text, JsonObject terms, JsonArray contents) {
        JsonObject query = new JsonObject();
        query.add("contents", contents);
        boolean day = false;
        boolean night = false;
        for (int i = 0; i < contents.size(); i++) {
            JsonElement push = terms.getAsJsonArray("contents").get(i).getAsJsonObject().get("agreePush");
            if (push != null && contents.get(i).getAsJsonObject().get("agreed").getAsBoolean()) {
                day |= !push.getAsString().equals("NIGHT");
                night |= !push.getAsString().equals("DAY");
            }
        }
        String agreePush = day && night ? "ALL" : day ? "DAY" : night ? "NIGHT" : null;
        return "<p><a href=\"gamebase://termsclose?termsseq=" + terms.get("termsSeq").getAsInt()
                + "&amp;termsversion=" + terms.get("termsVersion").getAsString() + (agreePush != null ? "&amp;agreepush=" + agreePush : "")
                + "&amp;showtermsflag=false&amp;queryterms=" + URLEncoder.encode(query.toString(), StandardCharsets.UTF_8)
                + "\">" + text + "</a></p>";
    }
}
