/*
 * Wraps a GoogleIapClient with the shared steps of a Google Play purchase task: product lookup and
 * validation, reservation on the payment server, launching the store flow, verification, status
 * change, acknowledgement, consumption, and queries of products, purchases and subscriptions. Most
 * steps call the client and, on an IapException, write an error line and an analytics event
 * through the EventLogger before rethrowing. Purchase steps also send a payment log through
 * logPurchaseState or logPurchaseEvent. Data chains through the steps: buildPurchaseRequest gives
 * the IapProduct that is reserved, the Reservation is needed to launch the flow, and verification
 * returns the IapPurchase that changePurchaseStatus takes. The optional IapAccount is attached to
 * every log call, and the user checks throw USER_ID_NOT_SET when a step needs it and it is
 * missing.
 */
package iap2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.mobill.ActivatedPurchasesRequest;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.PurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseStatusRequest;
import com.cynovio.android.iap.mobill.SubscriptionsRequest;
import com.cynovio.android.iap.mobill.UserPurchaseStatusRequest;
import com.cynovio.android.iap.mobill.UserPurchasesRequest;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import store.billing.BillingUtils;
import analytics.EventData;
import billing.util.StoreUtils;
import analytics.EventLogger;
import app.util2.StringUtils;
import iap.IapErrors;
import iap.IapLogger;
import iap.IapResult;
import iap.IapResultException;
import iap.IapPurchase;
import iap.ProductInfo;
import iap.Reservation;
import iap.IapProduct;
import iap.ServiceTask;
import iap.StoreClient;
import iap.SubscriptionStatus;
import iap.core.GoogleIapClient;
import iap.core.IapProfile;
import iap.core.IapAccount;
import iap.transaction.ReservedTransaction;
import iap.transaction.Transaction;
import iap.transaction.TransactionFactory;
import iap.transaction.UnreservedTransaction;

/**
 * 구글 결제를 진행하는 공통 기능을 제공하는 ServiceTask 클래스입니다.
 *
 * @param <T> ServiceTask에서 반환되는 결과의 데이터 타입
 */
public abstract class BaseGoogleIapTask<T> extends ServiceTask<T> {
    public static final String TAG = "GoogleIapTask";
    /**
     * Every store and server call goes through this client, which also supplies the store code,
     * the supported features and the default EventLogger.
     */
    @NonNull
    public final GoogleIapClient      client;
    /**
     * Passed as the first argument of every EventLogger call, so all events written by this task
     * carry it.
     */
    @NonNull
    public final String         appId;
    @NonNull
    public final EventLogger    logger;
    /**
     * May be null. Log calls pass it through as is, while getValidUserId and requireUser throw for
     * the methods that need a user.
     */
    @Nullable
    public final IapAccount        user;
    
    /**
     * Lets tests inject the EventLogger; the other constructor builds one from the client.
     */
    @VisibleForTesting
    public BaseGoogleIapTask(
            @NonNull GoogleIapClient client,
            @NonNull String appId,
            @Nullable IapAccount user,
            @NonNull EventLogger logger
    ) {
        this.client = client;
        this.appId = appId;
        this.user = user;
        this.logger = logger;
    }
    
    public BaseGoogleIapTask(
            @NonNull GoogleIapClient client,
            @NonNull String appId,
            @Nullable IapAccount user
    ) {
        this(client, appId, user, EventLogger.create(client));
    }
    
    /**
     * The store code comes directly from the client.
     */
    @NonNull
    public String getStoreName() {
        return client.getStoreCode();
    }
    
    /**
     * 예약된 트랜잭션 정보로 구글 결제 정보 Purchase를 검증합니다.
     *
     * @param purchase    구글 결제 정보
     * @param transaction 예약된 트랜잭션 정보
     * @return 결제 정보
     * @throws IapException 결제 검증에 실패하였을 때
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    public IapPurchase verifyPurchase(@NonNull Purchase purchase, @NonNull ReservedTransaction transaction) throws IapException {
        // Built before the call, so the success event and the failure event carry the same Google
        // purchase.
        EventData data = EventData.newBuilder().setGooglePurchase(purchase).build();
        try {
            // The product id and payment sequence come from the reservation, which ties the Google
            // purchase to that reserved payment.
            IapPurchase record = client.verifyPurchase(purchase, transaction.getProductId(), transaction.getPaymentSeq());
            IapLogger.info(TAG, "Purchase verification was successful: " + purchase);
            logSuccess("VERIFY_PURCHASE", "Purchase verification was successful.", data);
            // After the analytics event, a VERIFIED payment log is sent. An IapException raised
            // while logging is caught inside the logging helpers, so it cannot turn a successful
            // verification into an error.
            logVerifySuccess(purchase);
            return record;
        } catch (IapException e) {
            IapLogger.error(TAG, "Failed to verify purchase: " + e);
            logFailure("VERIFY_PURCHASE", e, data);
            logVerifyFailure(purchase);
            // Rethrows the client's own exception after both logs, so callers see the original
            // error.
            throw e;
        }
    }
    
    /**
     * Picks verification by the transaction's concrete type. Any other type, or null, throws an
     * unchecked IllegalStateException, which bypasses the IapException logging.
     */
    @NonNull
    @WorkerThread
    public IapPurchase verifyTransaction(@NonNull Purchase purchase, @NonNull Transaction transaction) throws IapException {
        if(transaction instanceof ReservedTransaction) {
            return verifyPurchase(purchase, (ReservedTransaction)transaction);
        } else if(transaction instanceof UnreservedTransaction) {
            return verifySignedPurchase(purchase, (UnreservedTransaction)transaction);
        }
        throw new IllegalStateException("Transaction could not be processed.");
    }
    
    /**
     * 예약되지 않은 트랜잭션 정보로 결제 내역을 검증합니다.
     *
     * @param purchase    구글 결제 정보 Purchase 객체
     * @param transaction 예약되지 않은 트랜잭션 정보
     * @return {@link IapPurchase} 결제 정보
     * @throws IapException 결제 검증에 실패하였을 때
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    public IapPurchase verifySignedPurchase(@NonNull Purchase purchase, @NonNull UnreservedTransaction transaction) throws IapException {
        EventData data = EventData.newBuilder().setGooglePurchase(purchase).build();
        try {
            // With no reservation, the product, price, currency and user all come from the
            // transaction. Its price is held in micros (millionths of a currency unit) and is
            // converted by StoreUtils.microsToUnits before it is sent.
            IapPurchase record = client.changeSubscription(purchase,
                                                                transaction.getProductId(),
                                                                StoreUtils.microsToUnits(transaction.getPriceAmountMicros()),
                                                                transaction.getPriceCurrencyCode(),
                                                                transaction.getUserId());
            IapLogger.info(TAG, "Purchase verification was successful: " + purchase);
            // Unlike verifyPurchase, only the analytics event is written here; no VERIFIED payment
            // log is sent.
            logSuccess("VERIFY_PURCHASE", "Purchase verification was successful.", data);
            return record;
        } catch (IapException e) {
            IapLogger.error(TAG, "Failed to verify purchase: " + e);
            logFailure("VERIFY_PURCHASE", e, data);
            throw e;
        }
    }
    
    /**
     * Runs three dependent steps in order: fetch the server's product record, look up its
     * SkuDetails by that record's type and id, then merge the two. queryProduct and
     * queryProductDetails log their own failures, but an INVALID_PRICE from the last step is
     * thrown without a log.
     */
    @NonNull
    @WorkerThread
    public IapProduct prepareProductPurchase(@NonNull String productId) throws IapException {
        ProductInfo product = queryProduct(productId);
        SkuDetails details = queryProductDetails(product);
        return buildPurchaseRequest(product, details);
    }
    
    @NonNull
    public IapProduct buildPurchaseRequest(@NonNull ProductInfo product, @NonNull SkuDetails details) throws IapException {
        // For example, a getPriceAmountMicros() of 0 throws INVALID_PRICE, while a value of 1
        // passes on to BillingUtils.
        if(details.getPriceAmountMicros() <= 0L) throw IapErrors.INVALID_PRICE;
        return BillingUtils.toProductDetails(product, details);
    }
    
    /**
     * Asks the payment server to reserve a purchase and returns a Reservation whose payment
     * sequence keys the later payment logs.
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    public Reservation reserveWithRequest(@NonNull IapProduct request,
                                          @NonNull String paymentSequence,
                                          @Nullable String memo,
                                          @Nullable Map<String, String> options) throws IapException {
        // Checked outside the try, so a missing user is logged as CHECK_USER_ID rather than
        // RESERVE_PURCHASE, and no request is sent.
        String userId = getValidUserId();
        try {
            PurchaseRequest purchaseRequest = PurchaseRequest.builder()
                                     .setProductId(request.getProductId())
                                     .setProductType(request.getProductType())
                                     .setPrice(request.getPrice())
                                     .setPriceCurrencyCode(request.getPriceCurrencyCode())
                                     .setUserId(userId)
                                     .setMemo(memo)
                                     .setCountryCode(paymentSequence)
                                     .setOptions(options)
                                     .build();
            Reservation reservation = client.purchase(purchaseRequest);
            IapLogger.info(TAG, "Purchase reservation was successful: " + request.getProductId());
            logSuccess("RESERVE_PURCHASE", "Purchase reservation was successful.", EventData.newBuilder().setReservation(reservation).build());
            logReserved(reservation);
            return reservation;
        } catch (IapException e) {
            IapLogger.error(TAG, "Failed to reserve purchase." + e);
            // On failure there is no reservation, so the event carries the requested product
            // instead.
            logFailure("RESERVE_PURCHASE", e, EventData.newBuilder().setProduct(request).build());
            throw e;
        }
    }
    
    /**
     * Builds a ReservedTransaction from the reservation and passes it, with the activity and
     * SkuDetails, to the client's launchPurchaseFlow.
     */
    @WorkerThread
    public void launchPurchaseFlow(@NonNull Activity activity,
                                   @NonNull SkuDetails details,
                                   @NonNull Reservation reservation) throws IapException {
        EventData data = EventData.newBuilder().setReservation(reservation).build();
        // This success is logged before the flow starts. A JSONException below therefore produces
        // both a success event and a failure event for the same launch.
        logSuccess("LAUNCH_PURCHASE", "Launch purchase flow(" + details.getSku() + ").", data);
        // Read once and reused for both PURCHASING payment logs.
        String reservationHash = reservation.getPaymentSeq();
        try {
            // The profile carries the reservation's payment sequence; the account is the user's
            // obfuscated id and the product the reserved one; requireUser throws if no user is set.
            ReservedTransaction transaction = TransactionFactory.reservedBuilder(IapProfile.builder()
                                                                                           .setProductType(reservation.getProductType())
                                                                                           .setPaymentSequence(reservation.getPaymentSeq())
                                                                                           .build())
                                                                .setObfuscatedAccountId(requireUser().getObfuscatedAccountId())
                                                                .setProductId(reservation.getProductId())
                                                                .build();
            client.launchPurchaseFlow(activity, details, transaction);
            logPurchasingSuccess(reservationHash);
        } catch (JSONException e) {
            IapException exception = IapErrors.fromJsonException(e);
            logFailure("LAUNCH_PURCHASE", exception, data);
            logPurchasingFailure(reservationHash);
            throw exception;
        }
    }
    
    /**
     * 결제 서버에 구매 상태를 VERIFY_COMPLETED로 변경하도록 요청합니다.
     * 결과 코드가 104인 실패는 다시 던지지 않습니다.
     *
     * @param record 결제 정보
     * @throws IapException 구매 상태 변경에 실패하였을 때
     */
    @WorkerThread
    public void changePurchaseStatus(@NonNull IapPurchase record) throws IapException {
        EventData data = EventData.newBuilder().setPurchase(record).build();
        // The record's access token identifies which purchase the server updates.
        PurchaseStatusRequest request = PurchaseStatusRequest.newBuilder()
                         .setAccessToken(record.getAccessToken())
                         .setPurchaseStatus("VERIFY_COMPLETED")
                         .build();
        String payment = record.getPaymentSeq();
        try {
            client.consume(request);
            IapLogger.info(TAG, "Purchase status changing was successful: " + record.getPaymentId());
            logSuccess("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", data);
            logStatusChangeSuccess(payment);
        } catch (IapException e) {
            IapLogger.error(TAG, "Failed to change purchase status: " + e);
            logFailure("CHANGE_PURCHASE_STATUS", e, data);
            logStatusChangeFailure(payment);
            // A 104 result is still logged as a failure, with an event and a STATUS_CHANGED fail
            // log. The method then returns normally, so callers continue as if the change had
            // succeeded.
            if(e.getResult().getCode() != 104) throw e;
        }
    }
    
    /**
     * 결제 확정 처리(acknowledge)를 진행합니다.
     *
     * @param purchase 구글 결제 정보
     * @throws IapException 구글 결제 확정 처리에 실패하였을 때
     */
    @WorkerThread
    public void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        EventData data = EventData.newBuilder().setGooglePurchase(purchase).build();
        try {
            // Follows the same pattern as verifyPurchase: an analytics event plus an ACKNOWLEDGED
            // payment log in either outcome, then a rethrow on failure.
            client.acknowledgePurchase(purchase);
            IapLogger.info(TAG, "Purchase acknowledgement was successful: " + purchase.getSkus());
            logSuccess("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", data);
            logAcknowledgeSuccess(purchase);
        } catch (IapException e) {
            IapLogger.error(TAG, "Failed to acknowledge purchase: " + e);
            logFailure("ACKNOWLEDGE_PURCHASE", e, data);
            logAcknowledgeFailure(purchase);
            throw e;
        }
    }
    
    /**
     * 소모성 결제를 소모 처리합니다.
     *
     * @param purchase 구글 결제 정보
     * @throws IapException 구글 결제 소모 처리에 실패하였을 때
     */
    @WorkerThread
    public void consumePurchase(@NonNull Purchase purchase) throws IapException {
        EventData data = EventData.newBuilder().setGooglePurchase(purchase).build();
        try {
            // Consuming lets the same consumable product be bought again. Both success and failure
            // write a CONSUMED payment log.
            client.consumePurchase(purchase);
            IapLogger.info(TAG, "Purchase consumption was successful: " + purchase.getSkus());
            logSuccess("CONSUME_PURCHASE", "Purchase consumption was successful.", data);
            logConsumeSuccess(purchase);
        } catch (IapException e) {
            IapLogger.error(TAG, "Failed to consume purchase: " + e);
            logFailure("CONSUME_PURCHASE", e, data);
            logConsumeFailure(purchase);
            throw e;
        }
    }
    
    /**
     * A non-static inner class, so each factory reads the client and user of the task that created
     * it. The new task gets the fixed string REPROCESS_LEGACY_PURCHASES as its second argument.
     */
    public class LegacyReprocessFactory {
        public ServiceTask<List<IapResultException>> createLegacyReprocessTask() {
            return new ReprocessLegacyPurchasesTask(client, "REPROCESS_LEGACY_PURCHASES", user);
        }
    }
    
    public BaseGoogleIapTask<T>.LegacyReprocessFactory createLegacyReprocessFactory() {
        return new LegacyReprocessFactory();
    }
    
    @NonNull
    @WorkerThread
    public ProductInfo queryProduct(@NonNull String productId) throws IapException {
        // queryProducts sends the same request with activated set to FALSE; here the client
        // returns only the entry for productId.
        ActivatedPurchasesRequest request = ActivatedPurchasesRequest.newBuilder().setActivated(Boolean.FALSE).build();
        try {
            ProductInfo info = client.findPurchase(request, productId);
            return info;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query product." + e);
            // The failure event carries the requested product id.
            logFailure("QUERY_PRODUCT", e, EventData.newBuilder().setProductId(productId).build());
            throw e;
        }
    }
    
    /**
     * 사용자 아이디를 기반으로 결제 내역을 조회합니다.
     *
     * @return {@link IapPurchase} 리스트
     * @throws IapException 결제 리스트를 가져오지 못하였을 때
     */
    @NonNull
    @WorkerThread
    public List<IapPurchase> queryActivatedPurchases(boolean includeConsumed) throws IapException {
        // A missing or empty user id throws before any request is built. includeConsumed is sent
        // as includeInactive.
        String userId = getValidUserId();
        UserPurchasesRequest request = UserPurchasesRequest.newBuilder().setUserId(userId)
                                   .setIncludeInactive(includeConsumed)
                                   .build();
        try {
            List<IapPurchase> records = client.queryActivePurchases(request);
            return records;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query activated purchases: " + e);
            logError("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }
    
    @NonNull
    @WorkerThread
    public List<IapPurchase> queryConsumablePurchases(boolean queryPreviousPurchases) throws IapException {
        String userId = getValidUserId();
        // queryPreviousPurchases is sent as includeInactive for this user.
        UserPurchaseStatusRequest request = UserPurchaseStatusRequest.newBuilder().setIncludeInactive(queryPreviousPurchases)
                                   .setUserId(userId)
                                   .build();
        try {
            List<IapPurchase> records = client.queryProducts(request);
            return records;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query consumable purchases: " + e);
            logError("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }
    
    @NonNull
    @WorkerThread
    public SkuDetails queryProductDetails(@NonNull ProductInfo info) throws IapException {
        try {
            // The server's product type is converted to a Billing library type before the
            // SkuDetails lookup for this single product id.
            SkuDetails details = client.getSkuDetails(BillingUtils.toBillingType(info.getProductType()), info.getProductId());
            return details;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query product details list." + e);
            logError("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }
    
    @NonNull
    @WorkerThread
    public List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        try {
            List<Purchase> purchases = client.queryPurchases(productType);
            return purchases;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query purchases: " + e);
            logError("QUERY_PURCHASES", e);
            throw e;
        }
    }
    
    /**
     * Availability is checked first, so an inactive product fails with productNotActivated even if
     * it is also unsupported.
     */
    public void validateProduct(@NonNull ProductInfo info) throws IapException {
        validateProductAvailable(info);
        validateProductId(info.getProductType());
    }
    
    /**
     * Rejects ids the client reports as unsupported and logs CHECK_PRODUCT without a payload.
     */
    public void validateProductId(@NonNull String productId) throws IapException {
        if(!isProductSupported(productId)) {
            IapException e = IapErrors.productNotSupported(productId);
            logError("CHECK_PRODUCT", e);
            throw e;
        }
    }
    
    /**
     * Marked final, so subclasses cannot override the activation check. The failure event carries
     * the whole product.
     */
    public final void validateProductAvailable(@NonNull ProductInfo info) throws IapException {
        if(!info.isActivated()) {
            IapException e = IapErrors.productNotActivated(info.getProductId());
            logFailure("CHECK_PRODUCT", e, EventData.newBuilder().setProduct(info).build());
            throw e;
        }
    }
    
    public boolean isProductSupported(@NonNull String productId) {
        return client.isSupported(productId);
    }
    
    /**
     * Returns null instead of throwing, but getProductIdFromPurchase has already written its
     * CHECK_PRODUCT_ID_IN_PURCHASE event by then.
     */
    @Nullable
    public String findProductId(@NonNull Purchase purchase) {
        try {
            return getProductIdFromPurchase(purchase);
        } catch(IapException e) {
            return null;
        }
    }
    
    @NonNull
    public String getProductIdFromPurchase(@NonNull Purchase purchase) throws IapException {
        try {
            return BillingUtils.getProductId(purchase);
        } catch(IapException e) {
            logFailure("CHECK_PRODUCT_ID_IN_PURCHASE", e, EventData.newBuilder().setGooglePurchase(purchase).build());
            throw e;
        }
    }
    
    @NonNull
    public String[] getSupportedTypes() {
        return client.getFeatures();
    }
    
    @NonNull
    @WorkerThread
    public List<SkuDetails> queryProductDetailsList(@NonNull String productType, @NonNull List<String> productIds) throws IapException {
        try {
            List<SkuDetails> details = client.getSkuDetailsList(productType, productIds);
            return details;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query product details list." + e);
            logError("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }
    
    /**
     * Registers an update listener on the client. Every result it reports, success or failure, is
     * logged and then forwarded to the ConnectionListener.
     */
    @MainThread
    public void startConnection(@NonNull StoreClient.ConnectionListener listener) {
        client.addUpdateListener(new GoogleIapClient.UpdateListener() {
            @Override
            public void onPurchaseUpdate(@NonNull IapResult result) {
                if(result.isSuccess()) IapLogger.debug(TAG, "Billing setup was successful.");
                else {
                    IapLogger.error(TAG, "Failed to billing setup: " + result);
                    // The failed result is wrapped in an IapException to fit the signature of
                    // logError.
                    logError("SETUP", new IapException(result));
                }
                listener.onSetupFinished(result);
            }
        });
    }
    
    @NonNull
    @WorkerThread
    public List<ProductInfo> queryProducts() throws IapException {
        // Same request as queryProduct, but the whole list is returned.
        ActivatedPurchasesRequest request = ActivatedPurchasesRequest.newBuilder().setActivated(Boolean.FALSE).build();
        try {
            List<ProductInfo> info = client.queryPurchases(request);
            return info;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query product list." + e);
            logError("QUERY_PRODUCTS", e);
            throw e;
        }
    }
    
    /**
     * Used only for its side effect: it throws, and logs CHECK_USER_ID, when the user id is null
     * or empty.
     */
    public void checkUserId() throws IapException {
        getValidUserId();
    }
    
    /**
     * Checks only that an account is set. Unlike getValidUserId, it accepts an account whose id is
     * empty.
     */
    @NonNull
    public IapAccount requireUser() throws IapException {
        IapAccount user = this.user;
        if(user == null) {
            IapException e = IapErrors.USER_ID_NOT_SET;
            logError("CHECK_USER_ID", e);
            throw e;
        }
        return user;
    }
    
    @Nullable
    public final String getUserId() {
        IapAccount user = this.user;
        // Null when no account is set.
        return user != null ? user.getAccountId() : null;
    }
    
    @NonNull
    @WorkerThread
    public String getValidUserId() throws IapException {
        String userId = getUserId();
        // An account whose id is empty fails here the same way as a missing account.
        if(StringUtils.isNullOrEmpty(userId)) {
            IapException e = IapErrors.USER_ID_NOT_SET;
            logError("CHECK_USER_ID", e);
            throw e;
        }
        return userId;
    }
    
    @NonNull
    @VisibleForTesting
    public String getPurchaseJson(@NonNull Purchase purchase) throws IapException {
        return BillingUtils.getUserId(purchase);
    }
    
    /**
     * Checks the price through buildPurchaseRequest, then reserves; paymentAlias is passed on as
     * the paymentSequence of reserveWithRequest.
     */
    @NonNull
    @WorkerThread
    public Reservation reservePurchase(@NonNull ProductInfo info,
                                       @NonNull SkuDetails details,
                                       @NonNull String paymentAlias,
                                       @Nullable String memo,
                                       @Nullable Map<String, String> options) throws IapException {
        return reserveWithRequest(buildPurchaseRequest(info, details), paymentAlias, memo, options);
    }
    
    @NonNull
    @WorkerThread
    public List<SubscriptionStatus> querySubscriptionsStatus(boolean queryPreviousPurchases) throws IapException {
        String userId = getValidUserId();
        // queryPreviousPurchases decides whether expired subscriptions are included.
        SubscriptionsRequest request = SubscriptionsRequest.newBuilder()
                         .setUserId(userId)
                         .setIncludeExpiredSubscriptions(queryPreviousPurchases)
                         .build();
        try {
            List<SubscriptionStatus> statuses = client.queryPurchaseHistory(request);
            return statuses;
        } catch(IapException e) {
            IapLogger.error(TAG, "Failed to query subscriptions status: " + e);
            logError("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }
    
    /**
     * A null exception message becomes an empty string, and no payload is attached.
     */
    public final void logError(@NonNull String action, @NonNull IapException e) {
        logger.logError(appId, action, StringUtils.nullToEmpty(e.getMessage()), user, e);
    }
    
    /**
     * Same as logError, but with an event payload.
     */
    public void logFailure(@NonNull String action, @NonNull IapException e, @NonNull EventData data) {
        logger.logErrorWithPayload(appId, action, StringUtils.nullToEmpty(e.getMessage()), user, e, data);
    }
    
    public void logSuccess(@NonNull String action, @NonNull String desc, @NonNull EventData data) {
        logger.logSuccessWithPayload(appId, action, desc, user, data);
    }
    
    /**
     * A success event with no payload.
     */
    public void logEvent(@NonNull String action, @NonNull String desc) {
        logger.logSuccess(appId, action, desc, user);
    }
    
    /**
     * Logs the given description instead of the exception's message.
     */
    public void logPurchaseLogError(@NonNull String action, @NonNull String desc, @NonNull IapException e) {
        logger.logError(appId, action, desc, user, e);
    }
    
    /**
     * The payment-log helpers below differ only in their stage, step and outcome strings. Those
     * keyed by a payment sequence go through logPurchaseState; those taking a Purchase go through
     * logPurchaseEvent.
     */
    @WorkerThread
    public void logReserved(@NonNull Reservation reservation) {
        logPurchaseState(reservation.getPaymentSeq(), "SDK", "RESERVED", "success");
    }
    
    @WorkerThread
    public void logVerifySuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "VERIFIED", "success");
    }
    
    @WorkerThread
    public void logVerifyFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "VERIFIED", "fail");
    }
    
    @WorkerThread
    public void logStatusChangeSuccess(@NonNull String paymentSeq) {
        logPurchaseState(paymentSeq, "SDK", "STATUS_CHANGED", "success");
    }
    
    @WorkerThread
    public void logStatusChangeFailure(@NonNull String paymentSeq) {
        logPurchaseState(paymentSeq, "SDK", "STATUS_CHANGED", "fail");
    }
    
    @WorkerThread
    public void logPurchasingSuccess(@NonNull String paymentSeq) {
        logPurchaseState(paymentSeq, "STORE", "PURCHASING", "success");
    }
    
    @WorkerThread
    public void logPurchasingFailure(@NonNull String paymentSeq) {
        logPurchaseState(paymentSeq, "STORE", "PURCHASING", "fail");
    }
    
    @WorkerThread
    public void logPurchaseFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "fail");
    }
    
    /**
     * Overload for cases where only the payment sequence is known, not the Purchase.
     */
    @WorkerThread
    public void logPurchaseFailure(@NonNull String paymentSeq) {
        logPurchaseState(paymentSeq, "STORE", "PURCHASED", "fail");
    }
    
    @WorkerThread
    public void logPurchasePending(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "pending");
    }
    
    @WorkerThread
    public void logPurchaseSuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "success");
    }
    
    @WorkerThread
    public void logPurchaseCanceled(@NonNull String paymentSeq) {
        logPurchaseState(paymentSeq, "STORE", "PURCHASED", "canceled");
    }
    
    @WorkerThread
    public void logAcknowledgeFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "ACKNOWLEDGED", "fail");
    }
    
    @WorkerThread
    public void logAcknowledgeSuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "ACKNOWLEDGED", "success");
    }
    
    @WorkerThread
    public void logConsumeFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "CONSUMED", "fail");
    }

    @WorkerThread
    public void logConsumeSuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "CONSUMED", "success");
    }
    
    @WorkerThread
    public void logReprocessStart(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "REPROCESS", "start");
    }
    
    @WorkerThread
    public void logReprocessEnd(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "REPROCESS", "end");
    }
    
    @WorkerThread
    public void logPurchaseState(@NonNull String paymentSeq, @NonNull String stepCode, @NonNull String status, @NonNull String message) {
        // State logs carry no receipt.
        sendPurchaseLog(paymentSeq, stepCode, status, message, null);
    }
    
    @WorkerThread
    public void sendPurchaseLog(@NonNull String paymentSeq,
                                @NonNull String stepCode,
                                @NonNull String status,
                                @NonNull String message,
                                @Nullable String payload) {
        // For example, stepCode "SDK" with status "RESERVED" gives "[SDK] Updated purchase
        // transaction state RESERVED".
        String formattedMessage = String.format("[%s] Updated purchase transaction state %s", stepCode, status);
        // The market id and category are fixed, and the timestamp is taken when this log is built.
        PaymentLog log = PaymentLog.newBuilder()
                     .setMarketId("GG")
                     .setCategory("CLIENT")
                     .setPaymentSeq(paymentSeq)
                     .setStepCode(status)
                     .setStatus(message)
                     .setMessage(formattedMessage)
                     .setReceipt(payload)
                     .setOccurredTimeMillis(System.currentTimeMillis())
                     .build();
        try {
            client.logPayment(log);
        } catch(IapException e) {
            String msg = "Failed to log purchase event.(" + paymentSeq + ", " + status + ", " + message + ")";
            IapLogger.error(TAG, msg + ": " + e);
            logPurchaseLogError("LOG_PURCHASE_EVENT", msg, e);
        }
    }
    
    @WorkerThread
    public void logPurchaseEvent(@NonNull Purchase purchase,
                                 @NonNull String stepCode,
                                 @NonNull String status,
                                 @NonNull String message) {
        if(BillingUtils.isValidPurchase(purchase)) return;
        try {
            // The purchase JSON is sent in the payment-sequence slot and purchase.getOriginalJson() as the
            // payload.
            String purchaseJson = getPurchaseJson(purchase);
            String payload = purchase.getOriginalJson();
            sendPurchaseLog(purchaseJson, stepCode, status, message, payload);
        } catch(IapException e) {
            String msg = "Failed to log purchase event.(" + status + ", " + message + ")";
            IapLogger.error(TAG, msg + ": " + e);
            logPurchaseLogError("LOG_PURCHASE_EVENT", msg, e);
        }
    }
}
