/*
 * Wraps the Mobill HTTP API for in-app purchase work. Each blocking method builds a request spec
 * against the server URL, sends it through executeRequest, and turns a response that reports
 * failure into a MobillException whose cause may be a MobillTraceException. Each method ending in
 * Async, and also requestPayment, queryPurchaseStatus and queryReservation, runs the matching
 * blocking method on one single-thread executor and hands an ApiError plus any data to a callback.
 * The state shared by all calls is the fixed app id, key and store code, the zone, and the mutable
 * sandbox flag, which picks the server URL at the moment each spec is built.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;

import app.http.HttpClient;
import app.http.HttpRequestSpec;
import app.http.MutableHttpResponse;

import cynovio.core.ServiceZone;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class MobillApiClient implements MobillApi {

    /**
     * Log tag passed with every request and response dump below.
     */
    public static final String TAG = "MobillClient";

    /**
     * Passed to every request spec built in this class.
     */
    public final String appId;
    /**
     * Passed only to the specs that take a key: consumables, reservation, active purchases,
     * verification, product details and order status; the change, log, subscription and consume
     * specs are built without it.
     */
    public final String appKey;
    /**
     * Chooses, together with the sandbox flag, the server URL for every request.
     */
    public final ServiceZone zone;
    /**
     * Compared case-insensitively with the app id returned by the product details query; a
     * mismatch fails that query.
     */
    public final String storeCode;
    /**
     * One worker thread per client, so async calls run one at a time in submission order, and a
     * slow request delays every task queued after it.
     */
    public final ExecutorService executor;
    /**
     * Sandbox flag, false until setSandboxMode is called; read only through getServerUrl when a
     * spec is built.
     */
    public boolean enabled;

    /**
     * Takes the values as given with no checks; the executor is created here, so each client owns
     * its own queue and worker thread.
     */
    public MobillApiClient(@NonNull String appId, @NonNull String appKey,
                           @NonNull String storeCode,
                           @NonNull ServiceZone zone) {
        this.appId = appId;
        this.storeCode = storeCode;
        this.appKey = appKey;
        this.zone = zone;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPayment(@NonNull final PaymentRequest request,
                               @NonNull final PaymentCallback callback) {
        // Runs verifyPayment on the executor; the callback is invoked on the executor thread, not
        // the caller's.
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reported when verifyPayment returns normally; a MobillException replaces it with
                // the error the exception carries.
                ApiError result = MobillResults.purchaseConsumption;
                try {
                    verifyPayment(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                // Only MobillException is caught, so a runtime exception thrown inside the task
                // ends the task without reaching this call.
                callback.onResult(result);
            }
        });
    }

    @Override
    public void fetchPurchasesAsync(@NonNull final SubscriptionsRequest request,
                                    @NonNull final PurchaseListCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reported when the fetch returns normally; on failure the list stays null, so the
                // callback must accept a null list.
                ApiError result = MobillResults.subscriptionsStatusQuery;
                List<MobillSubscriptionStatus> subscriptions = null;
                try {
                    subscriptions = fetchSubscriptionStatus(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                // Receives either the fetched list with the default result, or null with the
                // error.
                callback.onResult(result, subscriptions);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    @NonNull
    public List<MobillPurchase> fetchConsumablePurchases(
            @NonNull final UserPurchaseStatusRequest request
    ) throws MobillException {
        try {
            // Spec construction reads getServerUrl, so a call that sits in the executor queue uses
            // the sandbox flag as it is when the task runs.
            ConsumablesRequest spec = new ConsumablesRequest(getServerUrl(), appId, appKey, request);
            NoOpLogger.log(TAG, "Request to query consumable purchases: " + spec.toJsonString(2));
            // Throws on a transport failure, a non-success HTTP status or a body that cannot be
            // parsed; see executeRequest.
            ConsumablePurchasesApiResponse response = executeRequest(spec, ConsumablePurchasesApiResponse.class);
            NoOpLogger.log(TAG, "Response to query consumable purchases: " + response.toJsonString(2));
            // A well-formed body can still report failure; its result code and message become the
            // MobillException.
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                // The trace error, when present, is attached only as the cause, so getResult on
                // the thrown exception keeps the top-level result code.
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getPurchases();
        } catch (MalformedURLException e) {
            // JSONException here comes from building or printing the spec or response, since
            // executeRequest already wraps body parsing errors; IOException is wrapped there
            // through createWrappedException instead.
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public MobillReservation fetchPurchaseStatus(
            @NonNull final PurchaseRequest request
    ) throws MobillException {
        try {
            // Same build, send, check and wrap sequence as fetchConsumablePurchases, returning a
            // reservation instead of a list.
            ReserveRequest spec = new ReserveRequest(getServerUrl(), appId, appKey, request);
            NoOpLogger.log(TAG, "Request to reserve purchase: " + spec.toJsonString(2));
            ReservationApiResponse response = executeRequest(spec, ReservationApiResponse.class);
            NoOpLogger.log(TAG, "Response to reserve purchase: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getReservation();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public void changePurchaseStatus(
            @NonNull final PurchaseStatusRequest request
    ) throws MobillException {
        try {
            // Built without the app key, unlike the query specs.
            PaymentChangeRequest spec = new PaymentChangeRequest(getServerUrl(), appId, request);
            NoOpLogger.log(TAG, "Request to change purchase status: " + spec.toJsonString(2));
            GenericApiResponse response = executeRequest(spec, GenericApiResponse.class);
            NoOpLogger.log(TAG, "Response to change purchase status: " + response.toJsonString(2));
            // Nothing is returned: returning normally means the response did not report failure.
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * Returns the appId of the Mobill API.
     *
     * @return The application id.
     */
    @Override
    @NonNull
    public String getAppKey() {
        return appId;
    }

    /**
     * Returns the api server url.
     *
     * @return The url.
     * @throws MalformedURLException cannot get server url.
     */
    @Override
    public URL getServerUrl() throws MalformedURLException {
        // Both inputs are read on every call, so the URL follows the current zone field and
        // sandbox flag rather than values captured at construction.
        return ApiUrls.getServerUrl(zone, enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void consumePurchase(
            @NonNull final PaymentLog paymentLog
    ) throws MobillException {
        try {
            // Built without the app key; a log event that the server marks failed throws just as
            // the queries do.
            PaymentLogRequest spec = new PaymentLogRequest(getServerUrl(), appId, paymentLog);
            NoOpLogger.log(TAG, "Request to log purchase event: " + spec.toJsonString(2));
            PurchaseEventResponse response = executeRequest(spec, PurchaseEventResponse.class);
            NoOpLogger.log(TAG, "Response to log purchase event: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    @NonNull
    public List<MobillPurchase> fetchActivePurchases(
            @NonNull final UserPurchasesRequest request
    ) throws MobillException {
        try {
            // Same flow as fetchConsumablePurchases, with the active purchases spec and response
            // types.
            ActivePurchasesRequest spec = new ActivePurchasesRequest(getServerUrl(), appId, appKey, request);
            NoOpLogger.log(TAG, "Request to query activated purchases: " + spec.toJsonString(2));
            PurchasesApiResponse response = executeRequest(spec, PurchasesApiResponse.class);
            NoOpLogger.log(TAG, "Response to query activated purchases: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getPurchases();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    @Override
    @NonNull
    public String getStoreCode() {
        return appKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public List<MobillSubscriptionStatus> fetchSubscriptionStatus(
            @NonNull final SubscriptionsRequest request
    ) throws MobillException {
        try {
            // The subscription spec takes no app key.
            SubscriptionRequest spec = new SubscriptionRequest(getServerUrl(), appId, request);
            NoOpLogger.log(TAG, "Request to query subscriptions status: " + spec.toJsonString(2));
            SubscriptionStatusesApiResponse response = executeRequest(spec, SubscriptionStatusesApiResponse.class);
            NoOpLogger.log(TAG, "Response to query subscriptions status: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            // Returned as given by the response; fetchPurchasesAsync passes it straight to its
            // callback.
            return response.getSubscriptionStatuses();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * 주어진 러너블을 단일 스레드 실행기에서 비동기로 실행한다.
     *
     * @param runnable the runnable to run.
     */
    public final void runAsync(@NonNull Runnable runnable) {
        // Queues the task; if the executor has been shut down, execute throws
        // RejectedExecutionException in the caller's thread and the callback is never called.
        executor.execute(runnable);
    }

    @Override
    @NonNull
    public ServiceZone getServiceZone() {
        return zone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void queryPurchaseStatus(@NonNull final OrderRequest request, @NonNull final ProductCallback callback) {
        // Runs queryPurchaseStatusSync on the executor; the purchase stays null whenever an error
        // is reported.
        runAsync(new Runnable() {
            @Override
            public void run() {
                ApiError result = MobillResults.purchaseVerification;
                MobillPurchase purchase = null;

                try {
                    purchase = queryPurchaseStatusSync(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result, purchase);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void queryReservation(
            @NonNull final PurchaseDataRequest request,
            @NonNull final ProductCallback callback
    ) {
        // Runs reservePurchase on the executor, starting from the purchaseVerification result and
        // reporting the purchase, or null with the error.
        runAsync(new Runnable() {
            @Override
            public void run() {
                ApiError result = MobillResults.purchaseVerification;
                MobillPurchase purchase = null;

                try {
                    purchase = reservePurchase(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result, purchase);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    @NonNull
    public MobillPurchase reservePurchase(
            @NonNull final PurchaseDataRequest request
    ) throws MobillException {
        try {
            // Same flow as fetchConsumablePurchases, using the verify spec and parsing a single
            // purchase.
            VerifyRequest spec = new VerifyRequest(getServerUrl(), appId, appKey, request);
            NoOpLogger.log(TAG, "Request to Verify purchase: " + spec.toJsonString(2));
            PurchaseApiResponse response = executeRequest(spec, PurchaseApiResponse.class);
            NoOpLogger.log(TAG, "Response to verify purchase: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getPurchase();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    @NonNull
    public List<ProductDetails> fetchProductDetails(
            @NonNull final ActivatedPurchasesRequest request
    ) throws MobillException {

        // After the usual failure check, two extra checks on the returned data must pass before
        // the product list is handed back.
        try {
            // The products request is a GET, so its spec has no body to log.
            BaseRequest spec = new ProductRequest(getServerUrl(), appId, appKey, request);

            NoOpLogger.log(TAG, "Request to query product details: " + spec.toJsonString(2));

            ProductDetailsApiResponse response = executeRequest(spec, ProductDetailsApiResponse.class);

            NoOpLogger.log(TAG, "Response to query product details: " + response.toJsonString(2));

            if (response.isFailed()) {
                // Same trace-cause rule as the other calls, written as a conditional.
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            QueryProductDetailsResult result = response.getProductDetails();
            // A response for an app marked not in use still fails, by throwing the exception
            // object held in the appDisabledException field of ExceptionFactory.
            if (!result.isAppUsing()) {
                throw ExceptionFactory.appDisabledException;
            }

            // Case-insensitive, so a store code "abc" matches a returned "ABC"; a null returned
            // app id never matches and raises invalidPackageException.
            if (!storeCode.equalsIgnoreCase(result.getAppId())) {
                throw ExceptionFactory.invalidPackageException;
            }

            // Reached only after both checks pass.
            return result.getProductList();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public void verifyPayment(
            @NonNull final PaymentRequest request
    ) throws MobillException {
        try {
            // Built without the app key; requestPayment reaches the server through this method.
            ConsumeRequest spec = new ConsumeRequest(getServerUrl(), appId, request);
            NoOpLogger.log(TAG, "Request to consume purchase: " + spec.toJsonString(2));
            GenericApiResponse response = executeRequest(spec, GenericApiResponse.class);
            NoOpLogger.log(TAG, "Response to consume purchase: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * Returns the package name of this app.
     *
     * @return The package name.
     */
    @NonNull
    @Override
    public String getPackageName() {
        return storeCode;
    }

    /**
     * Return whether this client is in sandbox mode.
     *
     * @return Whether this client is in sandbox mode.
     */
    @Override
    public boolean isSandboxMode() {
        return enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchProductDetailsAsync(
            @NonNull final ActivatedPurchasesRequest request,
            @NonNull final ProductDetailsListCallback callback
    ) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                ApiError result = MobillResults.productDetailsQuery;
                List<ProductDetails> productDetailsList = null;

                try {
                    // Any of the three failures in fetchProductDetails, including the app-disabled
                    // and package checks, arrives here as a MobillException and becomes the
                    // reported result.
                    productDetailsList = fetchProductDetails(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result, productDetailsList);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    @NonNull
    public MobillPurchase queryPurchaseStatusSync(
            @NonNull final OrderRequest request
    ) throws MobillException {
        try {
            // Same flow as reservePurchase, but the spec is built from an OrderRequest.
            PaymentRequest2 spec = new PaymentRequest2(getServerUrl(), appId, appKey, request);
            NoOpLogger.log(TAG, "Request to Verify purchase: " + spec.toJsonString(2));
            PurchaseApiResponse response = executeRequest(spec, PurchaseApiResponse.class);
            NoOpLogger.log(TAG, "Response to verify purchase: " + response.toJsonString(2));
            if (response.isFailed()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getPurchase();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSandboxMode(boolean enabled) {
        // Takes effect for any spec built after this write, including tasks already queued but not
        // yet run.
        this.enabled = enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchActivePurchasesAsync(
            @NonNull final UserPurchasesRequest request,
            @NonNull final ConsumableListCallback callback
    ) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reported when fetchActivePurchases returns normally; the list stays null on
                // failure.
                ApiError result = MobillResults.activatedPurchasesQuery;
                List<MobillPurchase> purchases = null;
                try {
                    purchases = fetchActivePurchases(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result, purchases);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changePurchaseStatusAsync(
            @NonNull final PurchaseStatusRequest request,
            @NonNull final CompletionCallback callback
    ) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reported when the status change returns normally; the callback gets no data
                // either way.
                ApiError result = MobillResults.purchaseStatusChange;
                try {
                    changePurchaseStatus(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result);
            }
        });
    }

    /**
     * Common transport step for every blocking call: send the spec, reject a non-success HTTP
     * status, then build the typed response from the body text.
     */
    @Override
    public <T extends ApiResponse> T executeRequest(
            @NonNull HttpRequestSpec request,
            @NonNull Class<T> responseClass
    ) throws MobillException {
        MutableHttpResponse mutableResponse;
        try {
            // An IOException from the transport becomes a wrapped error through
            // createWrappedException.
            mutableResponse = HttpClient.execute(request, MutableHttpResponse.class);
            if (!mutableResponse.isSuccessful()) {
                // Thrown inside the try but not an IOException, so it leaves unchanged with the
                // HTTP status code as its result code; a 500 reply, for example, yields code 500
                // and no cause.
                throw new MobillException(mutableResponse.getStatusCode(), mutableResponse.getErrorMessage());
            }
        } catch (IOException e) {
            throw ExceptionFactory.createWrappedException(e.toString(), e);
        }

        try {
            // Each response class must declare a constructor taking the body String, as
            // PurchaseEventResponse does; a missing constructor, or a JSONException thrown while
            // it parses, ends in the catch below.
            return responseClass.getDeclaredConstructor(String.class).newInstance(mutableResponse.getBody());
        } catch (Exception e) {
            // Any failure here, reflective or parsing, becomes one error exception with the
            // original as its cause.
            throw ExceptionFactory.createErrorException(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchConsumablePurchasesAsync(
            @NonNull final UserPurchaseStatusRequest request,
            @NonNull final ConsumableListCallback callback
    ) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reported when fetchConsumablePurchases returns normally; the list stays null on
                // failure.
                ApiError result = MobillResults.consumablePurchasesQuery;
                List<MobillPurchase> purchases = null;
                try {
                    purchases = fetchConsumablePurchases(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, purchases);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetchPurchaseStatusAsync(
            @NonNull final PurchaseRequest request,
            @NonNull final ResultCallback callback
    ) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reported when fetchPurchaseStatus returns normally; the reservation stays null
                // whenever an error is reported.
                ApiError result = MobillResults.purchaseReservation;
                MobillReservation reservation = null;
                try {
                    reservation = fetchPurchaseStatus(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, reservation);
            }
        });
    }
}
