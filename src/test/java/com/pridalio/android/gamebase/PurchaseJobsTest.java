package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import purchasable.PurchasableProduct;

/**
 * Items, purchase, purchases and subscriptions, and the purchase-updated broadcast, through
 * the start against the stand-in gateway, purchase server and Google Play.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    /**
     * Each test gets a gateway, purchase server and Play store with the gem, pass and old items,
     * an initialized SDK and a guest login.
     */
    private final PurchaseTestSupport purchase = new PurchaseTestSupport();

    @Before
    public void setUp() throws Exception {
        purchase.start();
    }

    @After
    public void tearDown() throws Exception {
        purchase.stop();
    }

    /**
     * Packs product id, market id, sequence and the active flag into one string, so a single list
     * comparison checks all four. For example, "gem=gem100/1001", with " inactive" added only when
     * isActive is false.
     */
    private static List<String> ids(List<? extends PurchasableItem> items) {
        return items.stream().map(item -> item.gamebaseProductId + "=" + item.marketItemId + "/" + item.itemSeq
                + (item.isActive ? "" : " inactive")).collect(Collectors.toList());
    }

    private static List<String> products(List<? extends PurchasableProduct> receipts) {
        return receipts.stream().map(receipt -> receipt.getGamebaseProductId() + "=" + receipt.getMarketItemId())
                .collect(Collectors.toList());
    }

    @Test
    public void itemListsMergeTheGatewaysItemsWithTheStores() {
        Answer<List<PurchasableItem>> purchasable = new Answer<>();
        Gamebase.Purchase.requestItemListPurchasable(purchase.start.host, purchasable);
        purchasable.await();
        Answer<List<PurchasableItem>> console = new Answer<>();
        Gamebase.Purchase.requestItemListAtIAPConsole(purchase.start.host, console);
        console.await();

        // "old" is off in the gateway, so the purchasable list leaves it out. The console list
        // below keeps it, marked inactive.
        assertEquals(List.of("gem=gem100/1001", "pass=monthly.pass/1002"), ids(purchasable.data));
        PurchasableItem gem = purchasable.data.get(0);
        assertEquals("Gems", gem.itemName);
        // The store's price of 1_990_000 micros shows here as "1.99 USD".
        assertEquals("1.99 USD", gem.localizedPrice);
        assertEquals(List.of("gem=gem100/1001", "pass=monthly.pass/1002", "old=retired/1003 inactive"), ids(console.data));
    }

    /**
     * The store answers unpaid (the user's cancel); paid by the test's own call, the purchase
     * completes with its Gamebase product id and payload, and analytics' completion reaches the gateway.
     */
    @Test
    public void purchaseBySequenceEndsUnpaidAndByProductIdCompletesWhenPaid() {
        Answer<PurchasableReceipt> unpaid = new Answer<>();
        // No payNextPurchase precedes this call, so the store answers unpaid and the purchase ends
        // as a user cancel.
        Gamebase.Purchase.requestPurchase(purchase.start.host, 1001L, unpaid);
        unpaid.await();

        // buy pays the next purchase first, so this one completes.
        PurchasableReceipt receipt = purchase.buy("gem", "for-level-3");

        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, unpaid.error.getCode());
        assertTrue(purchase.start.gatewayGot("getProductWithGamebaseProductId"));
        assertEquals(List.of("gem", "gem100", "for-level-3", purchase.userId, "GG"),
                List.of(receipt.gamebaseProductId, receipt.marketItemId, receipt.payload, receipt.userId, receipt.storeCode));
        // Analytics reports arrive asynchronously, so the test waits for the payment sequence to
        // appear instead of asserting at once.
        GatewayTestSupport.await(() -> purchase.start.server.analytics.report().contains(receipt.paymentSeq));
        // containsAll checks only that these requests happened, not their order or that nothing
        // else was sent.
        assertTrue(purchase.start.server.purchaseServer.requests.containsAll(List.of("POST reserve/GG: ok",
                "POST verify/GG: ok", "POST payments/change: ok")));
    }

    @Test
    public void unconsumedActivatedPurchasesRetryAndSubscriptions() {
        // gem100 is consumable and is never consumed here, so it stays unconsumed. monthly.pass is
        // a subscription, so it shows up among activated purchases and subscriptions instead.
        purchase.buy("gem", "gem-payload");
        purchase.buy("pass", null);
        PurchasableConfiguration configuration = PurchasableConfiguration.newBuilder().build();
        Answer<List<PurchasableReceipt>> unconsumed = new Answer<>();
        Gamebase.Purchase.requestItemListOfNotConsumed(purchase.start.host, configuration, unconsumed);
        unconsumed.await();
        Answer<List<PurchasableReceipt>> activated = new Answer<>();
        Gamebase.Purchase.requestActivatedPurchases(purchase.start.host, configuration, activated);
        activated.await();
        Answer<List<PurchasableSubscriptionStatus>> subscriptions = new Answer<>();
        Gamebase.Purchase.requestSubscriptionsStatus(purchase.start.host, configuration, subscriptions);
        subscriptions.await();
        Answer<PurchasableRetryTransactionResult> retry = new Answer<>();
        Gamebase.Purchase.requestRetryTransaction(purchase.start.host, retry);
        retry.await();

        assertEquals(List.of("gem=gem100"), products(unconsumed.data));
        assertEquals("gem-payload", unconsumed.data.get(0).payload);
        assertTrue(purchase.start.gatewayGot("getProductsWithMarketItemId"));
        assertEquals(List.of("pass=monthly.pass"), products(activated.data));
        assertEquals(List.of("pass=monthly.pass"), products(subscriptions.data));
        assertEquals("PURCHASED", subscriptions.data.get(0).statusDescription);
        assertNull(retry.error);
    }

    /** The provider registers its receiver; the store's broadcast reaches the game as "purchaseUpdated". */
    @Test
    public void purchasesUpdatedBroadcastBecomesTheEvent() {
        // The provider is set up here so that its broadcast receiver is registered before the
        // broadcast is sent.
        Robolectric.setupContentProvider(GamebasePurchaseInitProvider.class);
        Answer<Void> out = new Answer<>();
        // The logout shows that the broadcast still reaches the game as an event after the user
        // has logged out.
        Gamebase.logout(purchase.start.host, out);
        out.await();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        GatewayTestSupport.await(() -> purchase.start.hasEvent("purchaseUpdated"));

        // Only the newest event is read, and "purchaseUpdated" carries empty data.
        assertEquals("", purchase.start.events.get(purchase.start.events.size() - 1).data);
    }
}
