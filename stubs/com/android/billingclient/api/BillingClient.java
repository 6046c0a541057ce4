/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves: only
 * the members that the built files call. See PlayStore for what it answers.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/** The app's connection to the store (PlayStore): it answers each call at once on the caller's thread. */
public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(PlayStore.result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** Shows the store's purchase screen; its outcome reaches the purchases-updated listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return PlayStore.result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        PlayStore.Outcome outcome = PlayStore.purchase(params);
        listener.onPurchasesUpdated(outcome.result, outcome.purchases);
        return outcome.result;
    }

    /**
     * Answers OK even when not connected, as do the query, consume and acknowledge calls below;
     * Play Billing answers SERVICE_DISCONNECTED then.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = PlayStore.skuDetails(params.getSkuType(), params.getSkusList());
        responseListener.onSkuDetailsResponse(PlayStore.result(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(PlayStore.result(BillingResponseCode.OK, ""),
                PlayStore.ownedPurchases(params.getProductType()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(PlayStore.consume(params.getPurchaseToken()), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(PlayStore.acknowledge(params.getPurchaseToken()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases(); Play Billing's build() throws
         * IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }
}
