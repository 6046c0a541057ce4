package iap2;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapLogger;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

/**
 * Task to perform the login task.
 */
public class LoginTask extends ReprocessAllPurchasesTask<Void> {

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config IAP configuration
     * @param user   The user to be logged in
     */
    public LoginTask(@NonNull GoogleIapClient config, @Nullable IapAccount user) {
        // "LOGIN" is the process name recorded in the action log.
        super(config, "LOGIN", user);
    }

    @NonNull
    @Override
    @WorkerThread
    public Void call() throws IapException {
        // Login does no user id check here; it only reprocesses pending purchases.
        IapLogger.debug("GoogleIapTask", "Execute the login task.");

        // Reprocess all purchases
        reprocessAllPurchases();

        // Errors from reprocessing are collected, not thrown, so login itself always returns
        // normally.
        return null;
    }

    @VisibleForTesting
    public LoginTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, @NonNull EventLogger eventLogger) {
        super(config, "LOGIN", user, eventLogger);
    }
}
