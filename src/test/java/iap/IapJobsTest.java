package iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.pridalio.android.gamebase.GatewayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The jobs of the IAP SDK's store service, through IapServices (see IapTestSupport). */
@RunWith(RobolectricTestRunner.class)
public class IapJobsTest {
    final IapTestSupport iap = new IapTestSupport();

    @Before
    public void start() throws Exception {
        iap.start();
    }

    @After
    public void stop() throws Exception {
        iap.stop();
    }

    @Test
    public void productDetailsJoinTheServersItemsWithTheStoresDetails() {
        AtomicReference<List<IapProduct>> products = new AtomicReference<>();
        AtomicReference<List<ProductInfo>> invalid = new AtomicReference<>();
        // "retired" is held by the server but not in use, so it arrives in the second list and not
        // among the valid products.
        iap.service.updatePurchases(iap.activity, (result, valid, others) -> {
            products.set(valid);
            invalid.set(others);
        });
        // The callback runs off the test thread; the AtomicReference makes its result visible
        // here, and the test polls until it is set.
        GatewayTestSupport.await(() -> products.get() != null);
        assertEquals(2, products.get().size());
        // The order of the valid list is not fixed, so gem100 is picked by its id.
        IapProduct gems = products.get().get(0).getProductId().equals("gem100") ? products.get().get(0) : products.get().get(1);
        assertEquals("100 gems", gems.getProductTitle());
        // The store holds the price in micros: 1_990_000 / 1_000_000 = 1.99. The tolerance covers
        // float rounding.
        assertEquals(1.99f, gems.getPrice(), 0.0001f);
        assertEquals("USD", gems.getPriceCurrencyCode());
        assertEquals("CONSUMABLE", gems.getProductType());
        assertEquals("retired", invalid.get().get(0).getProductId());
    }

    @Test
    public void aPurchaseEndsUnpaidWithTheUsersCancel() {
        iap.service.purchase(iap.activity, PurchaseParams.builder().productId("gem100").developerPayload("payload").build());
        GatewayTestSupport.await(() -> !iap.updates.isEmpty());
        assertEquals(IapResult.USER_CANCELED, iap.updates.get(0).getCode());
        assertEquals(null, iap.updates.get(0).getPurchase());
        // The reservation is made before the store flow opens, so it is on record even though
        // nothing was paid.
        assertTrue(iap.server.purchaseServer.requests.toString(), iap.server.purchaseServer.requests.contains("POST reserve/GG: ok"));
    }

    @Test
    public void aPaidPurchaseIsReservedVerifiedConsumedAndThenUnconsumedOnTheServer() {
        PlayStore.payNextPurchase();
        iap.service.purchase(iap.activity, PurchaseParams.builder().productId("gem100").developerPayload("payload").build());
        GatewayTestSupport.await(() -> !iap.updates.isEmpty());
        IapResultException result = iap.updates.get(0);
        assertTrue(result.toString(), result.isSuccess());
        assertEquals("gem100", result.getPurchase().getProductId());
        assertEquals("user-1", result.getPurchase().getUserId());
        assertEquals("payload", result.getPurchase().getDeveloperPayload());
        List<String> asked = iap.server.purchaseServer.requests;
        // The reservation must come before the verification.
        assertTrue(asked.toString(), asked.indexOf("POST reserve/GG: ok") < asked.indexOf("POST verify/GG: ok"));
        assertTrue(asked.toString(), asked.contains("POST payments/change: ok"));

        // After the consume, the server still lists the consumable as unconsumed, with the same
        // paymentSeq as the update, and not as activated.
        List<IapPurchase> unconsumed = iap.query(false);
        assertEquals(1, unconsumed.size());
        assertEquals(result.getPurchase().getPaymentSeq(), unconsumed.get(0).getPaymentSeq());
        assertTrue(iap.query(true).isEmpty());
    }

    @Test
    public void aPaidSubscriptionIsActivatedWithItsStatus() {
        PlayStore.payNextPurchase();
        iap.service.purchase(iap.activity, PurchaseParams.builder().productId("monthly").build());
        GatewayTestSupport.await(() -> !iap.updates.isEmpty());
        assertTrue(iap.updates.get(0).toString(), iap.updates.get(0).isSuccess());

        // A subscription shows under the activated purchases, not the unconsumed ones.
        List<IapPurchase> activated = iap.query(true);
        assertEquals(1, activated.size());
        assertEquals("monthly", activated.get(0).getProductId());
        AtomicReference<List<SubscriptionStatus>> statuses = new AtomicReference<>();
        // With false, this callback's list holds the subscription statuses, one per subscription.
        iap.service.queryProductDetails(iap.activity, false, (result, list) -> statuses.set(list));
        GatewayTestSupport.await(() -> statuses.get() != null);
        assertEquals(1, statuses.get().size());
        assertEquals(SubscriptionStatus.StatusCode.ACTIVE, statuses.get().get(0).getStatusCode());
        assertNotNull(statuses.get().get(0).getPaymentId());
    }
}
