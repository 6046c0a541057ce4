package com.pridalio.android.gamebase;

import com.android.billingclient.api.PlayStore;
import com.cynovio.android.CynoVioInitProvider;
import com.cynovio.android.iap.mobill.ServerUrlOverride;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

import org.robolectric.Robolectric;

import app.logconfig.LoggingUrlFactory;

/**
 * The purchase jobs' start, as the example host runs it: the stand-in gateway with the app's IAP
 * app key and its Gamebase items gem (gem100), pass (monthly.pass) and old (retired, not in use);
 * the stand-in purchase server with gem100 (consumable), monthly.pass (subscription) and retired
 * (not in use); the Google Play stand-in selling gem100 and monthly.pass; the CynoVio core and the
 * purchase provider started as Android does; initialized, and logged in as a guest.
 */
final class PurchaseTestSupport {
    static final String APP_KEY = "test-iap";

    final GatewayTestSupport start = new GatewayTestSupport();
    String userId;

    void start() throws Exception {
        start.start();
        start.newGateway();
        // Each item is gamebaseProductId:marketItemId:name, and a trailing ":off" marks it not in
        // use.
        start.server.items.set(APP_KEY, "GG", "gem:gem100:Gems", "pass:monthly.pass:Monthly", "old:retired:Old:off");
        start.server.purchaseServer.app(APP_KEY, start.host.getPackageName());
        start.server.purchaseServer.item(APP_KEY, "gem100", "CONSUMABLE", "100 gems", true);
        start.server.purchaseServer.item(APP_KEY, "monthly.pass", "AUTO_RENEWABLE", "Monthly pass", true);
        start.server.purchaseServer.item(APP_KEY, "retired", "CONSUMABLE", "Retired pack", false);
        PlayStore.reset();
        // Prices are in micros: 1_990_000 is 1.99 USD, and 4_990_000 is 4.99 USD.
        PlayStore.addProduct("gem100", "inapp", "100 gems", 1_990_000L, "USD");
        PlayStore.addProduct("monthly.pass", "subs", "Monthly pass", 4_990_000L, "USD");
        // Both URLs are set before the CynoVio provider and initialize run, so the purchase and
        // log calls they make go to the test server.
        ServerUrlOverride.setOverrideUrlString(start.server.page(""));
        LoggingUrlFactory.collectorUrl = start.server.page("");
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        start.initialize(null);
        // The guest's user id is kept, since receipts are checked against it.
        userId = start.loginAsGuest();
    }

    void stop() throws Exception {
        // These overrides are static, so they are cleared here to keep them out of later tests.
        ServerUrlOverride.setOverrideUrl(null);
        LoggingUrlFactory.collectorUrl = null;
        start.logOutAndStop();
    }

    /** A purchase of the Gamebase product with the payload, which the store lets the user pay. */
    PurchasableReceipt buy(String gamebaseProductId, String payload) {
        // Without this, the store answers unpaid and the purchase ends as a user cancel.
        PlayStore.payNextPurchase();
        Answer<PurchasableReceipt> bought = new Answer<>();
        Gamebase.Purchase.requestPurchase(start.host, gamebaseProductId, payload, bought);
        return bought.await().data;
    }
}
