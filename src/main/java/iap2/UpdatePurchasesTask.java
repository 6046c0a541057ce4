/*
 * Turns one billing update, made of an overall result and an optional list of updated purchases,
 * into a list of per-item outcomes, each wrapped in an IapResultException. call() handles a failed
 * overall result first: it logs every reserved transaction as canceled or failed and returns one
 * failure entry. A missing list returns one default-error entry. Otherwise each purchase is logged
 * by its state and passed to processPurchase, and the outcome is kept only when the purchase
 * belongs to the current valid user.
 */
package iap2;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;

import analytics.EventLogger;

import iap.IapErrors;
import iap.IapLogger;
import iap.IapResult;
import iap.IapResultException;
import iap.IapResults;
import iap.IapPurchase;
import iap.core.GoogleIapClient;
import iap.core.IapAccount;
import iap.transaction.ReservedTransaction;
import iap.transaction.Transaction;

import store.billing.BillingUtils;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class UpdatePurchasesTask extends PurchaseTask<List<IapResultException>> {

    /**
     * Overall billing result; a failure here short-circuits all per-purchase processing in call().
     */
    @NonNull
    public final IapResult result;

    /**
     * May be null, in which case call() reports a default error instead of processing anything.
     */
    @Nullable
    public final List<GoogleIapClient.UpdatedPurchase> updatedPurchases;

    public UpdatePurchasesTask(@NonNull GoogleIapClient client, @Nullable IapAccount user,
                               @NonNull IapResult result, @Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        super(client, "UPDATE_PURCHASES", user);

        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    @VisibleForTesting
    public UpdatePurchasesTask(@NonNull GoogleIapClient client, @Nullable IapAccount user,
                               @NonNull EventLogger eventLogger, @NonNull IapResult result,
                               @Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        super(client, "UPDATE_PURCHASES", user, eventLogger);

        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    /**
     * Entries follow the order of updatedPurchases. Successes are also wrapped as
     * IapResultException with IapResults.SUCCESS, so callers must check each entry's result rather
     * than treat the list as errors only.
     */
    @Override
    @NonNull
    @WorkerThread
    public List<IapResultException> call() throws IapException {
        IapLogger.debug(
                "GoogleIapTask",
                "Execute the purchases updating task."
                        + "\nresultCode: " + result.getCode()
                        + "\nresultMessage: " + result.getMessage()
                        + "\nupdatedPurchases: " + updatedPurchases
        );

        // Summary reused by every log call below; a null list is counted as zero, e.g. "..., 0
        // purchases)."
        final String parameters = "Update purchase"
                + "(code: " + result.getCode()
                + ", message: " + result.getMessage()
                + ", " + (updatedPurchases != null ? updatedPurchases.size() : 0) + " purchases)."
                ;
        final List<IapResultException> exceptionList = new ArrayList<>();
        if (result.isFailure()) {
            final IapException cause = IapErrors.fromResult(result);
            logPurchaseLogError("UPDATE_PURCHASES", parameters, cause);

            // Code 1 logs every reserved transaction as canceled, and any other failure code logs
            // them as failed. Either way the returned list holds exactly one entry, for the
            // overall result.
            if (result.getCode() == 1) {
                consumeAll(updatedPurchases);
            } else {
                acknowledgeAll(updatedPurchases);
            }

            exceptionList.add(new IapResultException(result));

            return exceptionList;
        }

        // Checked only after the failure branch, so a failed result with a null list still reports
        // the result's own error, not the default one.
        if (updatedPurchases == null) {
            final IapException cause = IapErrors.DEFAULT_EXCEPTION;
            logPurchaseLogError("UPDATE_PURCHASES", parameters, cause);

            exceptionList.add(new IapResultException(cause));
            return exceptionList;
        }

        logEvent("UPDATE_PURCHASES", parameters);

        for (final GoogleIapClient.UpdatedPurchase purchasedItem : updatedPurchases) {
            IapLogger.debug("GoogleIapTask", "Updated purchase: " + purchasedItem);

            final Purchase purchase = purchasedItem.getPurchase();
            // Entries without a Purchase are skipped and add nothing to the list.
            if (purchase == null) {
                continue;
            }

            if (BillingUtils.isPurchased(purchase)) {
                logPurchaseSuccess(purchase);
            } else if (BillingUtils.isPending(purchase)) {
                logPurchasePending(purchase);
            } else {
                logPurchaseFailure(purchase);
            }

            final Transaction transaction = purchasedItem.getTransaction();
            try {
                final IapPurchase purchaseInfo = processPurchase(purchase, transaction);
                // Purchases of another user are dropped without an entry, so the list can be
                // shorter than updatedPurchases.
                if (!purchaseInfo.getUserId().equals(getValidUserId())) {
                    continue;
                }

                exceptionList.add(new IapResultException(IapResults.SUCCESS, purchaseInfo));
            } catch (IapException ex) {
                IapLogger.error("GoogleIapTask", "Failed to purchase: " + ex);

                // An error on an entry without a transaction is only logged and never reaches the
                // caller.
                if (transaction == null) {
                    continue;
                }

                exceptionList.add(new IapResultException(ex));
            }
        }

        IapLogger.debug("GoogleIapTask", "Purchases updating task finished: " + exceptionList);

        return exceptionList;
    }

    /**
     * Only entries whose transaction is a ReservedTransaction are touched; each logs a cancel
     * keyed by its payment sequence. A null list does nothing.
     */
    public final void consumeAll(@Nullable List<GoogleIapClient.UpdatedPurchase> purchaseItemList) {
        if (purchaseItemList == null) {
            return;
        }

        for (final GoogleIapClient.UpdatedPurchase item : purchaseItemList) {
            final Transaction transaction = item.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                logPurchaseCanceled(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    /**
     * Same walk as consumeAll, but each reserved transaction is logged as a purchase failure
     * instead of a cancel.
     */
    public final void acknowledgeAll(@Nullable List<GoogleIapClient.UpdatedPurchase> purchaseItemList) {
        if (purchaseItemList == null) {
            return;
        }

        for (final GoogleIapClient.UpdatedPurchase item : purchaseItemList) {
            final Transaction transaction = item.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                logPurchaseFailure(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

}
