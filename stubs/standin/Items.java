/*
 * Part of the stand-in gateway (GatewayServer), standing in for the gateway's purchase items as
 * the Gamebase console holds them: the app's IAP app key, and for each store its items (a Gamebase
 * product id mapped to the store's market item id, with its name and whether it is in use), as a
 * run sets them. The launching information carries the IAP app key and the stores; the item APIs
 * of the "iap-backend" product (getGamebaseProducts, getProductWithGamebaseProductId,
 * getProductsWithMarketItemId) are answered from the items of the request's store code; the items
 * not in use are the invalid products.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Items {
    private volatile String appKey;
    /** By store code, its items in the order the run gave them. */
    private final Map<String, List<JsonObject>> stores = new ConcurrentHashMap<>();

    /**
     * The IAP app key and the items of a store, replacing those before: each
     * GAMEBASE_PRODUCT_ID:MARKET_ITEM_ID:NAME, with ":off" for an item not in use. Returns what
     * the store holds then.
     */
    public String set(String appKey, String storeCode, String... items) {
        List<JsonObject> list = new ArrayList<>();
        for (String item : items) {
            String[] fields = item.split(":");
            JsonObject product = new JsonObject();
            product.addProperty("gamebaseProductId", fields[0]);
            product.addProperty("marketItemId", fields[1]);
            product.addProperty("gamebaseProductName", fields.length > 2 ? fields[2] : fields[0]);
            product.addProperty("isActive", fields.length <= 3 || !fields[3].equals("off"));
            list.add(product);
        }
        this.appKey = appKey;
        stores.put(storeCode, list);
        return list.toString();
    }

    /** The IAP app key and the stores of the app in the launching information. */
    void addTo(JsonObject launching) {
        if (appKey == null) {
            return;
        }
        JsonObject iap = new JsonObject();
        iap.addProperty("appKey", appKey);
        JsonObject tcProduct = new JsonObject();
        tcProduct.add("iap", iap);
        launching.add("tcProduct", tcProduct);
        JsonArray tcIap = new JsonArray();
        for (String storeCode : stores.keySet()) {
            JsonObject store = new JsonObject();
            store.addProperty("id", appKey + "-" + storeCode);
            store.addProperty("storeCode", storeCode);
            store.addProperty("storeAppId", appKey + "-" + storeCode);
            store.addProperty("name", storeCode);
            tcIap.add(store);
        }
        launching.add("tcIap", tcIap);
    }

    /** The answer to an item API of the request's store, or null for another API. */
    JsonObject answer(String apiId, JsonObject parameters) {
        List<JsonObject> items = stores.getOrDefault(GatewayServer.string(parameters, "storeCode"), new ArrayList<>());
        JsonObject response = GatewayServer.success();
        switch (apiId) {
            case "getGamebaseProducts":
                JsonArray products = new JsonArray();
                JsonArray invalidProducts = new JsonArray();
                for (JsonObject item : items) {
                    (item.get("isActive").getAsBoolean() ? products : invalidProducts).add(item);
                }
                response.add("products", products);
                response.add("invalidProducts", invalidProducts);
                return response;
            case "getProductWithGamebaseProductId":
                String gamebaseProductId = GatewayServer.string(parameters, "gamebaseProductId");
                for (JsonObject item : items) {
                    if (item.get("gamebaseProductId").getAsString().equals(gamebaseProductId)) {
                        if (!item.get("isActive").getAsBoolean()) {
                            return GatewayServer.failure(-4001001, "The product '" + gamebaseProductId + "' is not in use.");
                        }
                        response.add("product", item);
                        return response;
                    }
                }
                return GatewayServer.failure(-4041001, "No product '" + gamebaseProductId + "'.");
            case "getProductsWithMarketItemId":
                String marketItemId = GatewayServer.string(parameters, "marketItemId");
                JsonArray matching = new JsonArray();
                for (JsonObject item : items) {
                    if (item.get("marketItemId").getAsString().equals(marketItemId)) {
                        matching.add(item);
                    }
                }
                response.add("products", matching);
                return response;
            default:
                return null;
        }
    }
}
