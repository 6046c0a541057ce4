package iap.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import app.util2.Preconditions;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;

import java.util.function.Predicate;

import iap.IapClient;
import iap.IapPurchase;
import iap.IapResult;
import iap.transaction.ReservedTransaction;
import iap.transaction.Transaction;

import java.util.List;

import cynovio.core.ServiceZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 결제 클라이언트
 *
 */
public interface GoogleIapClient extends IapClient {

    /**
     * 수신한 구매 정보와 트랜잭션 정보를 담기 위한 객체
     */
    final class UpdatedPurchase {

        /**
         * 구매 정보
         */
        @Nullable
        public final Purchase purchase;

        /**
         * 트랜잭션 정보
         */
        @Nullable
        public final Transaction transaction;

        /**
         * Constructor
         *
         * @param purchase    구매 정보
         * @param transaction 트랜잭션 정보
         */
        public UpdatedPurchase(@Nullable Purchase purchase, @Nullable Transaction transaction) {
            // Either field may be null: a failed purchase has only a transaction, an unmatched
            // purchase only a purchase.
            this.purchase = purchase;
            this.transaction = transaction;
        }

        /**
         * 구매 정보를 획득한다.
         *
         * @return 구매 정보
         */
        @Nullable
        public Purchase getPurchase() {
            return purchase;
        }

        /**
         * 트랜잭션 정보를 획득한다.
         *
         * @return 트랜잭션 정보
         */
        @Nullable
        public Transaction getTransaction() {
            return transaction;
        }

        @NonNull
        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips nulls, so a missing key means the field was null.
            jsonObject.putOpt("Transaction", transaction);
            jsonObject.putOpt("Purchase", purchase);

            return jsonObject;
        }

        /**
         * JSON 형태의 문자열을 반환한다.
         *
         * @return JSON형 문자열
         */
        @Nullable
        public String toJsonString() {
            try {
                // Indented by 2 spaces; null when JSON conversion fails.
                return toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 들여쓰기 공백 없이 JSON 형태의 문자열을 반환한다.
         *
         * @return JSON 형 문자열
         */
        @Nullable
        public String toCompactJsonString() {
            try {
                // Same content as toJsonString, without line breaks or indentation.
                return toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        @NonNull
        public String toString() {
            // Shows "null" after the prefix when JSON conversion fails.
            return "UpdatedPurchase: " + toJsonString();
        }

    }

    /**
     * 구매 성공 및 실패 시 호출할 리스너 인터페이스 정의.
     */
    interface PurchaseUpdatedListener {

        /**
         * 구매 결과와 갱신된 구매 목록을 전달한다.
         *
         * @param purchaseUpdateException 구매 결과
         * @param purchases               갱신된 구매 목록
         */
        void onPurchasesUpdated(@NonNull IapResult purchaseUpdateException,
                                @Nullable List<UpdatedPurchase> purchases);
    }

    /**
     * @return the version string
     */
    String getVersion();

    /**
     * Starts the purchase flow for the given product.
     *
     * @param activity the activity to launch the purchase flow from.
     * @param skuDetails the product to purchase.
     * @param request the reserved transaction for this purchase.
     */
    @WorkerThread
    void launchPurchaseFlow(
            @NonNull Activity activity,
            @NonNull SkuDetails skuDetails,
            @NonNull ReservedTransaction request);

    /**
     * Changes a subscription to a new product.
     *
     * @param oldPurchase 기존 구독 상품의 구매 정보
     * @param newCountryCode 새 구독 상품의 국가 코드
     * @param newPrice 새 구독 상품의 가격
     * @param newPriceCurrencyCode 새 구독 상품의 통화 코드
     * @param newProductId 새 구독 상품의 productId
     * @return update service response object
     * @throws IapException if error with update service request
     */
    @NonNull
    @WorkerThread
    IapPurchase changeSubscription(
            @NonNull Purchase oldPurchase,
            @NonNull String newCountryCode,
            float newPrice,
            @NonNull String newPriceCurrencyCode,
            @NonNull String newProductId
    ) throws IapException;

    /**
     * Query purchases by given product type.
     *
     * @param productType product type, INAPP or SUBS
     * @return list of purchases
     * @throws IapException if error with query purchases request
     */
    @NonNull
    @WorkerThread
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException;

    /**
     * Query purchases by given product type after applying the given filter.
     *
     * @param productType product type, INAPP or SUBS
     * @param predicate predicate for result filtering
     * @return list of purchases
     * @throws IapException if error with query purchases request
     */
    @NonNull
    @WorkerThread
    List<Purchase> queryPurchasesFiltered(
            @NonNull String productType, @NonNull Predicate<Purchase> predicate
    ) throws IapException;

    /**
     * Query SKUs for the given list of product
     *
     * @param productType product type, INAPP or SUBS
     * @param skuList list of ids for the SKUs to fetch
     * @return List of SKUDetails objects
     * @throws IapException if error with query sku details request
     */
    @NonNull
    @WorkerThread
    List<SkuDetails> getSkuDetailsList(@NonNull String productType, @NonNull List<String> skuList)
            throws IapException;

    /**
     * Query SKU by given id
     *
     * @param productType product type, INAPP or SUBS
     * @param productId id for the SKU to fetch
     * @return SKUDetails object
     * @throws IapException if error with query sku detail request
     */
    @NonNull
    @WorkerThread
    SkuDetails getSkuDetails(@NonNull String productType, @NonNull String productId)
            throws IapException;

    /**
     * Consume a purchase
     *
     * @param purchase purchase to consume
     * @throws IapException if error with consume purchase request
     */
    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException;

    /**
     * Verify a purchase with mobill
     *
     * @param purchase purchase to verify
     * @param orderId the order id
     * @param userId the user id
     * @return verify purchase response object
     * @throws IapException if error with verify purchase request
     */
    @NonNull
    @WorkerThread
    IapPurchase verifyPurchase(
            @NonNull Purchase purchase, @NonNull String orderId, @NonNull String userId
    ) throws IapException;

    /**
     * Acknowledge a purchase.
     *
     * @param purchase purchase to acknowledge
     * @throws IapException if error with acknowledge purchase request
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException;

    /**
     * Builder class for @{@link GoogleIapClient}.
     */
    final class Builder {

        /**
         * Stored as given and passed unchanged to the client.
         */
        @NonNull
        public final Context context;

        /**
         * The three nullable settings are checked only in build(), so the setters accept null.
         */
        @Nullable
        public ServiceZone serviceZone;

        @Nullable
        public String appKey;

        /**
         * Receives each purchase result, delivered through ThreadUtils.runOnMainThread.
         */
        @Nullable
        public PurchaseUpdatedListener purchaseUpdatedListener;

        /**
         * Constructor.
         *
         * @param context      The application context
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Sets the application's service zone.
         *
         * @param serviceZone The application's service zone
         * @return a Builder instance with a service zone
         */
        @NonNull
        public GoogleIapClient.Builder setServiceZone(@Nullable ServiceZone serviceZone) {
            // Returns this for chaining; calling again replaces the earlier value.
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Sets the application's app key.
         *
         * @param appKey The application's app key.
         * @return a Builder instance with a application's app key
         */
        @NonNull
        public GoogleIapClient.Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets the Purchase listener.
         *
         * @param purchaseUpdatedListener The Purchase listener.
         * @return a Builder instance with a Purchase listener
         */
        @NonNull
        public GoogleIapClient.Builder setPurchaseUpdatedListener(
                @Nullable PurchaseUpdatedListener purchaseUpdatedListener) {
            this.purchaseUpdatedListener = purchaseUpdatedListener;
            return this;
        }

        /**
         * Creates and returns a new @{@link GoogleIapClient} with the options that the Builder specified.
         *
         * @return A new @{@link GoogleIapClient}
         */
        @NonNull
        public GoogleIapClient build() {
            // Checked in this order, so the first missing setting is the one reported.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            Preconditions.checkNotNull(purchaseUpdatedListener, "Purchase updated listener cannot be null.");

            // Each call creates a separate client with its own billing client, so the builder can
            // be reused.
            return new GoogleIapClientImpl(
                    context,
                    appKey,
                    serviceZone,
                    purchaseUpdatedListener
            );
        }

    }

}
