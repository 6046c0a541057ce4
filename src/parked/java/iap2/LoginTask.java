package iap2;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import annotation.BackgroundThread;
import annotation.Fallback;
import annotation.Nullable;

import iap.Logger;
import iap.core.CoreConfig;
import iap.core.IapUser;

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
    public LoginTask(@NonNull CoreConfig config, @Nullable IapUser user) {
        // "LOGIN" is the process name recorded in the action log.
        super(config, "LOGIN", user);
    }

    @NonNull
    @Override
    @BackgroundThread
    public Void call() throws IapException {
        // Login does no user id check here; it only reprocesses pending purchases.
        Logger.debug("GoogleIapTask", "Execute the login task.");

        // Reprocess all purchases
        reprocessAllPurchases();

        // Errors from reprocessing are collected, not thrown, so login itself always returns
        // normally.
        return null;
    }

    @Fallback
    public LoginTask(@NonNull CoreConfig config, @Nullable IapUser user, @NonNull EventLogger eventLogger) {
        super(config, "LOGIN", user, eventLogger);
    }
}
