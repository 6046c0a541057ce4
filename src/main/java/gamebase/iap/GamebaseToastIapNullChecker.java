/*
 * Guards in-app purchase requests before forwarding them to a GamebaseToastIap instance: each
 * method checks its arguments in a fixed order and either forwards the call with the same callback
 * or reports the first problem found. A null callback can't be answered, so that case is only
 * logged as a warning and nothing else happens. Invalid caller arguments reach the callback as an
 * error with an appended message and null data, while a null iap instance is checked last and
 * reported with a different error code and no message. The methods share no state.
 */
package gamebase.iap;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;

import java.util.List;

public class GamebaseToastIapNullChecker {

    /**
     * Checks run callback, activity, configuration, then iap, so only the first failure is
     * reported; a call with both a null activity and a null iap yields the activity error.
     */
    public static void requestActivatedPurchases2(GamebaseToastIap iap, Activity activity, PurchasableConfiguration purchasableConfiguration, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestActivatedPurchases() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestActivatedPurchases() failed : activity is null"));
        } else if (purchasableConfiguration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestActivatedPurchases() failed : purchasableConfiguration is null"));
        } else if (iap == null) {
            // Because this check comes after the argument checks, argument errors are still
            // reported when no iap instance exists.
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestActivatedPurchases(activity, purchasableConfiguration, callback);
        }
    }

    /**
     * Same guard order as requestActivatedPurchases2, forwarding to requestItemListOfNotConsumed
     * with the receipt-list callback unchanged.
     */
    public static void requestItemListOfNotConsumed2(GamebaseToastIap iap, Activity activity, PurchasableConfiguration purchasableConfiguration, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListOfNotConsumed() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestItemListOfNotConsumed() failed : activity is null"));
        } else if (purchasableConfiguration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestItemListOfNotConsumed() failed : purchasableConfiguration is null"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestItemListOfNotConsumed(activity, purchasableConfiguration, callback);
        }
    }

    /**
     * Same guard sequence, but the callback receives subscription statuses instead of receipts.
     */
    public static void requestSubscriptionsStatus2(GamebaseToastIap iap, Activity activity, PurchasableConfiguration purchasableConfiguration, GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestSubscriptionsStatus() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestSubscriptionsStatus() failed : activity is null"));
        } else if (purchasableConfiguration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestSubscriptionsStatus() failed : purchasableConfiguration is null"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestSubscriptionsStatus(activity, purchasableConfiguration, callback);
        }
    }

    /**
     * Takes no configuration, so only the callback, activity and iap are checked before the retry
     * request is forwarded.
     */
    public static void requestRetryTransaction2(GamebaseToastIap iap, Activity activity, GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestRetryTransaction() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestRetryTransaction() failed : activity is null"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestRetryTransaction(activity, callback);
        }
    }

    /**
     * The log and error messages name the forwarded method requestItemListPurchasable rather than
     * this wrapper.
     */
    public static void requestPurchasableItemList(GamebaseToastIap iap, Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListPurchasable() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestItemListPurchasable() failed : activity is null"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestItemListPurchasable(activity, callback);
        }
    }

    /**
     * gamebaseProductId must be non-null and non-empty, while toastProductId is forwarded without
     * any check; for example ("gem_100", null) passes the guards and reaches requestPurchase.
     */
    public static void requestPurchaseByProductId(GamebaseToastIap iap, Activity activity, String gamebaseProductId, String toastProductId, GamebaseDataCallback<PurchasableReceipt> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestPurchase() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestPurchase() failed : activity is null"));
        } else if (StringUtil.isNullOrEmpty(gamebaseProductId)) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestPurchase() failed : gamebaseProductId is empty"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestPurchase(activity, gamebaseProductId, toastProductId, callback);
        }
    }

    /**
     * Mirrors requestPurchasableItemList except that it forwards to requestItemListAtIAPConsole,
     * and its messages name that method.
     */
    public static void requestPurchasableItems(GamebaseToastIap iap, Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListAtIAPConsole() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestItemListAtIAPConsole() failed : activity is null"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestItemListAtIAPConsole(activity, callback);
        }
    }

    /**
     * Any seq below 1, including 0 and negative values, is rejected before the iap check; seq 1 or
     * higher is forwarded unchanged.
     */
    public static void requestPurchaseBySeq(GamebaseToastIap iap, Activity activity, long seq, GamebaseDataCallback<PurchasableReceipt> callback) {
        if (callback == null) {
            // Uses the same log and error texts as requestPurchaseByProductId, so the two purchase
            // paths can't be told apart by message.
            Logger.w("GamebaseToastIapNullChecker", "requestPurchase() failed : callback is null");
        } else if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestPurchase() failed : activity is null"));
        } else if (seq < 1) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, "requestPurchase() failed : itemSeq < 1"));
        } else if (iap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
        } else {
            iap.requestPurchase(activity, seq, callback);
        }
    }
}
