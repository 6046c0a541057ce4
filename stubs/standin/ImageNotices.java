/*
 * Part of the stand-in gateway (GatewayServer), standing in for the image notice service of the
 * SDK's gateway and its console: the image notices that an operator registers for the app, either
 * popups (one image page after another) or one rolling notice (its pages turn in one view), each
 * page with its image (path and size) and what a click on it does (a URL opens in the web view, any
 * other scheme goes to the game), and the time after which the user's "don't show today" ends. It
 * answers getImageNotices from them and from what the request carries (the app and the display
 * language, which the notice pages take), in the shape that SolvaLixInfo parses. Its notice pages
 * (page()) show the image's path with links to the SDK's schemes: a click on the image, "don't
 * show today" and close.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ImageNotices {
    /** The height (dp) of the notice pages' footer, where "don't show today" and close are. */
    private static final int FOOTER_HEIGHT = 40;

    private String type;
    private long rollingId;
    private Long nextPopupTime;
    private final List<JsonObject> pages = new ArrayList<>();
    private long lastId;

    /**
     * The operator registers the notices, replacing the ones before: the type (popup or rolling;
     * none removes them), the seconds from now after which "don't show today" ends (0 for no end
     * time), and for each page three words: the image path, its size (WIDTHxHEIGHT) and what a click
     * does (an http or https URL opens it, another scheme goes to the game, "-" nothing). Returns the
     * ids given to the rolling notice and the pages.
     */
    public synchronized String register(String type, int hideSeconds, String[] pageWords) {
        pages.clear();
        this.type = type.equals("none") ? null : type.toUpperCase();
        nextPopupTime = hideSeconds > 0 ? System.currentTimeMillis() + hideSeconds * 1000L : null;
        rollingId = "ROLLING".equals(this.type) ? ++lastId : 0;
        StringBuilder ids = new StringBuilder(this.type == null ? "none" : rollingId != 0 ? "ROLLING " + rollingId + ":" : this.type + ":");
        for (int i = 0; i + 2 < pageWords.length; i += 3) {
            String[] size = pageWords[i + 1].split("x");
            JsonObject imageInfo = new JsonObject();
            imageInfo.addProperty("width", Integer.parseInt(size[0]));
            imageInfo.addProperty("height", Integer.parseInt(size[1]));
            String click = pageWords[i + 2];
            JsonObject page = new JsonObject();
            page.addProperty("solvaLixId", ++lastId);
            page.addProperty("imagePath", pageWords[i]);
            page.add("imageInfo", imageInfo);
            if (!click.equals("-")) {
                page.addProperty("clickType", click.matches("(?i)https?:.*") ? "openUrl" : "custom");
                page.addProperty("clickScheme", encode(click));
            }
            pages.add(page);
            ids.append(" page ").append(lastId).append(' ').append(pageWords[i]);
        }
        return ids.toString();
    }

    /**
     * The answer to getImageNotices: the registered notices, with the request's app and language,
     * on the gateway's pages under base.
     */
    synchronized JsonObject answer(JsonObject request, JsonObject parameters, String base) {
        base += request.get("appId").getAsString() + "/";
        String language = parameters.has("displayLanguage") ? parameters.get("displayLanguage").getAsString() : "";
        boolean hasNotices = type != null && !pages.isEmpty();
        JsonObject info = new JsonObject();
        info.addProperty("hasSolvaLix", hasNotices);
        if (hasNotices) {
            info.addProperty("type", type);
            info.addProperty("footerHeight", FOOTER_HEIGHT);
            if (nextPopupTime != null) {
                info.addProperty("nextPopupTimeMillis", nextPopupTime);
            }
            JsonArray pageList = new JsonArray();
            for (JsonObject registered : pages) {
                JsonObject page = registered.deepCopy();
                // A popup's page is the notice page of its image; a rolling notice has one page
                // for all its images, whose clicks carry the image's id.
                page.addProperty("path", encode("popup?id=" + page.get("solvaLixId") + "&image=" + page.remove("imagePath").getAsString()
                        + "&lang=" + language));
                pageList.add(page);
            }
            info.add("pageList", pageList);
            if (rollingId != 0) {
                info.addProperty("rollingSolvaLixId", rollingId);
                info.addProperty("address", base + "rolling?id=" + rollingId + "&lang=" + language);
            } else {
                info.addProperty("address", base);
            }
        }
        JsonObject response = GatewayServer.success();
        response.addProperty("solvaLixWeb", info.toString());
        return response;
    }

    /**
     * A notice page: a popup's page (its image, "Open" if a click does something), or the rolling
     * page (a link on each image, which carries its id), with "Don't show today" and "Close".
     */
    synchronized String page(String name, String id) {
        StringBuilder links = new StringBuilder();
        for (JsonObject page : pages) {
            if (name.equals("rolling")) {
                links.append("<p><a href=\"gamebase://solvalix?action=click&amp;id=").append(page.get("solvaLixId"))
                        .append("\">").append(page.get("imagePath").getAsString()).append("</a></p>");
            } else if (page.get("solvaLixId").getAsString().equals(id)) {
                links.append("<p>").append(page.get("imagePath").getAsString()).append("</p>")
                        .append(page.has("clickScheme") ? "<p><a href=\"gamebase://solvalix?action=click\">Open</a></p>" : "");
            }
        }
        return "<html><body>" + links + "<p><a href=\"gamebase://solvalix?action=nevershowtoday\">Don't show today</a></p>"
                + "<p><a href=\"gamebase://dismiss\">Close</a></p></body></html>";
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
