package delegate

import android.app.Activity
import app.iap.module.GbIapModuleImpl
import app.iap.module.IapModule
import app.iap.module.ProductsListener
import app.iap.module.ReceiptsListener
import app.iap.module.ResultsListener
import app.iap.module.SubscriptionStatusListener
import app.purchase.PurchaseException
import app.purchase.PurchaseFlowParams
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import iap.IapResult

/**
 * Holds the store module (GbIapModuleImpl) of the configured store for PurchaseIAPAdapter and
 * hands each request and its result through; one purchase at a time waits for the module's
 * purchase result.
 */
object IapDelegate {
    private var module: IapModule? = null

    /**
     * The purchase waiting for its result; non-null means a purchase is in progress. Read and
     * written only under this object's lock.
     */
    private var purchaseCallback: ((String, IapResult, PurchasableReceipt?) -> Unit)? = null

    val isInitialized: Boolean
        get() = module?.isInitialized() == true

    /**
     * Makes the store module anew (the one before is disposed); runs on the UI thread.
     */
    @Synchronized
    fun initialize(configuration: GamebaseToastIapConfiguration) {
        // Any purchase still waiting on the old module is dropped without its callback being
        // called, since the new module cannot answer it.
        module?.dispose()
        module = null
        purchaseCallback = null
        val newModule = GbIapModuleImpl(configuration.activity, configuration.appKey, configuration.storeCode, configuration.zoneType)
        // The listener is set before initialize() so that any result the module reports from then
        // on reaches onPurchaseResults.
        newModule.setPurchaseResultListener(object : ResultsListener {
            override fun onResult(storeCode: String, results: List<PurchaseException>) {
                onPurchaseResults(storeCode, results)
            }
        })
        newModule.initialize()
        // Assigned only after initialize() returns, so if it throws, module stays null and
        // getModule() refuses every request.
        module = newModule
    }

    @Throws(GbIapServiceNotInitException::class)
    private fun getModule(): IapModule =
        module ?: throw GbIapServiceNotInitException("The IapModule is not initialized. You must call IapDelegate.initialize().")

    /**
     * The first result that the module reports after a purchase starts answers it; results with no
     * purchase waiting (a purchase updated later) are left to the purchase-updated broadcast.
     */
    @Synchronized
    private fun onPurchaseResults(storeCode: String, results: List<PurchaseException>) {
        // With no purchase waiting, the results are dropped here.
        val callback = purchaseCallback ?: return
        // An empty list leaves the waiting purchase unanswered. Only the first result is used and
        // the rest are ignored.
        val result = results.firstOrNull() ?: return
        // Cleared before the call, so the callback may start the next purchase.
        purchaseCallback = null
        callback(storeCode, result, result.receipt)
    }

    @Throws(GbIapInProgressException::class, GbIapServiceNotInitException::class)
    fun purchase(
        activity: Activity, storeCode: String, params: PurchaseFlowParams,
        callback: (String, IapResult, PurchasableReceipt?) -> Unit
    ) {
        // Taken outside the lock, so an uninitialized module fails before the slot is claimed.
        val module = getModule()
        // The check and the claim share one lock, so two callers can never both start a purchase.
        synchronized(this) {
            if (purchaseCallback != null) {
                throw GbIapInProgressException("A purchase of $storeCode is in progress.")
            }
            purchaseCallback = callback
        }
        try {
            module.purchase(activity, params)
        } catch (e: GbIapServiceNotInitException) {
            // The slot is freed so that a later purchase is not refused as in progress.
            synchronized(this) { purchaseCallback = null }
            throw e
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    fun requestActivatedPurchases(
        activity: Activity, storeCode: String, configuration: PurchasableConfiguration,
        callback: (String, IapResult, List<PurchasableReceipt>?) -> Unit
    ) {
        getModule().queryPurchaseHistory(activity, configuration, receiptsListener(callback))
    }

    @Throws(GbIapServiceNotInitException::class)
    fun requestConsumablePurchases(
        activity: Activity?, storeCode: String, configuration: PurchasableConfiguration,
        callback: (String, IapResult, List<PurchasableReceipt>?) -> Unit
    ) {
        getModule().queryPurchases(activity, configuration, receiptsListener(callback))
    }

    /**
     * The products that the store sells, and those that it cannot sell (inactive).
     */
    @Throws(GbIapServiceNotInitException::class)
    fun requestProductDetails(
        activity: Activity, storeCode: String,
        callback: (String, IapResult, List<PurchasableItem>?, List<PurchasableItem>?) -> Unit
    ) {
        getModule().queryProductList(activity, object : ProductsListener {
            override fun onResult(storeCode: String, result: IapResult, goodsList: List<PurchasableItem>?, subsList: List<PurchasableItem>?) {
                callback(storeCode, result, goodsList, subsList)
            }
        })
    }

    @Throws(GbIapServiceNotInitException::class)
    fun requestSubscriptionsStatus(
        activity: Activity, storeCode: String, includeExpiredSubscriptions: Boolean,
        callback: (String, IapResult, List<PurchasableSubscriptionStatus>?) -> Unit
    ) {
        getModule().querySubscriptionStatus(activity, includeExpiredSubscriptions, object : SubscriptionStatusListener {
            override fun onResult(storeCode: String, result: IapResult, receipts: List<PurchasableSubscriptionStatus>?) {
                callback(storeCode, result, receipts)
            }
        })
    }

    private fun receiptsListener(callback: (String, IapResult, List<PurchasableReceipt>?) -> Unit) = object : ReceiptsListener {
        override fun onResult(storeCode: String, result: IapResult, receipts: List<PurchasableReceipt>?) {
            callback(storeCode, result, receipts)
        }
    }
}
