package app.billing;

import com.android.billingclient.api.j_2;

/**
 * A Runnable that invokes the {@link j_2#l} request on the UI thread.
 */
public class LaunchBillingFlowRunnable implements Runnable {

    public final LaunchBillingFlowTask task;

    public LaunchBillingFlowRunnable(LaunchBillingFlowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        j_2 billingClient = task.client.billingClient;
        billingClient.l(task.activity, task.params);
    }
}
