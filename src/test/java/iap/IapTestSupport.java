package iap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.cynovio.android.iap.IapServices;
import com.cynovio.android.iap.mobill.ServerUrlOverride;
import com.pridalio.android.gamebase.GatewayTestSupport;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.logconfig.LoggingUrlFactory;
import cynovio.core.ServiceZone;
import standin.GatewayServer;

/**
 * The IAP SDK's store service as GbIapModule joins it: IapServices makes the Google store service
 * (user "user-1"), which runs its tasks against the Google Play Billing stand-in and the stand-in
 * purchase server, both holding the items gem100 (consumable) and monthly (subscription); the
 * server also holds retired, not in use.
 */
final class IapTestSupport {
    /**
     * The server knows this key; an unknown key gives APP_NOT_ACTIVE, as IapRulesTest shows.
     */
    static final String APP_KEY = "iap-app-key";

    final GatewayServer server = new GatewayServer();
    final List<IapResultException> updates = new CopyOnWriteArrayList<>();
    Activity activity;
    StoreClient service;

    void start() throws Exception {
        server.start();
        ServerUrlOverride.setOverrideUrlString(server.page(""));
        LoggingUrlFactory.collectorUrl = server.page("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the app under APP_KEY with the package name of the test activity.
        server.purchaseServer.app(APP_KEY, activity.getPackageName());
        server.purchaseServer.item(APP_KEY, "gem100", "CONSUMABLE", "100 gems", true);
        server.purchaseServer.item(APP_KEY, "monthly", "AUTO_RENEWABLE", "Monthly pass", true);
        // false puts retired on the server but not in use: it is invalid in queries and
        // PRODUCT_UNAVAILABLE when bought.
        server.purchaseServer.item(APP_KEY, "retired", "CONSUMABLE", "Retired pack", false);
        // PlayStore is static, so it is reset for each test.
        PlayStore.reset();
        // Prices are in micros: 1_990_000 is 1.99 USD and 4_990_000 is 4.99 USD. "inapp" and
        // "subs" are Play Billing's product types.
        PlayStore.addProduct("gem100", "inapp", "100 gems", 1_990_000L, "USD");
        PlayStore.addProduct("monthly", "subs", "Monthly pass", 4_990_000L, "USD");
        service = IapServices.newService(IapConfiguration2.createBuilder(activity)
                .setAppKey(APP_KEY).setStoreCode("GG").setServiceZone(ServiceZone.REAL)
                .setPurchasesUpdatedListener(updates::addAll).build());
        // Purchases need a user; IapRulesTest clears it to get USER_NOT_REGISTERED.
        service.setUserId("user-1");
        AtomicReference<IapResult> setup = new AtomicReference<>();
        service.connect(setup::set);
        GatewayTestSupport.await(() -> setup.get() != null);
        // A failed setup stops the test here, before any job runs.
        assertTrue(setup.get().toString(), setup.get().isSuccess());
    }

    void stop() throws Exception {
        service.dispose();
        // The overrides are static; they are cleared so that nothing later reaches the shut-down
        // server.
        ServerUrlOverride.setOverrideUrl(null);
        LoggingUrlFactory.collectorUrl = null;
        server.shutdown();
    }

    /** The unconsumed purchases, or the activated ones. */
    List<IapPurchase> query(boolean activated) {
        AtomicReference<List<IapPurchase>> purchases = new AtomicReference<>();
        // Only this service's store is queried.
        QueryPurchasesParams params = QueryPurchasesParams.builder().setQueryAllStores(false).build();
        if (activated) {
            service.queryPurchaseHistory(activity, params, (result, list) -> purchases.set(list));
        } else {
            service.queryPurchases(activity, params, (result, list) -> purchases.set(list));
        }
        GatewayTestSupport.await(() -> purchases.get() != null);
        return purchases.get();
    }
}
