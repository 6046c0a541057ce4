/*
 * Wraps a Play Billing client so that each request first goes through connect(). connect() checks
 * the connection state and then starts a connection, reports success at once, or polls while the
 * client is connecting. The resulting BillingResult goes to a ServiceRequest, which passes a
 * failure (or CLIENT_NULL_RESULT when no client exists) to the caller's listener before making the
 * real call. startSetup must run first, on the main thread, to create the client, and dispose ends
 * it. The synchronous methods wrap their async twins in a BlockingResult. Purchase updates come
 * back through onPurchasesUpdated and are reposted to the main thread.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.cynovio.android.iap.google.billing.BillingException;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import app.util2.Preconditions;
import app.util2.ThreadUtils;
import iap.IapLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the {@link BillingClient} using Google Play Billing Library.
 */
public class GoogleBillingClient implements BillingClient, PurchasesUpdatedListener {

    public static final int UNSET_VALUE = -1;

    /**
     * Used as the log tag in onPurchasesUpdated.
     */
    public static final String TAG = "GoogleBillingClientImpl";

    @NonNull
    public final Context context;
    /**
     * Shared by every request. It is null before startSetup and again after dispose; in that case
     * connect and each ServiceRequest answer with CLIENT_NULL_RESULT (code 5) instead of calling
     * the library.
     */
    @Nullable
    public com.android.billingclient.api.BillingClient billingClient;
    /**
     * Read on the main thread when the posted dispatch runs, not when the update arrives, so a
     * listener set or cleared in between is the one that gets called.
     */
    @Nullable
    public PurchasesUpdatedListener purchaseListener;

    public GoogleBillingClient(@NonNull Context context) {
        this(context, null);
    }

    public GoogleBillingClient(@NonNull Context context, @Nullable PurchasesUpdatedListener listener) {
        // Keeps the application context rather than the one passed in, because it is handed to the
        // Play client builder and kept for the life of this object.
        this.context = context.getApplicationContext();
        this.purchaseListener = listener;
    }

    @AnyThread
    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        // LaunchBillingFlowTask reports connection failures and a missing client as purchase
        // updates, so launch errors reach the purchase listener rather than a return value.
        executeServiceRequest(new LaunchBillingFlowTask(this, activity, params));
    }

    @AnyThread
    @Override
    public void acknowledgePurchase(@NonNull final AcknowledgePurchaseParams params, @NonNull final AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull BillingResult iapResult) {
                // Connection failures are passed on unchanged, so the listener sees the
                // connection's code rather than an acknowledge code.
                if (BillingResults.isFailure(iapResult)) {
                    listener.onAcknowledgePurchaseResponse(iapResult);
                    return;
                }

                // Checked again because the field is read later than connect's own check, and
                // dispose may have cleared it in between.
                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResultConstants.CLIENT_NULL_RESULT);
                    return;
                }

                billingClient.acknowledgePurchase(params, listener);
            }
        });
    }

    @Override
    public void setPurchaseListener(@Nullable PurchasesUpdatedListener listener) {
        this.purchaseListener = listener;
    }

    @NonNull
    @WorkerThread
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull final SkuDetailsParams params)
            throws BillingException, InterruptedException {
        // When the client is connecting, connect's retry is posted to the main thread, so blocking
        // the main thread here would stall the very retry this call waits on.
        Preconditions.checkBackgroundThread();

        // Without an argument the timeout is 0, and Object.wait(0) waits until setResult notifies,
        // so this call has no time limit.
        final BlockingResult<List<SkuDetails>> blockingResult = new BlockingResult<>();
        querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @AnyThread
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult iapResult, @Nullable List<SkuDetails> skuDetailsList) {
                blockingResult.setResult(iapResult, skuDetailsList);
            }
        });

        // await throws BillingException with the callback's result on any non-zero code, or with
        // NO_RESPONSE_RESULT if woken without a result; only a success reaches the null check.
        List<SkuDetails> result = blockingResult.await();
        if (result == null) {
            // A success that carries a null list becomes NO_DATA_RESULT (code 6), so this method
            // returns a non-null list or throws.
            throw new BillingException(BillingResultConstants.NO_DATA_RESULT);
        }

        return result;
    }

    @MainThread
    @Override
    public void dispose() {
        logDebug("Disposing the billing client.");
        // After this, every request answers with CLIENT_NULL_RESULT until startSetup builds a new
        // client.
        Preconditions.checkMainThread();

        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @NonNull
    @WorkerThread
    @Override
    public List<Purchase> queryPurchases(@NonNull String skuType) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        final BlockingResult<List<Purchase>> blockingResult = new BlockingResult<>();
        // Delegates to queryPurchaseHistoryAsync, which in this class asks the library for current
        // purchases of the given type through queryPurchasesAsync.
        queryPurchaseHistoryAsync(skuType, new PurchasesResponseListener() {
            @AnyThread
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult iapResult, @NonNull List<Purchase> purchasesList) {
                blockingResult.setResult(iapResult, purchasesList);
            }
        });

        List<Purchase> result = blockingResult.await();
        if (result == null) {
            throw new BillingException(BillingResultConstants.NO_DATA_RESULT);
        }
        return result;
    }

    @AnyThread
    @Override
    public void queryPurchaseHistoryAsync(@NonNull final String skuType, @NonNull final PurchasesResponseListener listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull BillingResult iapResult) {
                if (BillingResults.isFailure(iapResult)) {
                    // A new empty list is passed because the listener's list parameter is declared
                    // non-null.
                    listener.onQueryPurchasesResponse(iapResult, new ArrayList<>());
                    return;
                }

                if (billingClient == null) {
                    listener.onQueryPurchasesResponse(BillingResultConstants.CLIENT_NULL_RESULT, new ArrayList<>());
                    return;
                }

                // skuType is passed unchanged as the library's product type.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(skuType)
                        .build();
                billingClient.queryPurchasesAsync(params, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void consumePurchase(@NonNull ConsumeParams params) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        BlockingResult<String> blockingResult = new BlockingResult<>();
        consumePurchaseAsync(params, new ConsumeResponseListener() {
            @AnyThread
            @Override
            public void onConsumeResponse(@NonNull BillingResult iapResult, @NonNull String purchaseToken) {
                // The purchase token is not needed, so the value stays null. await is used only
                // for its outcome: it returns on code 0 and throws otherwise.
                blockingResult.setResult(iapResult, null);
            }
        });

        blockingResult.await();
    }

    @AnyThread
    @Override
    public void consumePurchaseAsync(@NonNull final ConsumeParams params, @NonNull final ConsumeResponseListener listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull BillingResult iapResult) {
                if (BillingResults.isFailure(iapResult)) {
                    // The token from params is echoed back, so the listener can match the response
                    // even when no consume was attempted.
                    listener.onConsumeResponse(iapResult, params.getPurchaseToken());
                    return;
                }

                if (billingClient == null) {
                    listener.onConsumeResponse(BillingResultConstants.CLIENT_NULL_RESULT, params.getPurchaseToken());
                    return;
                }

                billingClient.consumeAsync(params, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void acknowledgePurchaseSync(@NonNull AcknowledgePurchaseParams params) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        BlockingResult<String> blockingResult = new BlockingResult<>();
        acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @AnyThread
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult iapResult) {
                blockingResult.setResult(iapResult, null);
            }
        });

        // The returned value is always null here; reaching the next line means the acknowledge
        // succeeded.
        blockingResult.await();
    }

    @NonNull
    @Override
    public String getVersion() {
        return "6.2.1";
    }

    @AnyThread
    @Override
    public void querySkuDetailsAsync(@NonNull final SkuDetailsParams params, @NonNull final SkuDetailsResponseListener listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull BillingResult iapResult) {
                if (BillingResults.isFailure(iapResult)) {
                    // A null list is passed on failure; querySkuDetails turns this into an
                    // exception inside await, before its NO_DATA check is reached.
                    listener.onSkuDetailsResponse(iapResult, null);
                    return;
                }

                if (billingClient == null) {
                    listener.onSkuDetailsResponse(BillingResultConstants.CLIENT_NULL_RESULT, null);
                    return;
                }

                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    @MainThread
    @Override
    public void startSetup(@NonNull final SetupListener listener) {
        logDebug("Starting setup.");
        Preconditions.checkMainThread();

        // Each call builds a new client and overwrites the field, so setup has to come before any
        // other request.
        billingClient = createBillingClient();

        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull final BillingResult iapResult) {
                // Connection callbacks may arrive on any thread, so the setup result is reposted
                // to the main thread. This happens for failures as well as success.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSetupFinished(iapResult);
                    }
                });
            }
        });
    }

    // Debug logging is intentionally a no-op.
    public static void logDebug(@NonNull String message) {
    }

    public static void logMessage(String s) {
        logDebug(s);
    }

    /**
     * Maps the four state codes used by connect to names for logging. Since connect calls this
     * before its own switch, an unknown code throws here first.
     */
    @NonNull
    public final String getConnectionStateName(int connectionState) {
        // Connection states reported by the billing client.
        switch (connectionState) {
            case 3:
                return "CLOSED";

            case 2:
                return "CONNECTED";

            case 1:
                return "CONNECTING";

            case 0:
                return "DISCONNECTED";
        }

        throw new IllegalStateException("Invalid connection state.");
    }

    @AnyThread
    @VisibleForTesting
    public void connect(@NonNull final BillingClientStateListener listener) {
        if (billingClient == null) {
            listener.onBillingSetupFinished(BillingResultConstants.CLIENT_NULL_RESULT);
            return;
        }

        // State 3 (CLOSED) has no case below; it falls to the default branch and throws
        // IllegalStateException.
        int connectionState = billingClient.getConnectionState();
        logDebug("Current connection state: " + getConnectionStateName(connectionState));

        switch (connectionState) {
            case 0:
                logDebug("Try connecting to a billing service.");
                // Both callbacks are forwarded, so executeServiceRequest's listener gets the setup
                // result; a failed setup arrives with a non-zero code and ends in the
                // ServiceRequest's failure branch.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult iapResult) {
                        logMessage("Billing setup is finished. Response code: " + iapResult.getResponseCode());
                        if (BillingResults.isSuccess(iapResult)) {
                            logMessage("Billing service connection succeeded.");
                        }
                        else {
                            logMessage("Billing service connection failed.");
                        }

                        listener.onBillingSetupFinished(iapResult);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        logMessage("Billing service has been disconnected.");
                        listener.onBillingServiceDisconnected();
                    }
                });
                return;

            case 2:
                logDebug("Billing service is already connected.");
                // When already connected, SUCCESS_RESULT is reported synchronously, so the request
                // runs on the caller's thread.
                listener.onBillingSetupFinished(BillingResultConstants.SUCCESS_RESULT);
                return;

            case 1:
                logDebug("Billing service is connecting.");
                // While connecting, the state is checked again 10 ms later on the main thread,
                // repeating until it changes. For example, CONNECTING, CONNECTING, CONNECTED means
                // two 10 ms waits and then success.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect(listener);
                    }
                }, 10);
                return;

            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    @AnyThread
    public final void dispatchPurchases(@NonNull final BillingResult iapResult, @Nullable final List<Purchase> purchases) {
        // Posting makes purchaseListener run on the main thread, whichever thread reported the
        // update.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.onPurchasesUpdated(iapResult, purchases);
                }
            }
        });
    }

    @MainThread
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult iapResult, @Nullable List<Purchase> purchases) {
        IapLogger.debug(TAG, "Purchase updated.");

        // A successful update with no purchases has nothing for the listener and is dropped.
        // Failures, such as a user cancel, are passed on even with a null or empty list.
        if (BillingResults.isSuccess(iapResult) && (purchases == null || purchases.isEmpty())) {
            return;
        }

        dispatchPurchases(iapResult, purchases);
    }

    @VisibleForTesting
    public void postDelayed(@NonNull Runnable task, long delayMillis) {
        // Connect's retry delay goes through this one instance method, so overriding it changes
        // how retries are scheduled.
        ThreadUtils.runOnMainThreadDelayed(task, delayMillis);
    }

    @AnyThread
    public final void executeServiceRequest(@NonNull final ServiceRequest request) {
        logDebug("Start service connection.");

        // The disconnect callback does nothing, so a request runs only when onBillingSetupFinished
        // is reported.
        connect(new BillingClientStateListener() {
            @AnyThread
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult iapResult) {
                request.execute(iapResult);
            }

            @AnyThread
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Creates a Billing Client.
     *
     * Called internally by the {@link #startSetup(SetupListener)} method.
     *
     * @return A {@link com.android.billingclient.api.BillingClient}
     */
    @NonNull
    @VisibleForTesting
    public com.android.billingclient.api.BillingClient createBillingClient() {
        // Registering this object as the library's listener routes every purchase update through
        // onPurchasesUpdated and then dispatchPurchases.
        Preconditions.checkMainThread();

        // The client is built with the context, the call at enablePendingPurchases(), and this object as the purchases
        // listener.
        return com.android.billingclient.api.BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * An interface for requests that require access to the {@link com.android.billingclient.api.BillingClient}.
     */
    public interface ServiceRequest {

        /**
         * Executes the request with the connection result.
         *
         * @param iapResult the {@link BillingResult}
         */
        void execute(@NonNull BillingResult iapResult);
    }
}
