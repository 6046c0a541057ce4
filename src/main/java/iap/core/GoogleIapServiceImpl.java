/*
 * Implements the store service on top of a GoogleIapClient. Each query, purchase or user
 * registration builds a ServiceTask through IapTaskFactory and hands it to runRequest. runRequest
 * runs the task on the TaskExecutor created by connect, or answers at once with
 * STORE_NOT_CONNECTED before connect or after dispose. Query results reach the caller's listener
 * on the main thread. Failed purchases and purchase updates pushed by the client through
 * onPurchasesUpdated go to the error listener given at construction. connect and dispose must run
 * on the main thread, and connect must come before any task can run.
 */
package iap.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapService;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import analytics.EventLogger;
import app.util2.Preconditions;
import app.util2.StringUtils;
import app.util2.ThreadUtils;
import iap.TaskCallback;
import iap.IapLogger;
import iap.IapProduct;
import iap.IapPurchase;
import iap.ProductInfo;
import iap.IapResult;
import iap.IapResultException;
import iap.IapResults;
import iap.PurchaseParams;
import iap.QueryPurchasesParams;
import iap.ServiceTask;
import iap.StoreClient;
import iap.SubscriptionStatus;
import iap.TaskExecutor;
import iap2.IapTaskFactory;
import indicator.IndicatorStore;
import cynovio.core.ServiceZone;

/**
 * Bridges GoogleIapClient callbacks to store listeners; lock guards ready and userProfile, and
 * listener callbacks are posted to the main thread.
 */
public class GoogleIapServiceImpl extends GoogleIapService implements GoogleIapClient.PurchaseUpdatedListener {
    public static final String LOG_TAG = "GoogleIapService";

    @NonNull
    public final Object lock = new Object();

    @NonNull
    public final Context context;
    @NonNull
    public final GoogleIapClient client;

    /**
     * Set only by setUserId and cleared by dispose; null means no user. Each task is built with
     * whatever value is current at that moment.
     */
    @Nullable
    public IapAccount userProfile;
    /**
     * True only between connect and dispose; runRequest needs it, together with billing, to run
     * any task.
     */
    public boolean ready;

    /**
     * Created by connect and shut down and cleared by dispose, so it is non-null only while the
     * service is connected.
     */
    @Nullable
    public TaskExecutor billing;
    /**
     * Receives the error lists built by purchase and onPurchasesUpdated; dispose sets it to null.
     */
    @Nullable
    public StoreClient.PurchaseErrorListener listener;

    public GoogleIapServiceImpl(@NonNull Context context,
                                @NonNull String appKey,
                                @NonNull StoreClient.PurchaseErrorListener listener,
                                @NonNull ServiceZone serviceZone) {
        this.context = context;
        // Registering this object as the purchase-updated listener is what routes client pushes
        // into onPurchasesUpdated.
        this.client = new GoogleIapClient.Builder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setPurchaseUpdatedListener(this)
                .build();

        this.userProfile = null;
        this.listener = listener;
    }

    @UiThread
    @Override
    public void connect(@NonNull final StoreClient.ConnectionListener listener) {
        IapLogger.debug(LOG_TAG, "Start setup the google billing service."
                + "\n- appKey: " + client.getAppKey()
                + "\n- serviceZone: " + client.getServiceZone()
        );

        Preconditions.checkOnMainThread("GoogleIapService#startSetup() method should be called from the UI thread");

        // The connection listener is handed to the setup task; the callback passed here does
        // nothing with the result.
        IapTaskFactory.of(client)
                .createSetupTask(userProfile, listener)
                .dispatchResult(emptyCallback());

        // The executor must exist before ready is set and registerUser runs below; otherwise
        // runRequest would answer STORE_NOT_CONNECTED.
        billing = new TaskExecutor();

        // A profile set by setUserId before connect was only stored, because ready was false then;
        // this block registers it now.
        synchronized (lock) {
            ready = true;

            // NOTE: 결제에 사용할 사용자 Profile 정보를 등록한다.
            if (userProfile != null) {
                registerUser(userProfile);
            }
        }

        IndicatorStore.report(context, "iap-google");
    }

    @UiThread
    @Override
    public void dispose() {
        IapLogger.info(LOG_TAG, "Dispose the google billing service.");

        Preconditions.checkOnMainThread("GoogleIapService#dispose() method should be called from the UI thread");

        // After this block, setUserId stops registering users and runRequest answers
        // STORE_NOT_CONNECTED for any new request.
        synchronized (lock) {
            ready = false;
            userProfile = null;
        }

        // shutdownNow stops the executor; clearing the field also makes runRequest take the
        // not-connected branch.
        if (billing != null) {
            billing.shutdownNow();
            billing = null;
        }

        // Callbacks already posted to the main thread check for null, so errors that arrive after
        // dispose are dropped.
        listener = null;
        client.dispose();
    }

    /**
     * Returns a new callback on every call; it discards the result and data.
     */
    @NonNull
    public static TaskCallback<IapResult, Void> emptyCallback() {
        return new TaskCallback<IapResult, Void>() {
            @Override
            public void onResult(IapResult result, Void data) {
            }
        };
    }

    @Override
    public void updatePurchases(@NonNull final Activity activity,
                                @NonNull final StoreClient.PurchaseUpdateListener listener) {
        IapLogger.info(LOG_TAG, "Query the product details.");

        // The task yields the product list and the purchase list as one Pair; the callback splits
        // the Pair before calling the listener.
        runRequest(
                IapTaskFactory.of(client).createProductsAndPurchasesTask(userProfile),
                new TaskCallback<IapResult, Pair<List<IapProduct>, List<ProductInfo>>>() {
                    @Override
                    public void onResult(@NonNull final IapResult result,
                                         @Nullable final Pair<List<IapProduct>, List<ProductInfo>> data) {
                        // runRequest may call back on the caller's thread (not connected) or on
                        // the executor's thread; posting here makes sure the listener always runs
                        // on the main thread.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<IapProduct> productList = null;
                                List<ProductInfo> purchaseList = null;

                                // data is null, for example, when the store is not connected; the
                                // listener then gets the result with both lists null.
                                if (data != null) {
                                    productList = data.first;
                                    purchaseList = data.second;
                                }

                                listener.onPurchaseUpdate(result, productList, purchaseList);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryProductDetails(@NonNull final Activity activity,
                                    final boolean withOfferDetails,
                                    @NonNull final StoreClient.ProductDetailsListener listener) {
        IapLogger.info(LOG_TAG, "Query the subscriptions status.");

        // The status list is passed on as received and can be null when the task does not run.
        runRequest(
                IapTaskFactory.of(client).createSubscriptionStatusTask(userProfile, withOfferDetails),
                new TaskCallback<IapResult, List<SubscriptionStatus>>() {
                    @Override
                    public void onResult(final IapResult result, final List<SubscriptionStatus> data) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProductDetails(result, data);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryPurchases(@NonNull final Activity activity,
                               @NonNull final QueryPurchasesParams params,
                               @NonNull final StoreClient.PurchasesListener listener) {
        IapLogger.info(LOG_TAG, "Query the consumable purchases.");

        // Whether all stores are queried comes from params; queryPurchasesLegacy fixes it to
        // false.
        runRequest(
                IapTaskFactory.of(client).createPurchasesTask(userProfile, params.getQueryAllStores()),
                new TaskCallback<IapResult, List<IapPurchase>>() {
                    @Override
                    public void onResult(final IapResult result, final List<IapPurchase> data) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchases(result, data);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryPurchaseHistory(@NonNull final Activity activity,
                                     @NonNull final QueryPurchasesParams params,
                                     @NonNull final StoreClient.PurchasesListener listener) {
        IapLogger.info(LOG_TAG, "Query the activated purchases.");

        runRequest(
                IapTaskFactory.of(client).createActivatedPurchasesTask(userProfile, params.getQueryAllStores()),
                new TaskCallback<IapResult, List<IapPurchase>>() {
                    @Override
                    public void onResult(final IapResult result, final List<IapPurchase> data) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchases(result, data);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryPurchasesLegacy(@NonNull final Activity activity,
                                     @NonNull final StoreClient.PurchasesListener listener) {
        // Delegates with queryAllStores false, so only the current store is queried.
        queryPurchases(
                activity,
                new QueryPurchasesParams.Builder()
                    .setQueryAllStores(false)
                    .build(),
                listener);
    }

    @Override
    public void queryPurchaseHistoryLegacy(@NonNull final Activity activity,
                                           @NonNull final StoreClient.PurchasesListener listener) {
        IapLogger.info(LOG_TAG, "Query the activated purchases.");

        // Unlike queryPurchasesLegacy, this delegates with queryAllStores true.
        queryPurchaseHistory(
                activity,
                new QueryPurchasesParams.Builder()
                    .setQueryAllStores(true)
                    .build(),
                listener);
    }

    @Override
    public void purchase(@NonNull Activity activity, @NonNull PurchaseParams params) {
        IapLogger.debug(LOG_TAG, "Launch the purchase flow: " + params);

        // Only a failure is acted on here; a successful launch result is ignored by this callback.
        runRequest(
                IapTaskFactory.of(client).createLaunchPurchaseTask(activity, this.userProfile, params),
                new TaskCallback<IapResult, Void>() {
                    @Override
                    public void onResult(IapResult result, Void data) {
                        if (result.isFailure()) {
                            IapResultException e = new IapResultException(result);
                            // A single failure is wrapped as a one-element list so it uses the
                            // same error path as onPurchasesUpdated.
                            notifyPurchases(Collections.singletonList(e));
                        }
                    }
                });
    }

    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (lock) {
            IapLogger.debug(LOG_TAG, "Set the user id: " + userId);

            // Both sides null also counts as equal, so clearing an already empty user or setting
            // the same id again changes nothing and registers nothing.
            if (TextUtils.equals(userProfile != null ? userProfile.getAccountId() : null, userId)) {
                return;
            }

            // NOTE: 이전 사용자 Profile 정보를 삭제한다.
            userProfile = null;

            // A null or empty id leaves the profile cleared, which works as a logout.
            if (!StringUtils.isNullOrEmpty(userId)) {
                try {
                    // If parsing the id throws, the error is logged and the profile stays null.
                    // The error log receives that null profile.
                    userProfile = IapAccount.fromAccountId(userId);
                } catch (IapException e) {
                    EventLogger.create(client).logError(
                            "LOGIN",
                            "LOGIN",
                            StringUtils.nullToEmpty(e.getMessage()),
                            userProfile,
                            e
                    );
                }
            }

            // NOTE: 결제에 사용할 사용자 Profile 정보를 등록한다.
            if (ready && userProfile != null) {
                // This registration happens only while connected; before connect, connect itself
                // registers the stored profile.
                registerUser(userProfile);
            }
        }
    }

    @Nullable
    @Override
    public String getUserId() {
        synchronized (lock) {
            // Read under the lock so the id matches the most recent setUserId or dispose.
            return userProfile != null ? userProfile.getAccountId() : null;
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull IapResult external, @Nullable List<GoogleIapClient.UpdatedPurchase> internal) {
        IapLogger.debug(LOG_TAG, "Purchases updated."
                + "\n- code: " + external.getCode()
                + "\n- message: " + external.getCode()
                + "\n- purchases: " + internal
        );

        // The client's raw result and purchases are processed by a task, which returns the
        // failures as a list of exceptions.
        runRequest(
                IapTaskFactory.of(client).createPurchaseHistoryTask(userProfile, external, internal),
                new TaskCallback<IapResult, List<IapResultException>>() {
                    @Override
                    public void onResult(@NonNull IapResult result, @Nullable List<IapResultException> data) {
                        // A null or empty list means nothing failed, so the listener is not
                        // called.
                        if (data != null && !data.isEmpty()) {
                            notifyPurchases(data);
                        }
                    }
                });
    }

    public final void notifyPurchases(@NonNull final List<IapResultException> purchases) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the runnable runs, not when it is posted, so a
                // dispose in between suppresses the call.
                if (listener != null) {
                    listener.onErrors(purchases);
                }
            }
        });
    }

    public final <T> void runRequest(@NonNull ServiceTask<T> request, @NonNull TaskCallback<IapResult, T> callback) {
        // Both checks are needed because ready and billing are set and cleared at different
        // moments in connect and dispose.
        if (ready && billing != null) {
            billing.execute(request, callback);
        } else {
            // On this path the callback runs synchronously on the caller's thread with null data.
            callback.onResult(IapResults.STORE_NOT_CONNECTED, null);
        }
    }

    public final void registerUser(@NonNull IapAccount userProfile) {
        // Runs the task built by createConsumeTask for this profile; its result is discarded.
        runRequest(IapTaskFactory.of(client).createConsumeTask(userProfile), emptyCallback());
    }
}
