package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import gamebase.iap.GamebaseToastIapNullChecker;

/** The rules that the purchase jobs rest on: the merge of item lists, payloads, the argument checks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
    private final PurchaseTestSupport purchase = new PurchaseTestSupport();

    @Before
    public void setUp() throws Exception {
        purchase.start();
    }

    @After
    public void tearDown() throws Exception {
        purchase.stop();
    }

    /** An item is active only when the gateway and the store both say so; one the store lacks is left out. */
    @Test
    public void theMergeTakesTheGatewaysNamesAndDropsWhatTheStoreLacks() {
        // This replaces the setup's items. pass is off in the gateway, and ghost's market id
        // "unknown" is one the store does not sell.
        purchase.start.server.items.set(PurchaseTestSupport.APP_KEY, "GG", "gem:gem100:Gems", "pass:monthly.pass:Monthly:off",
                "ghost:unknown:Ghost");
        Answer<List<PurchasableItem>> purchasable = new Answer<>();
        Gamebase.Purchase.requestItemListPurchasable(purchase.start.host, purchasable);
        Answer<List<PurchasableItem>> console = new Answer<>();
        Gamebase.Purchase.requestItemListAtIAPConsole(purchase.start.host, console);

        // ghost is missing from both lists. pass appears only in the console list, inactive.
        assertEquals(List.of("gem Gems true"), items(purchasable.await().data));
        assertEquals(List.of("gem Gems true", "pass Monthly false"), items(console.await().data));
    }

    /** The game's payload stays with its own purchase; a purchase by item sequence carries none. */
    @Test
    public void eachPurchaseKeepsItsOwnPayload() {
        // Pays the purchase by sequence, so it completes rather than ending as a cancel.
        PlayStore.payNextPurchase();
        Answer<PurchasableReceipt> bySeq = new Answer<>();
        Gamebase.Purchase.requestPurchase(purchase.start.host, 1001L, bySeq);
        bySeq.await();
        purchase.buy("gem", "second");
        Answer<List<PurchasableReceipt>> unconsumed = new Answer<>();
        Gamebase.Purchase.requestItemListOfNotConsumed(purchase.start.host, PurchasableConfiguration.newBuilder().build(), unconsumed);

        assertNull(bySeq.data.payload);
        List<String> payloads = new ArrayList<>();
        unconsumed.await().data.forEach(receipt -> payloads.add(receipt.payload));
        // Neither gem purchase is consumed, so both come back: one with no payload and one with
        // "second".
        assertEquals(2, payloads.size());
        assertTrue(payloads.contains(null) && payloads.contains("second"));
    }

    /** Bad arguments give code 3 in the order checked, a missing purchase module code 1; nothing reaches the store. */
    @Test
    public void theArgumentChecksGiveTheirCodes() {
        Activity host = purchase.start.host;
        Answer<PurchasableReceipt> noActivity = new Answer<>();
        // A null activity is checked before anything else. Its message is asserted below.
        GamebaseToastIapNullChecker.requestPurchaseBySeq(null, null, 0, noActivity);
        Answer<PurchasableReceipt> badSeq = new Answer<>();
        // Sequence 0 is rejected as a parameter.
        Gamebase.Purchase.requestPurchase(host, 0L, badSeq);
        Answer<PurchasableReceipt> noProductId = new Answer<>();
        // An empty Gamebase product id is rejected even when a payload is given.
        Gamebase.Purchase.requestPurchase(host, "", "payload", noProductId);
        Answer<List<PurchasableReceipt>> noConfiguration = new Answer<>();
        Gamebase.Purchase.requestActivatedPurchases(host, null, noConfiguration);
        Answer<List<PurchasableItem>> noModule = new Answer<>();
        // A null purchase module gives NOT_INITIALIZED, not INVALID_PARAMETER.
        GamebaseToastIapNullChecker.requestPurchasableItems(null, host, noModule);
        // There is no callback here, so this line only has to return without throwing.
        GamebaseToastIapNullChecker.requestRetryTransaction2(null, host, null);

        assertEquals(List.of(GamebaseError.INVALID_PARAMETER, GamebaseError.INVALID_PARAMETER, GamebaseError.INVALID_PARAMETER,
                        GamebaseError.INVALID_PARAMETER, GamebaseError.NOT_INITIALIZED),
                List.of(noActivity.error.getCode(), badSeq.error.getCode(), noProductId.error.getCode(),
                        noConfiguration.error.getCode(), noModule.error.getCode()));
        assertTrue(noActivity.error.getMessage().contains("activity is null"));
        // None of the rejected calls reached the purchase server's reserve step.
        assertEquals(List.of(), purchase.start.server.purchaseServer.requests.stream()
                .filter(request -> request.contains("reserve")).collect(Collectors.toList()));
    }

    private static List<String> items(List<PurchasableItem> items) {
        return items.stream().map(item -> item.gamebaseProductId + " " + item.itemName + " " + item.isActive)
                .collect(Collectors.toList());
    }
}
