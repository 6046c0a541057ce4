package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d0_2;
import com.android.billingclient.api.e0_2;
import com.android.billingclient.api.h0_2;
import com.android.billingclient.api.i0_2;
import com.android.billingclient.api.j0_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.cynovio.android.iap.google.billing.BillingException;

import annotation.AnyThread;
import annotation.BackgroundThread;
import annotation.Fallback;
import annotation.MainThread;
import annotation.Nullable;

import app.util2.Preconditions;
import app.util2.ThreadUtils;
import iap.IapLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the {@link BillingClient} using Google Play Billing Library.
 */
public class GoogleBillingClient implements BillingClient, e0_2 {

    public static final int UNSET_VALUE = -1;

    public static final String TAG = "GoogleBillingClientImpl";

    @NonNull
    public final Context context;
    @Nullable
    public j_2 billingClient;
    @Nullable
    public e0_2 purchaseListener;

    public GoogleBillingClient(@NonNull Context context) {
        this(context, null);
    }

    public GoogleBillingClient(@NonNull Context context, @Nullable e0_2 listener) {
        // Keeps the application context so the client does not hold onto an activity.
        this.context = context.getApplicationContext();
        this.purchaseListener = listener;
    }

    @AnyThread
    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull o_2 params) {
        executeServiceRequest(new LaunchBillingFlowTask(this, activity, params));
    }

    @AnyThread
    @Override
    public void acknowledgePurchase(@NonNull final b_2 params, @NonNull final c_2 listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull p_2 iapResult) {
                // A connection failure is passed straight to the listener with no call to the
                // service.
                if (BillingResults.isFailure(iapResult)) {
                    listener.c(iapResult);
                    return;
                }

                if (billingClient == null) {
                    listener.c(BillingResultConstants.CLIENT_NULL_RESULT);
                    return;
                }

                billingClient.a(params, listener);
            }
        });
    }

    @Override
    public void setPurchaseListener(@Nullable e0_2 listener) {
        this.purchaseListener = listener;
    }

    @NonNull
    @BackgroundThread
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull final i0_2 params)
            throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        // Created with no timeout, so await only returns once the callback has fired.
        final BlockingResult<List<SkuDetails>> blockingResult = new BlockingResult<>();
        querySkuDetailsAsync(params, new j0_2() {
            @AnyThread
            @Override
            public void b(@NonNull p_2 iapResult, @Nullable List<SkuDetails> skuDetailsList) {
                blockingResult.setResult(iapResult, skuDetailsList);
            }
        });

        List<SkuDetails> result = blockingResult.await();
        // A success response with a null list is reported as the no-data result.
        if (result == null) {
            throw new BillingException(BillingResultConstants.NO_DATA_RESULT);
        }

        return result;
    }

    @MainThread
    @Override
    public void dispose() {
        logDebug("Disposing the billing client.");
        Preconditions.checkMainThread();

        // Ends the connection, and the null stops later requests from running against a closed
        // client.
        if (billingClient != null) {
            billingClient.e();
        }
        billingClient = null;
    }

    @NonNull
    @BackgroundThread
    @Override
    public List<Purchase> queryPurchases(@NonNull String skuType) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        final BlockingResult<List<Purchase>> blockingResult = new BlockingResult<>();
        queryPurchaseHistoryAsync(skuType, new d0_2() {
            @AnyThread
            @Override
            public void a(@NonNull p_2 iapResult, @NonNull List<Purchase> purchasesList) {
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
    public void queryPurchaseHistoryAsync(@NonNull final String skuType, @NonNull final d0_2 listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull p_2 iapResult) {
                if (BillingResults.isFailure(iapResult)) {
                    listener.a(iapResult, new ArrayList<>());
                    return;
                }

                if (billingClient == null) {
                    listener.a(BillingResultConstants.CLIENT_NULL_RESULT, new ArrayList<>());
                    return;
                }

                h0_2 params = h0_2.a()
                        .b(skuType)
                        .a();
                billingClient.q(params, listener);
            }
        });
    }

    @BackgroundThread
    @Override
    public void consumePurchase(@NonNull q_2 params) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        BlockingResult<String> blockingResult = new BlockingResult<>();
        consumePurchaseAsync(params, new r_2() {
            @AnyThread
            @Override
            public void g(@NonNull p_2 iapResult, @NonNull String purchaseToken) {
                // The purchase token is dropped; only the result matters for the caller.
                blockingResult.setResult(iapResult, null);
            }
        });

        blockingResult.await();
    }

    @AnyThread
    @Override
    public void consumePurchaseAsync(@NonNull final q_2 params, @NonNull final r_2 listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull p_2 iapResult) {
                if (BillingResults.isFailure(iapResult)) {
                    listener.g(iapResult, params.a());
                    return;
                }

                if (billingClient == null) {
                    listener.g(BillingResultConstants.CLIENT_NULL_RESULT, params.a());
                    return;
                }

                billingClient.b(params, listener);
            }
        });
    }

    @BackgroundThread
    @Override
    public void acknowledgePurchaseSync(@NonNull b_2 params) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();

        BlockingResult<String> blockingResult = new BlockingResult<>();
        acknowledgePurchase(params, new c_2() {
            @AnyThread
            @Override
            public void c(@NonNull p_2 iapResult) {
                blockingResult.setResult(iapResult, null);
            }
        });

        blockingResult.await();
    }

    @NonNull
    @Override
    public String getVersion() {
        return "6.2.1";
    }

    @AnyThread
    @Override
    public void querySkuDetailsAsync(@NonNull final i0_2 params, @NonNull final j0_2 listener) {
        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull p_2 iapResult) {
                if (BillingResults.isFailure(iapResult)) {
                    listener.b(iapResult, null);
                    return;
                }

                if (billingClient == null) {
                    listener.b(BillingResultConstants.CLIENT_NULL_RESULT, null);
                    return;
                }

                billingClient.s(params, listener);
            }
        });
    }

    @MainThread
    @Override
    public void startSetup(@NonNull final SetupListener listener) {
        logDebug("Starting setup.");
        Preconditions.checkMainThread();

        // Replaces any existing client without ending its connection.
        billingClient = createBillingClient();

        executeServiceRequest(new ServiceRequest() {
            @AnyThread
            @Override
            public void execute(@NonNull final p_2 iapResult) {
                // Setup results always reach the listener on the main thread, whichever thread the
                // connection callback came from.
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

    @NonNull
    public final String getConnectionStateName(int connectionState) {
        // Connection states reported by the billing client.
        switch (connectionState) {
            // The values 0 to 3 match the connection state codes of the underlying client; any
            // other value throws.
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
    @Fallback
    public void connect(@NonNull final l_2 listener) {
        if (billingClient == null) {
            listener.e(BillingResultConstants.CLIENT_NULL_RESULT);
            return;
        }

        int connectionState = billingClient.g();
        logDebug("Current connection state: " + getConnectionStateName(connectionState));

        // Disconnected starts a connection, connected succeeds at once, and connecting checks
        // again after 10 ms.
        switch (connectionState) {
            case 0:
                logDebug("Try connecting to a billing service.");
                billingClient.w(new l_2() {
                    @Override
                    public void e(@NonNull p_2 iapResult) {
                        logMessage("Billing setup is finished. Response code: " + iapResult.b());
                        if (BillingResults.isSuccess(iapResult)) {
                            logMessage("Billing service connection succeeded.");
                        }
                        else {
                            logMessage("Billing service connection failed.");
                        }

                        listener.e(iapResult);
                    }

                    @Override
                    public void f() {
                        logMessage("Billing service has been disconnected.");
                        listener.f();
                    }
                });
                return;

            case 2:
                logDebug("Billing service is already connected.");
                listener.e(BillingResultConstants.SUCCESS_RESULT);
                return;

            case 1:
                logDebug("Billing service is connecting.");
                // Polls on the main thread until the state changes; this has no retry limit.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect(listener);
                    }
                }, 10);
                return;

            default:
                // The closed state (3) lands here as well, so a client that has been ended throws
                // instead of reconnecting.
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    @AnyThread
    public final void dispatchPurchases(@NonNull final p_2 iapResult, @Nullable final List<Purchase> purchases) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.v(iapResult, purchases);
                }
            }
        });
    }

    @MainThread
    @Override
    public void v(@NonNull p_2 iapResult, @Nullable List<Purchase> purchases) {
        IapLogger.e(TAG, "Purchase updated.");

        // A success with no purchases carries nothing to report and is dropped; failures are
        // always forwarded, even when the list is empty.
        if (BillingResults.isSuccess(iapResult) && (purchases == null || purchases.isEmpty())) {
            return;
        }

        dispatchPurchases(iapResult, purchases);
    }

    @Fallback
    public void postDelayed(@NonNull Runnable task, long delayMillis) {
        ThreadUtils.runOnMainThreadDelayed(task, delayMillis);
    }

    @AnyThread
    public final void executeServiceRequest(@NonNull final ServiceRequest request) {
        logDebug("Start service connection.");

        // Every request connects first; the request only sees the setup result, and disconnect
        // events are ignored.
        connect(new l_2() {
            @AnyThread
            @Override
            public void e(@NonNull p_2 iapResult) {
                request.execute(iapResult);
            }

            @AnyThread
            @Override
            public void f() {
            }
        });
    }

    /**
     * Creates a Billing Client.
     *
     * Called internally by the {@link #startSetup(SetupListener)} method.
     *
     * @return A {@link j_2}
     */
    @NonNull
    @Fallback
    public j_2 createBillingClient() {
        Preconditions.checkMainThread();

        // The client is built with the context, the call at e(), and this object as the purchases
        // listener.
        return j_2
                .m(context)
                .e()
                .g(this)
                .a();
    }

    /**
     * An interface for requests that require access to the {@link j_2}.
     */
    public interface ServiceRequest {

        /**
         * Executes the request with the connection result.
         *
         * @param iapResult the {@link p_2}
         */
        void execute(@NonNull p_2 iapResult);
    }
}
