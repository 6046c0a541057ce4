package iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.IapServices;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.PurchaseRequest;
import com.cynovio.android.iap.mobill.ReserveRequest;
import com.pridalio.android.gamebase.GatewayTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpClient;
import app.http.HttpRequestSpec;
import app.http.MutableHttpResponse;
import cynovio.core.ServiceZone;
import iap.core.IapErrorMapper;

/** The rules under the IAP jobs: request signing, and the SDK codes of store and server errors. */
@RunWith(RobolectricTestRunner.class)
public class IapRulesTest {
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
    public void theServerTakesTheSignatureThatTheClientSendsAndRefusesAChangedBody() throws Exception {
        // The request carries its signature in its headers, made from this body with APP_KEY.
        final ReserveRequest signed = new ReserveRequest(new URL(iap.server.page("")), IapTestSupport.APP_KEY, "GG",
                PurchaseRequest.builder().setProductId("gem100").setProductType("CONSUMABLE").setPrice(1.99f)
                        .setPriceCurrencyCode("USD").setUserId("user-1").setCountryCode("KR").build());
        // A resultCode of 0 is the server's acceptance of the signed request.
        assertEquals(0, send(signed).getJSONObject("header").getInt("resultCode"));

        // This request reuses the signed headers with a body whose price is changed from 1.99 to
        // 0.01, so the signature no longer matches the body.
        HttpRequestSpec changed = new HttpRequestSpec() {
            @Override public URL getUrl() { return signed.getUrl(); }
            @Override public String getMethod() { return signed.getMethod(); }
            @Override public Map<String, String> getHeaders() { return signed.getHeaders(); }
            @Override public String getBody() { return signed.getBody().replace("1.99", "0.01"); }
            @Override public int getConnectTimeout() { return signed.getConnectTimeout(); }
            @Override public int getReadTimeout() { return signed.getReadTimeout(); }
        };
        // The server refuses the mismatched signature with 5006.
        assertEquals(5006, send(changed).getJSONObject("header").getInt("resultCode"));
    }

    @Test
    public void storeResultsKeepTheirCodesAsTheSdksAndUnknownOnesAreUndefined() {
        // Pairs of {store response code, SDK code}. 99 is none of the listed store codes and falls
        // to UNDEFINED_ERROR.
        int[][] codes = {{BillingClient.BillingResponseCode.USER_CANCELED, IapResult.USER_CANCELED},
                {BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, IapResult.ALREADY_OWNED},
                {BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, IapResult.STORE_NOT_CONNECTED},
                {BillingClient.BillingResponseCode.NETWORK_ERROR, IapResult.NETWORK_ERROR},
                {99, IapResult.UNDEFINED_ERROR}};
        for (int[] code : codes) {
            IapResult result = IapErrorMapper.fromBillingResult(BillingResult.newBuilder().setResponseCode(code[0]).build());
            assertEquals(code[1], result.getCode());
            // Every mapped result carries a non-empty message, the unknown code's included.
            assertTrue(result.getMessage(), !result.getMessage().isEmpty());
        }
    }

    @Test
    public void serverErrorsBecomeTheSdksCodes() {
        assertEquals(IapResult.ALREADY_CONSUMED, IapResults.fromMobillException(new MobillException(5011, "consumed")).getCode());
        assertEquals(IapResult.LIMIT_EXCEEDED, IapResults.fromMobillException(new MobillException(5012, "limit")).getCode());
        // A plain HTTP status such as 500 has no code of its own and becomes FATAL_ERROR.
        assertEquals(IapResult.FATAL_ERROR, IapResults.fromMobillException(new MobillException(500, "HTTP 500")).getCode());

        // An app key that the server does not know: the product query fails as an inactive app.
        StoreClient unknown = IapServices.newService(IapConfiguration2.createBuilder(iap.activity)
                .setAppKey("unknown-key").setStoreCode("GG").setServiceZone(ServiceZone.REAL)
                .setPurchasesUpdatedListener(errors -> { }).build());
        AtomicReference<IapResult> setup = new AtomicReference<>();
        // The connect must finish before the query; its result is not checked here, since the
        // inactive app shows only in the product query.
        unknown.connect(setup::set);
        GatewayTestSupport.await(() -> setup.get() != null);
        AtomicReference<IapResult> products = new AtomicReference<>();
        unknown.updatePurchases(iap.activity, (result, valid, invalid) -> products.set(result));
        GatewayTestSupport.await(() -> products.get() != null);
        assertEquals(IapResult.APP_NOT_ACTIVE, products.get().getCode());
        // stop() disposes only iap.service, so this second service is disposed here.
        unknown.dispose();
    }

    @Test
    public void aPurchaseFailsWithTheCodeOfWhatItLacks() {
        // An item that the server holds but not in use, one the store lacks, then no user.
        iap.server.purchaseServer.item(IapTestSupport.APP_KEY, "store-less", "CONSUMABLE", "Not in the store", true);
        List<IapResultException> updates = iap.updates;
        // Each purchase waits for its own update before the next starts, so updates.get(i) belongs
        // to the i-th product.
        for (String productId : new String[]{"retired", "store-less"}) {
            int before = updates.size();
            iap.service.purchase(iap.activity, PurchaseParams.builder().productId(productId).build());
            GatewayTestSupport.await(() -> updates.size() > before);
        }
        assertEquals(IapResult.PRODUCT_UNAVAILABLE, updates.get(0).getCode());
        assertEquals(IapResult.PRODUCT_UNAVAILABLE, updates.get(1).getCode());
        // With no user id, the purchase fails before anything is sent to the server.
        iap.service.setUserId(null);
        iap.service.purchase(iap.activity, PurchaseParams.builder().productId("gem100").build());
        // Two updates came from the loop, so the third is this purchase's.
        GatewayTestSupport.await(() -> updates.size() == 3);
        assertEquals(IapResult.USER_NOT_REGISTERED, updates.get(2).getCode());
        List<String> asked = iap.server.purchaseServer.requests;
        // None of the three failures reached the reservation step.
        assertTrue(asked.toString(), asked.stream().noneMatch(r -> r.startsWith("POST reserve")));
    }

    private static JSONObject send(HttpRequestSpec spec) throws Exception {
        // The request runs on its own thread; get() waits for it and rethrows any failure wrapped
        // in an ExecutionException.
        FutureTask<MutableHttpResponse> sending = new FutureTask<>(() -> HttpClient.execute(spec, MutableHttpResponse.class));
        new Thread(sending).start();
        MutableHttpResponse response = sending.get();
        assertNotNull(response.getBody());
        return new JSONObject(response.getBody());
    }
}
