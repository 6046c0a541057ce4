package app.billing;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * A Runnable that invokes the {@link com.android.billingclient.api.BillingClient#l} request on the UI thread.
 */
public class LaunchBillingFlowRunnable implements Runnable {

    public final LaunchBillingFlowTask task;

    public LaunchBillingFlowRunnable(LaunchBillingFlowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        com.android.billingclient.api.BillingClient billingClient = task.client.billingClient;
        billingClient.launchBillingFlow(task.activity, task.params);
    }
}
