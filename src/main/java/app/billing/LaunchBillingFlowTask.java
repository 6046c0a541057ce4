/*
 * Runs once connect has a result for launchBillingFlow. Failures and a missing client go to the
 * purchase listener through dispatchPurchases, with a null purchase list. Otherwise the flow is
 * launched on the main thread by a LaunchBillingFlowRunnable.
 */
package app.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import androidx.annotation.AnyThread;
import app.util2.ThreadUtils;

/**
 * A class that delivers the result of sending
 * a Google Play Store pay request to the purchase listener.
 */
public class LaunchBillingFlowTask implements GoogleBillingClient.ServiceRequest {

    public final GoogleBillingClient client;
    public final Activity activity;
    public final BillingFlowParams params;

    public LaunchBillingFlowTask(GoogleBillingClient client, Activity activity, BillingFlowParams params) {
        this.client = client;
        this.activity = activity;
        this.params = params;
    }

    @AnyThread
    @Override
    public void execute(@NonNull BillingResult iapResult) {
        if (BillingResults.isFailure(iapResult)) {
            client.dispatchPurchases(iapResult, null);
            return;
        }

        if (client.billingClient == null) {
            client.dispatchPurchases(BillingResultConstants.CLIENT_NULL_RESULT, null);
            return;
        }

        // The runnable reads the client's field when it runs; the purchase outcome arrives later
        // through onPurchasesUpdated.
        ThreadUtils.runOnMainThread(new LaunchBillingFlowRunnable(this));
    }
}
