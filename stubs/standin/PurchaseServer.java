/*
 * Part of the stand-in server (GatewayServer): the IAP SDK's purchase server (the "mobill" API),
 * which is not rebuilt here. It answers on the server's plain HTTP port, under /sdk/..., the
 * requests that the SDK's mobill client sends: products of the app (GET products/STORE, in use or
 * all), reserve/STORE, verify/STORE (a reserved purchase with the store's receipt), payment/STORE
 * (an unreserved purchase with its receipt), payments/change (the SDK marks a verified purchase
 * VERIFY_COMPLETED), payments/consumable2 (the user's consumable purchases that the game has not
 * consumed yet), payments/activePurchaseList (the user's verified non-consumable purchases),
 * payments/userSubscriptions (the user's subscriptions with their status), paymentLogs/write, and
 * /v1/service/consume (the game consumes a purchase). It answers from what each request carries
 * and from its own state: the apps and items that the run registers as a console operator would,
 * and the reservations and purchases that the requests made (a purchase keeps the Gamebase payload
 * that its reserve sent). Each request must carry the app key and request time headers and the
 * signature that the server recomputes from them (HMAC-SHA256 of the URL, and of the body for a
 * POST, keyed by the app key, the time and its UTC hour, minute and second, rotated by the
 * day-hour offset); a request with a wrong or missing one is refused.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PurchaseServer {
    static final int INVALID_APP = 5001, INVALID_USER = 5002, INVALID_PRODUCT = 5003, INVALID_RECEIPT = 5005,
            INVALID_SIGNATURE = 5006, PRODUCT_NOT_FOUND = 5009, PAYMENT_NOT_FOUND = 5010, ALREADY_CONSUMED = 5011;

    /** What each request that reached it asked for, and how it was answered, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The payment logs that the SDK wrote. */
    public final List<JsonObject> paymentLogs = new CopyOnWriteArrayList<>();
    /** The package name of each registered app key. */
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    /** The items of each app key, by product id. */
    private final Map<String, Map<String, JsonObject>> items = new ConcurrentHashMap<>();
    /** The reservations by payment sequence (with the app key, user id and price they were made with). */
    private final Map<String, JsonObject> reservations = new ConcurrentHashMap<>();
    /** The verified purchases by access token, with their app key and status. */
    private final Map<String, JsonObject> purchases = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong(1000);

    /** Registers an app key and the package name of its app. */
    public void app(String appKey, String packageName) {
        apps.put(appKey, packageName);
        items.putIfAbsent(appKey, new ConcurrentHashMap<String, JsonObject>());
    }

    /** Registers (or replaces) an item of the app: CONSUMABLE, NON_CONSUMABLE, AUTO_RENEWABLE, ... */
    public void item(String appKey, String productId, String productType, String name, boolean inUse) {
        JsonObject item = new JsonObject();
        item.addProperty("productId", productId);
        item.addProperty("productSeq", String.valueOf(sequence.incrementAndGet()));
        item.addProperty("productType", productType);
        item.addProperty("productName", name);
        item.addProperty("usingStatus", inUse ? "USE" : "NOT_USE");
        items.computeIfAbsent(appKey, k -> new ConcurrentHashMap<String, JsonObject>()).put(productId, item);
    }

    /** Its answer to a request under /sdk or /v1/service, or null for a request that is not for it. */
    MockResponse answer(RecordedRequest request, String base) {
        List<String> path = request.getRequestUrl().pathSegments();
        boolean sdk = path.size() >= 3 && path.get(0).equals("sdk");
        boolean service = path.size() == 3 && path.get(1).equals("service") && path.get(2).equals("consume");
        if (!sdk && !service) {
            return null;
        }
        String api = sdk ? String.join("/", path.subList(2, path.size())) : "service/consume";
        String appKey = request.getHeader("X-NHN-TCIAP-AppKey");
        String body = "POST".equals(request.getMethod()) ? request.getBody().readUtf8() : null;
        JsonObject answer;
        if (appKey == null || !apps.containsKey(appKey)) {
            answer = failure(INVALID_APP, "The app key is not registered.");
        } else if (!signed(request, base + request.getPath() + (body != null ? body : ""), appKey)) {
            answer = failure(INVALID_SIGNATURE, "The signature does not match the request.");
        } else {
            JsonObject sent = body != null && !body.isEmpty() ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            answer = answer(api, appKey, sent, request.getRequestUrl().queryParameter("target"));
        }
        JsonObject header = answer.getAsJsonObject("header");
        requests.add(request.getMethod() + " " + api + ": " + (header.get("isSuccessful").getAsBoolean()
                ? "ok" : header.get("resultCode").getAsInt() + " " + header.get("resultMessage").getAsString()));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    private JsonObject answer(String api, String appKey, JsonObject sent, String target) {
        String head = api.split("/")[0];
        switch (head) {
            case "products":
                return products(appKey, "USE".equals(target));
            case "reserve":
                return reserve(appKey, sent);
            case "verify":
                return verify(appKey, sent);
            case "payment":
                return payment(appKey, sent);
            case "paymentLogs":
                paymentLogs.add(sent);
                return result(null);
            case "service":
                return status(appKey, sent, "CONSUMED");
            case "payments":
                String what = api.substring("payments/".length());
                if (what.equals("change")) {
                    return status(appKey, sent, string(sent, "status"));
                }
                return list(appKey, what, string(sent, "userKey"), sent.has("includeExpired") && sent.get("includeExpired").getAsBoolean());
            default:
                return failure(404, "The purchase server has no API " + api + ".");
        }
    }

    private JsonObject products(String appKey, boolean inUseOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items.get(appKey).values()) {
            if (!inUseOnly || "USE".equals(string(item, "usingStatus"))) {
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("appSeq", apps.get(appKey).hashCode() & 0xffff);
        result.addProperty("appId", apps.get(appKey));
        result.addProperty("appUsingStatus", "USE");
        result.add("productList", list);
        return result(result);
    }

    private JsonObject reserve(String appKey, JsonObject sent) {
        JsonObject item = items.get(appKey).get(string(sent, "productId"));
        if (item == null || !"USE".equals(string(item, "usingStatus"))) {
            return failure(PRODUCT_NOT_FOUND, "The product is not registered or not in use.");
        }
        if (string(sent, "userKey") == null) {
            return failure(INVALID_USER, "The user key is missing.");
        }
        JsonObject reservation = new JsonObject();
        reservation.addProperty("productId", string(item, "productId"));
        reservation.addProperty("marketId", "GG");
        reservation.addProperty("appId", apps.get(appKey));
        reservation.addProperty("paymentSeq", "2026" + sequence.incrementAndGet());
        reservation.addProperty("userKey", Integer.toHexString(string(sent, "userKey").hashCode()));
        reservation.addProperty("registerTimeMillis", System.currentTimeMillis());
        reservation.addProperty("accessToken", UUID.randomUUID().toString());
        JsonObject kept = reservation.deepCopy();
        kept.addProperty("appKey", appKey);
        kept.add("userId", sent.get("userKey"));
        kept.add("price", sent.get("price"));
        kept.add("currency", sent.get("currency"));
        kept.add("developerPayload", sent.get("developerPayload"));
        if (sent.has("gamebasePayload")) {
            kept.add("gamebasePayload", sent.get("gamebasePayload"));
        }
        reservations.put(string(reservation, "paymentSeq"), kept);
        return result(reservation);
    }

    private JsonObject verify(String appKey, JsonObject sent) {
        JsonObject reservation = reservations.get(String.valueOf(string(sent, "paymentSeq")));
        if (reservation == null || !appKey.equals(string(reservation, "appKey"))) {
            return failure(PAYMENT_NOT_FOUND, "No reservation has this payment sequence.");
        }
        JsonObject receipt = receipt(sent, string(reservation, "productId"));
        if (receipt == null) {
            return failure(INVALID_RECEIPT, "The receipt is not a purchase of the reserved product.");
        }
        for (JsonObject purchase : purchases.values()) {
            if (string(sent, "paymentSeq").equals(string(purchase, "paymentSeq"))) {
                return result(shown(purchase));
            }
        }
        return result(shown(purchase(appKey, reservation, receipt)));
    }

    private JsonObject payment(String appKey, JsonObject sent) {
        JsonObject item = items.get(appKey).get(string(sent, "productId"));
        if (item == null) {
            return failure(INVALID_PRODUCT, "The product is not registered.");
        }
        JsonObject receipt = receipt(sent, string(item, "productId"));
        if (receipt == null) {
            return failure(INVALID_RECEIPT, "The receipt is not a purchase of the product.");
        }
        JsonObject unreserved = new JsonObject();
        unreserved.addProperty("productId", string(item, "productId"));
        unreserved.addProperty("paymentSeq", "2026" + sequence.incrementAndGet());
        unreserved.add("userId", sent.get("userKey"));
        unreserved.add("price", sent.get("price"));
        unreserved.add("currency", sent.get("currency"));
        return result(shown(purchase(appKey, unreserved, receipt)));
    }

    /** The store's receipt that the request carries, if it is a purchase of the product. */
    private static JsonObject receipt(JsonObject sent, String productId) {
        try {
            JsonObject receipt = JsonParser.parseString(string(sent, "receipt")).getAsJsonObject();
            return productId.equals(string(receipt, "productId")) && string(receipt, "purchaseToken") != null ? receipt : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject purchase(String appKey, JsonObject from, JsonObject receipt) {
        JsonObject item = items.get(appKey).get(string(from, "productId"));
        long now = System.currentTimeMillis();
        JsonObject purchase = new JsonObject();
        purchase.addProperty("channel", "GF");
        purchase.addProperty("appId", apps.get(appKey));
        purchase.addProperty("marketId", "GG");
        purchase.add("userId", from.get("userId"));
        purchase.add("paymentSeq", from.get("paymentSeq"));
        purchase.add("productId", item.get("productId"));
        purchase.add("productSeq", item.get("productSeq"));
        purchase.add("productType", item.get("productType"));
        purchase.add("paymentId", receipt.get("orderId"));
        purchase.add("originalPaymentId", receipt.get("orderId"));
        purchase.addProperty("accessToken", UUID.randomUUID().toString());
        purchase.add("price", from.get("price"));
        purchase.add("currency", from.get("currency"));
        purchase.addProperty("purchaseTimeMillis", now);
        // Every subscription here expires 30 days after purchase and is never renewed, unlike
        // store subscriptions, whose expiry follows the product's billing period and moves on at
        // each renewal.
        purchase.addProperty("expiryTimeMillis", string(item, "productType").contains("AUTO_RENEWABLE") ? now + 30L * 86400000L : 0L);
        purchase.add("developerPayload", from.get("developerPayload"));
        if (from.has("gamebasePayload")) {
            purchase.add("gamebasePayload", from.get("gamebasePayload"));
        }
        JsonObject kept = purchase.deepCopy();
        kept.addProperty("appKey", appKey);
        kept.addProperty("status", "VERIFIED");
        purchases.put(string(purchase, "accessToken"), kept);
        return kept;
    }

    private JsonObject status(String appKey, JsonObject sent, String status) {
        JsonObject purchase = purchases.get(String.valueOf(string(sent, "accessToken")));
        if (purchase == null || !appKey.equals(string(purchase, "appKey"))) {
            return failure(PAYMENT_NOT_FOUND, "No purchase has this access token.");
        }
        if ("CONSUMED".equals(string(purchase, "status"))
                || (status.equals(string(purchase, "status")) && !"CONSUMED".equals(status))) {
            return failure(ALREADY_CONSUMED, "The purchase is already " + string(purchase, "status") + ".");
        }
        purchase.addProperty("status", status);
        return result(null);
    }

    private JsonObject list(String appKey, String what, String userId, boolean includeExpired) {
        if (!what.equals("consumable2") && !what.equals("activePurchaseList") && !what.equals("userSubscriptions")) {
            return failure(404, "The purchase server has no API payments/" + what + ".");
        }
        JsonArray list = new JsonArray();
        for (JsonObject purchase : purchases.values()) {
            if (!appKey.equals(string(purchase, "appKey")) || userId == null || !userId.equals(string(purchase, "userId"))) {
                continue;
            }
            String type = string(purchase, "productType");
            boolean subscription = type.contains("AUTO_RENEWABLE");
            boolean expired = subscription && purchase.get("expiryTimeMillis").getAsLong() < System.currentTimeMillis();
            if (what.equals("consumable2") && type.startsWith("CONSUMABLE")
                    && "VERIFY_COMPLETED".equals(string(purchase, "status"))) {
                list.add(shown(purchase));
            } else if (what.equals("activePurchaseList") && !type.equals("CONSUMABLE") && !expired) {
                list.add(shown(purchase));
            } else if (what.equals("userSubscriptions") && subscription && (includeExpired || !expired)) {
                JsonObject status = shown(purchase);
                status.addProperty("referenceStatus", expired ? "EXPIRED" : "PURCHASED");
                list.add(status);
            }
        }
        return result(list);
    }

    /** The user's verified purchase with the payment sequence (its sequence, product, price, currency), or null. */
    JsonObject paid(String userId, String paymentSeq) {
        for (JsonObject purchase : purchases.values()) {
            if (paymentSeq.equals(string(purchase, "paymentSeq")) && userId.equals(string(purchase, "userId"))) {
                JsonObject paid = new JsonObject();
                for (String key : new String[]{"paymentSeq", "productId", "price", "currency"}) {
                    paid.add(key, purchase.get(key));
                }
                return paid;
            }
        }
        return null;
    }

    /** A purchase as the server shows it, without its own bookkeeping. */
    private static JsonObject shown(JsonObject kept) {
        JsonObject shown = kept.deepCopy();
        shown.remove("appKey");
        shown.remove("status");
        return shown;
    }

    /** Whether the request carries the signature that the server computes for it with the app key. */
    private static boolean signed(RecordedRequest request, String signedText, String appKey) {
        String time = request.getHeader("X-NHN-TCIAP-Requested");
        String signature = request.getHeader("X-NHN-TCIAP-Signature");
        if (time == null || signature == null) {
            return false;
        }
        try {
            long now = Long.parseLong(time);
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(now);
            String key = appKey + now + (utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) + utc.get(Calendar.SECOND));
            int offset = Math.abs(utc.get(Calendar.DAY_OF_MONTH) - utc.get(Calendar.HOUR_OF_DAY)) % key.length();
            boolean left = utc.get(Calendar.MINUTE) - utc.get(Calendar.SECOND) < 0;
            key = left ? key.substring(offset) + key.substring(0, offset)
                    : key.substring(key.length() - offset) + key.substring(0, key.length() - offset);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal(signedText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(expected).equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(JsonElement result) {
        JsonObject answer = GatewayServer.success();
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("isSuccessful", false);
        header.addProperty("resultCode", code);
        header.addProperty("resultMessage", message);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        return answer;
    }
}
