/*
 * Wraps an IAP store client for one store code, app key and service zone, exposing product,
 * purchase, purchase-history and subscription-status queries plus launching purchases. initialize
 * must run once on the main thread before any store call; getService throws
 * GbIapServiceNotInitException until then and after dispose, and refreshes the CoreSdk user ID on
 * each access. Query results go to the listener passed with each call, after companion helpers
 * convert store types into Purchasable types. Purchase results arrive later through
 * purchaseCallback and go to the single ResultsListener set by setPurchaseResultListener. Store
 * codes other than "GG" need an Activity and refuse all-stores and subscription-status queries,
 * and "ONESTORE" shows OneStoreInstaller when a result has code 302.
 */
package app.iap.module

import android.app.Activity
import android.content.Context
import com.cynovio.android.iap.IapServices
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import app.purchase.PurchaseException
import app.purchase.PurchaseFlowParams
import app.util2.Preconditions
import app.util2.ThreadUtils
import androidx.annotation.VisibleForTesting
import androidx.annotation.MainThread
import iap.IapLogger
import iap.IapResult
import iap.IapProduct as ProductDetail
import iap.IapPurchase as Purchase
import iap.PurchaseParams
import iap.QueryPurchasesParams
import iap.StoreClient
import iap.IapConfiguration2 as StoreClientConfig
import iap.ProductInfo as SubscriptionDetail
import iap.SubscriptionStatus
import cynovio.core.CynoVioSdk as CoreSdk
import cynovio.core.ServiceZone
import iap.IapResults as IapResultFactory
import installer.InstallResult
import installer.InstallResultCallback
import installer.OneStoreInstaller

/**
 * The implementation of IapModule in GameBase.
 *
 */
class GbIapModuleImpl(
    context: Context,
    private val appKey: String,
    private val storeCode: String,
    private val serviceZone: String
) : IapModule {

    /**
     * Keeps only the application context, so the store client built in initialize does not hold on
     * to whatever Activity or other context the caller passed in.
     */
    private val context = context.applicationContext

    /**
     * Last Activity passed to purchase, read later by purchaseCallback to show the OneStore
     * installer; it stays null until the first purchase.
     */
    private var activity: Activity? = null

    /**
     * Single receiver for purchase results from purchaseCallback; setPurchaseResultListener
     * replaces it and dispose sets it to null, after which results are dropped.
     */
    private var resultListener: ResultsListener? = null

    /**
     * Null before initialize and after dispose; getService throws while it is null, and initialize
     * throws if it is not.
     */
    private var service: IapServiceWrapper? = null

    /**
     * Set true at the end of initialize, once the wrapper is stored; isInitialized reports it.
     */
    private var initialized: Boolean = false

    /**
     * Retained the purchase listener.
     */
    private val purchaseCallback = StoreClient.PurchaseErrorListener { results ->
        var requiredInstall = false
        // One PurchaseException per store result, with a receipt attached only when the result
        // succeeded and carries a purchase. For example, one success with a purchase and one
        // failure give two entries, the first with a receipt and the second with null.
        val purchaseResults: MutableList<PurchaseException> = ArrayList()
        for (result in results) {
            var receiptFromResult: PurchasableReceipt? = null
            if (result.isSuccess) {
                val purchase = result.purchase
                if (purchase != null) {
                    receiptFromResult = purchase.toReceipt()
                }
            }
            purchaseResults.add(PurchaseException(result, receiptFromResult))

            // A single result with code 302 anywhere in the batch is enough to show the installer
            // once, after the loop.
            if (result.code == 302) {
                requiredInstall = true
            }
        }

        // OneStore : Install if not installed.
        if (storeCode == "ONESTORE" && requiredInstall) {
            // Copied to a local so the checks and the show call all use the same Activity; nothing
            // is shown if no purchase has run yet or the Activity is finishing.
            val activity = this.activity
            if (activity != null && !activity.isFinishing) {
                OneStoreInstaller.show(activity, InstallResultLogger())
            }
        }

        // Runs whether or not the installer was shown, so the listener always gets the full result
        // list.
        resultListener?.onResult(storeCode, purchaseResults)
    }

    // region : Logger
    /**
     * Informs about the result about install.
     */
    class InstallResultLogger : InstallResultCallback {
        /**
         * Only logs the installer status; used for installs started from purchase results.
         */
        override fun onInstallResult(installResult: InstallResult) {
            IapLogger.debug(TAG, "Install Result : ${installResult.status}")
        }
    }

    /**
     * Informs about the result about reinstall.
     */
    class ReinstallResultLogger : InstallResultCallback {
        /**
         * Same logging as InstallResultLogger, used by promptOneStoreInstall after query results.
         */
        override fun onInstallResult(installResult: InstallResult) {
            IapLogger.debug(TAG, "Install Result : ${installResult.status}")
        }
    }
    // endregion

    /**
     * Checks whether the Activity parameter is valid.
     *
     * @param activity The currently visible activity.
     *
     * @return true if the activity is missing and the store requires one. false otherwise.
     */
    fun isActivityMissing(activity: Activity?): Boolean {
        // A null Activity counts as missing for every store code except "GG", compared ignoring
        // case, so for "GG" a null is passed on to the service. Example: "gg" with null gives
        // false, and "ONESTORE" with null gives true.
        return if (activity != null) {
            // Activity is provided.
            false
        } else !("GG".equals(storeCode, ignoreCase = true))
    }

    /**
     * The app key for the In-app purchase service.
     *
     */
    fun getAppKey(): String {
        return appKey
    }

    /**
     * The in-app purchase service.
     *
     */
    @VisibleForTesting
    @Synchronized
    @Throws(GbIapServiceNotInitException::class)
    fun getService(): IapServiceWrapper {
        // Synchronized like initialize and dispose, so callers get either the stored wrapper or
        // the exception. Each call pushes the current CoreSdk user ID into the wrapper first, so a
        // user change after initialize reaches later queries and purchases.
        if (service == null) {
            throw GbIapServiceNotInitException("The IapService is not valid. You must activate the service by calling GbIapModule.initialize().")
        }

        service!!.setUserId(CoreSdk.getUserId())
        return service!!
    }

    /**
     * The IAP service zone.
     *
     */
    fun getServiceZone(): String {
        return serviceZone
    }

    /**
     * The initialization status of the module.
     *
     */
    @Synchronized
    override fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Initializes the IAP module.
     *
     */
    @MainThread
    @Synchronized
    override fun initialize() {
        IapLogger.debug(TAG, "Initialize the TOAST In-app purchase service ($storeCode).")
        // Throws if called off the main thread, before any state is touched.
        Preconditions.checkOnMainThread("ToastIapModule#initialize() method should be called from the UI thread")

        // Blocks a second store client, so the module must be disposed before initialize can build
        // a new one.
        if (service != null) {
            throw IllegalStateException("_service is already created.")
        }

        // purchaseCallback is registered at build time, so it receives results for every purchase
        // made through this service; toServerZone maps the zone string.
        val service = IapServiceWrapper(
            IapServices.newService(
                StoreClientConfig.createBuilder(context)
                    .setAppKey(appKey)
                    .setStoreCode(getStoreCode())
                    .setServiceZone(serviceZone.toServerZone())
                    .setPurchasesUpdatedListener(purchaseCallback)
                    .build()
            )
        )
        service.setUserId(CoreSdk.getUserId())
        // onSetupResult only logs the setup outcome; initialize marks the module initialized
        // without waiting for it.
        service.setSetupListener {
            onSetupResult(it)
        }

        // Stored only after the wrapper is fully configured, so getService never hands out a
        // wrapper without its user ID and setup listener.
        this.service = service
        initialized = true
    }

    /**
     * The unique identifier of the app store.
     *
     */
    override fun getStoreCode(): String {
        return storeCode
    }

    /**
     * Retrieves a list of purchases.
     */
    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchases(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsListener) {
        // check if 'queryAllStores' setting is supported by the store
        if (!"GG".equals(storeCode, ignoreCase = true)) {
            // Non-"GG" stores do not support the all-stores query; such a request fails as
            // unsupported.
            if (configuration.isAllStores) {
                // All-stores requests are refused for every store code other than "GG".
                // FEATURE_NOT_SUPPORTED is delivered through ThreadUtils.runOnMainThread and the
                // service is never contacted.
                ThreadUtils.runOnMainThread {
                    onAllStoresUnsupported(listener, this)
                }
                return
            }
            // Activity is required for all other stores
            if (activity == null) {
                // Unlike queryProductList and queryPurchaseHistory, this missing-Activity failure
                // goes through ThreadUtils.runOnMainThread instead of calling the listener
                // directly.
                val result = IapResultFactory.developerError("Activity cannot be null.")
                ThreadUtils.runOnMainThread {
                    notifyFailure(listener, this, result)
                }
                return
            }
        }

        // query Purchases
        val params = QueryPurchasesParams.builder()
            .setQueryAllStores(configuration.isAllStores)
            .build()

        // For "GG" the Activity may still be null here. onReceiptsResult converts the results and,
        // unlike the history path, never prompts a OneStore install.
        getService().queryPurchases(activity, params) { result, purchases ->
            onReceiptsResult(listener, this, result, purchases)
        }
    }

    /**
     * Retrieves a list of purchasable items.
     */
    @Throws(GbIapServiceNotInitException::class)
    override fun queryProductList(activity: Activity?, listener: ProductsListener) {
        // Checked before getService, so a missing Activity reaches the listener synchronously even
        // if the module was never initialized.
        if (isActivityMissing(activity)) {
            val result = IapResultFactory.developerError("Activity cannot be null.")
            listener.onResult(getStoreCode(), result, null, null)
            return
        }

        // query Products
        getService().queryProductList(activity) { result, productDetails, subsDetails ->
            // - Prompt to install OneStore
            onProductsResult(listener, this, activity, result, productDetails, subsDetails)
        }
    }

    /**
     * Disposes the IAP module.
     *
     */
    @MainThread
    @Synchronized
    override fun dispose() {
        IapLogger.debug(TAG, "Dispose the In-app purchase service. ($storeCode).")
        Preconditions.checkOnMainThread("GbIapModule#dispose() method should be called from the UI thread")

        // Cleared first, so a purchase result arriving during or after disposal is not forwarded.
        resultListener = null
        if (service != null) {
            service!!.dispose()
        }
        // From here on getService throws until initialize builds a new wrapper.
        service = null
    }

    /**
     * Retrieves the purchase history.
     */
    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchaseHistory(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: ReceiptsListener
    ) {
        // Uses the same Activity rule as queryProductList; isAllStores is passed on without the
        // store-code check made in queryPurchases.
        if (isActivityMissing(activity)) {
            val result = IapResultFactory.developerError("Activity cannot be null.")
            listener.onResult(getStoreCode(), result, null)
            return
        }

        // query Purchases
        val params = QueryPurchasesParams.builder()
            .setQueryAllStores(configuration.isAllStores)
            .build()

        // Results go through onPurchasableReceiptsResult, which may also prompt a OneStore
        // install.
        getService().queryPurchaseHistory(activity, params) { result, purchases ->
            onPurchasableReceiptsResult(listener, this, activity, result, purchases)
        }
    }

    /**
     * Retrieves the status of subscriptions.
     */
    @Throws(GbIapServiceNotInitException::class)
    override fun querySubscriptionStatus(
        activity: Activity?,
        forceRefresh: Boolean,
        listener: SubscriptionStatusListener
    ) {
        // Every store code other than "GG" gets FEATURE_NOT_SUPPORTED, posted through
        // ThreadUtils.runOnMainThread, and the service is not contacted; no Activity check is made
        // on either path.
        if (!"GG".equals(storeCode, ignoreCase = true)) {
            ThreadUtils.runOnMainThread {
                onSubscriptionUnsupported(listener, this)
            }
            return
        }

        getService().querySubscriptionStatus(activity, forceRefresh) { result, subscriptions ->
            onSubscriptionStatusResult(listener, this, result, subscriptions)
        }
    }

    /**
     * Sets the PurchaseResultListener object so that it can be called when the purchase is completed.
     */
    override fun setPurchaseResultListener(listener: ResultsListener) {
        // Replaces any earlier listener, since only one receives purchase results.
        this.resultListener = listener
    }

    /**
     * Purchases a product. Specify the ID of the product to buy.
     */
    @Throws(GbIapServiceNotInitException::class)
    override fun purchase(activity: Activity, params: PurchaseFlowParams) {
        // Saved before launching so purchaseCallback can show the OneStore installer on this
        // Activity. The call returns nothing, and outcomes arrive only through purchaseCallback.
        this.activity = activity

        // gamebasePayload travels as an extra under the key "gamebasePayload", separate from the
        // developer payload.
        val purchaseParams = PurchaseParams.builder()
            .productId(params.productId)
            .extra("gamebasePayload", params.gamebasePayload)
            .developerPayload(params.developerPayload)
            .build()
        getService().purchase(activity, purchaseParams)
    }

    /**
     * Receives the setup result registered in initialize; it only logs and changes no state.
     */
    private fun onSetupResult(result: IapResult) {
        if (result.isSuccess) {
            IapLogger.info(TAG, "In-app purchase service setup process successful (${getStoreCode()}).")
        } else {
            IapLogger.error(TAG, "Failed to setup in-app purchase service (${getStoreCode()}): ${result.toPrettyJsonString()}")
        }
    }

    /**
     * Convert to service zone.
     *
     * @return A ServiceZone value.
     */
    fun String.toServerZone(): ServiceZone {
        // Matching is exact and case-sensitive: "alpha" gives ALPHA and "beta" gives BETA, while
        // anything else, such as "Real" or "ALPHA", falls back to REAL.
        return when (this) {
            "alpha" -> ServiceZone.ALPHA
            "beta" -> ServiceZone.BETA
            "real" -> ServiceZone.REAL
            else -> ServiceZone.REAL
        }
    }

    /**
     * Triggers to install of OneStore.
     */
    fun promptOneStoreInstall(activity: Activity?, result: IapResult) {
        // Shows the installer only for "ONESTORE" with result code 302 and a non-null Activity;
        // unlike purchaseCallback it does not check isFinishing.
        if ("ONESTORE" == getStoreCode() && result.code == 302) {
            if (activity != null) {
                OneStoreInstaller.show(activity, ReinstallResultLogger())
            }
        }
    }

    // region : Static Methods

    companion object {

        private const val TAG = "GbIapModuleImpl"

        /**
         * Entries whose toItem returns null are dropped, and a failed result or null input gives
         * null instead of an empty list. Example: a success with three products, one converting to
         * null, gives a two-item goodsList, and null subsDetails gives a null subsList.
         */
        private fun onProductsResult(
            listener: ProductsListener,
            module: GbIapModuleImpl,
            activity: Activity?,
            result: IapResult,
            productDetails: MutableList<ProductDetail>?,
            subsDetails: MutableList<SubscriptionDetail>?
        ) {
            var goodsList: ArrayList<PurchasableItem>? = null
            var subsList: ArrayList<PurchasableItem>? = null

            // success in querying products.
            if (result.isSuccess) {
                // convert ProductDetails to PurchaseItem
                if (productDetails != null) {
                    goodsList = ArrayList()
                    for (product in productDetails) {
                        product.toItem()?.also { item ->
                            goodsList.add(item)
                        }
                    }
                }
                // convert SubscriptionDetails to PurchasableItems
                if (subsDetails != null) {
                    subsList = ArrayList()
                    for (subs in subsDetails) {
                        subs.toItem()?.also { item ->
                            subsList.add(item)
                        }
                    }
                }
            }
            listener.onResult(module.getStoreCode(), result, goodsList, subsList)
            // The listener is told first, then the install prompt follows if it applies.
            module.promptOneStoreInstall(activity, result)
        }

        /**
         * Same conversion as onReceiptsResult, followed by the OneStore install prompt; used by
         * queryPurchaseHistory.
         */
        private fun onPurchasableReceiptsResult(
            listener: ReceiptsListener,
            module: GbIapModuleImpl,
            activity: Activity?,
            result: IapResult,
            purchases: MutableList<Purchase>?
        ) {
            var receipts: ArrayList<PurchasableReceipt>? = null

            // success in querying purchases.
            // - Prompt to install OneStore
            if (result.isSuccess) {
                // convert Purchases to PurchasableReceipts
                if (purchases != null) {
                    receipts = ArrayList()
                    for (purchase in purchases) {
                        purchase.toReceipt()?.also { receipt ->
                            receipts.add(receipt)
                        }
                    }
                }
            }
            listener.onResult(module.getStoreCode(), result, receipts)
            module.promptOneStoreInstall(activity, result)
        }

        /**
         * Used by queryPurchases. receipts is null on failure or null input; otherwise it holds
         * the purchases whose toReceipt is non-null.
         */
        private fun onReceiptsResult(
            listener: ReceiptsListener,
            module: GbIapModuleImpl,
            result: IapResult,
            purchases: MutableList<Purchase>?
        ) {
            var receipts: ArrayList<PurchasableReceipt>? = null

            // success in querying purchases.
            if (result.isSuccess) {
                // convert Purchases to PurchasableReceipts
                if (purchases != null) {
                    receipts = ArrayList()
                    for (purchase in purchases) {
                        purchase.toReceipt()?.also { receipt ->
                            receipts.add(receipt)
                        }
                    }
                }
            }
            listener.onResult(module.getStoreCode(), result, receipts)
        }

        /**
         * Converts each SubscriptionStatus with toStatus and skips nulls; on failure the listener
         * gets a null list.
         */
        private fun onSubscriptionStatusResult(
            listener: SubscriptionStatusListener,
            module: GbIapModuleImpl,
            result: IapResult,
            status: MutableList<SubscriptionStatus>?
        ) {
            var statusList: ArrayList<PurchasableSubscriptionStatus>? = null

            // success in querying subscriptions.
            if (result.isSuccess) {
                // convert SubscriptionStatus to PurchasableSubscriptionStatus
                if (status != null) {
                    statusList = ArrayList()
                    for (st in status) {
                        st.toStatus()?.also { stat ->
                            statusList.add(stat)
                        }
                    }
                }
            }
            listener.onResult(module.getStoreCode(), result, statusList)
        }

        /**
         * Reports the given result with a null receipt list.
         */
        private fun notifyFailure(listener: ReceiptsListener, module: GbIapModuleImpl, result: IapResult) {
            listener.onResult(module.getStoreCode(), result, null)
        }

        /**
         * Answers a refused all-stores purchase query with FEATURE_NOT_SUPPORTED and null
         * receipts.
         */
        private fun onAllStoresUnsupported(listener: ReceiptsListener, module: GbIapModuleImpl) {
            listener.onResult(
                module.getStoreCode(),
                IapResultFactory.create(IapResult.FEATURE_NOT_SUPPORTED, "Subscription products are currently supported by Google Play Store only."),
                null
            )
        }

        /**
         * Answers a subscription-status query with FEATURE_NOT_SUPPORTED and a null list.
         */
        private fun onSubscriptionUnsupported(listener: SubscriptionStatusListener, module: GbIapModuleImpl) {
            listener.onResult(
                module.getStoreCode(),
                IapResultFactory.create(IapResult.FEATURE_NOT_SUPPORTED, "Subscription products are currently supported by Google Play Store only."),
                null
            )
        }
    }

    // endregion
}
