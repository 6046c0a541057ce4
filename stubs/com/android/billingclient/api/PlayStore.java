/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves: only
 * the members that the built files call. See PlayStore for what it answers.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store behind the stand-in BillingClient, one per process. It holds the products that a run or
 * test adds and the purchases that the user owns. It answers unpaid: a purchase flow ends with the
 * user's cancel, unless a test's own call to payNextPurchase() lets the next flow complete, with a
 * purchase of the product in the flow that carries the flow's obfuscated ids. Consume removes an
 * owned purchase; acknowledge marks it.
 */
public final class PlayStore {
    private static final Map<String, SkuDetails> products = new ConcurrentHashMap<>();
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private static volatile boolean payNext;

    private PlayStore() {
    }

    /** Adds (or replaces) a product of type "inapp" or "subs"; its price is in micros. */
    public static void addProduct(String sku, String type, String title, long priceAmountMicros, String currency) {
        // Every subscription gets a one-month period and no free trial, whatever the product.
        products.put(sku, new SkuDetails(sku, type, title, title, priceAmountMicros, currency,
                BillingClient.SkuType.SUBS.equals(type) ? "P1M" : "", ""));
    }

    /** Test hook: the next purchase flow ends paid instead of canceled. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Forgets products, owned purchases and a pending payNextPurchase(). */
    public static void reset() {
        products.clear();
        owned.clear();
        payNext = false;
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    static List<SkuDetails> skuDetails(String type, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.getType().equals(type)) {
                found.add(details);
            }
        }
        return found;
    }

    static List<Purchase> ownedPurchases(String type) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            SkuDetails details = products.get(purchase.getSkus().get(0));
            if (details != null && details.getType().equals(type)) {
                found.add(purchase);
            }
        }
        return found;
    }

    static BillingResult consume(String token) {
        return owned.remove(token) != null
                ? result(BillingClient.BillingResponseCode.OK, "")
                : result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
    }

    static BillingResult acknowledge(String token) {
        Purchase purchase = owned.get(token);
        if (purchase == null) {
            return result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
            owned.put(token, new Purchase(json.toString(), purchase.getSignature()));
        } catch (JSONException e) {
            return result(BillingClient.BillingResponseCode.ERROR, e.toString());
        }
        return result(BillingClient.BillingResponseCode.OK, "");
    }

    static Outcome purchase(BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (details == null || !products.containsKey(details.getSku())) {
            return new Outcome(result(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable."), null);
        }
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(details.getSku())) {
                return new Outcome(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned."), null);
            }
        }
        // Play shows its payment screen here; this stub cancels every flow unless
        // payNextPurchase() was called, and clearing the flag pays one flow only.
        if (!payNext) {
            return new Outcome(result(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled."), null);
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 18))
                    .put("productId", details.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("acknowledged", false)
                    .putOpt("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .putOpt("obfuscatedProfileId", params.getObfuscatedProfileId())
                    .toString();
            // A hex hash of the JSON, not a signature that Play's license key would verify.
            Purchase purchase = new Purchase(json, Integer.toHexString(json.hashCode()));
            owned.put(token, purchase);
            return new Outcome(result(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        } catch (JSONException e) {
            return new Outcome(result(BillingClient.BillingResponseCode.ERROR, e.toString()), null);
        }
    }

    static final class Outcome {
        final BillingResult result;
        final List<Purchase> purchases;

        Outcome(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }
    }
}
