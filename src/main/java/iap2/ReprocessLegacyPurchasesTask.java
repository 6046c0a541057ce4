/*
 * Reprocesses purchases stored in a local PurchaseLogDatabase opened on the client's context. Each
 * stored record's Purchase goes through processPurchase, and the outcome is wrapped as an
 * IapResultException. The record is deleted by its payment sequence when processing succeeded or
 * failed with code 8. Otherwise it stays for a later run. One result is returned per record, in
 * load order. A null or empty load yields an empty list.
 */
package iap2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import iap.IapResult;
import iap.IapResultException;
import iap.IapPurchase;
import iap.IapLogger;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;

import java.util.ArrayList;
import java.util.List;

import purchase.PurchaseLogDatabase;

/**
 * Task to reprocess legacy purchases.
 */
public class ReprocessLegacyPurchasesTask extends PurchaseTask<List<IapResultException>> {
    /**
     * Taken from the client configuration at construction. A new database handle is built from it
     * on each call.
     */
    @NonNull
    public final Context context;

    /**
     * Constructs an instance with the specified parameters.
     *
     * @param config      IAP configuration
     * @param processName Process name in action log
     * @param user        The user to be logged in
     */
    public ReprocessLegacyPurchasesTask(@NonNull GoogleIapClient config, @NonNull String processName, @Nullable IapAccount user) {
        super(config, processName, user);
        this.context = config.getContext();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapResultException> call() throws IapException {
        IapLogger.debug("GoogleIapTask", "Execute the legacy purchases reprocessing task.");

        PurchaseLogDatabase db = new PurchaseLogDatabase(this.context);
        List<PurchaseLogDatabase.PurchaseRecord> purchases = db.loadPurchases();

        // A null load is reported as 0 and skips the loop entirely.
        IapLogger.debug("GoogleIapTask", (purchases != null ? purchases.size() : 0) + " legacy purchases exist.");

        List<IapResultException> legacyProcessResults = new ArrayList<>();
        if (purchases != null) {
            if (!purchases.isEmpty()) {
                logEvent("REPROCESS_LEGACY_PURCHASES", "Reprocess legacy purchases(" + purchases.size() +
                        " purchases).");
            }

            for (PurchaseLogDatabase.PurchaseRecord record : purchases) {
                Purchase purchase = record.getPurchase();
                IapLogger.debug("GoogleIapTask", "Legacy purchase: " + purchase);

                IapResultException processResult;
                // A null transaction makes processPurchase resolve the details from the purchase
                // itself. Any IapException is captured as that record's result instead of ending
                // the loop.
                try {
                    IapPurchase purchaseResult = this.processPurchase(purchase, null);
                    processResult = new IapResultException(IapResult.success(), purchaseResult);
                } catch (IapException e) {
                    IapLogger.error("GoogleIapTask", "Failed to reprocess legacy purchase: " + e);
                    processResult = new IapResultException(e);
                }

                // Delete information of reprocessed purchase from local database
                if (processResult.isSuccess() || processResult.getCode() == 8) {
                    String paymentSeq = record.getPaymentSeq();
                    IapLogger.debug("GoogleIapTask", "Delete the legacy purchase(" + paymentSeq + ") in the database.");
                    logEvent("REPROCESS_LEGACY_PURCHASES",
                            "Delete the legacy purchase(" + paymentSeq + ") in the database.");
                    // Deletion is keyed by payment sequence, not by the Purchase.
                    db.deletePurchase(paymentSeq);
                }

                // Added whether or not the record was deleted, so callers see every record's
                // outcome.
                legacyProcessResults.add(processResult);
            }
        }

        // Return legacy results
        IapLogger.debug("GoogleIapTask", "Legacy purchases reprocessing task finished: " + legacyProcessResults);
        return legacyProcessResults;
    }

    @VisibleForTesting
    public ReprocessLegacyPurchasesTask(@NonNull GoogleIapClient config, @NonNull String processName,
            @Nullable IapAccount user, @NonNull EventLogger eventLogger) {
        super(config, processName, user, eventLogger);
        this.context = config.getContext();
    }
}
