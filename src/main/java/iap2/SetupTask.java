package iap2;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import app.util2.Preconditions;

import iap.StoreClient;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

/**
 * Task to perform the setup task.
 */
public class SetupTask extends BaseGoogleIapTask<Void> {
    @NonNull
    public final StoreClient.ConnectionListener setupListener;

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config        IAP configuration
     * @param user          The user to be logged in
     * @param setupListener Listener of the store connection
     */
    public SetupTask(@NonNull GoogleIapClient config, @Nullable IapAccount user,
            @NonNull StoreClient.ConnectionListener setupListener) {
        super(config, "SETUP", user);
        this.setupListener = setupListener;
    }

    @NonNull
    @Override
    public Void call() throws IapException {
        // Fails unless called on the main thread; unlike other tasks, this one has no
        // background-thread annotation.
        Preconditions.checkMainThread();
        // Returns right after starting; the outcome reaches setupListener.
        startConnection(setupListener);
        return null;
    }

    @VisibleForTesting
    public SetupTask(@NonNull GoogleIapClient config, @Nullable IapAccount user, @NonNull EventLogger eventLogger,
            @NonNull StoreClient.ConnectionListener setupListener) {
        super(config, "SETUP", user, eventLogger);
        this.setupListener = setupListener;
    }
}
