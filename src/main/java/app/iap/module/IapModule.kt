package app.iap.module

import android.app.Activity
import app.purchase.PurchaseFlowParams
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException

/**
 * The store module of one store: its purchases, products, subscriptions and the purchase flow.
 */
interface IapModule {
    /**
     * The methods marked with GbIapServiceNotInitException may throw it, so callers check this
     * first or catch it.
     */
    fun isInitialized(): Boolean

    fun initialize()

    fun getStoreCode(): String

    /**
     * The activity may be null for stores that need none, and results come to the listener rather
     * than being returned.
     */
    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsListener)

    @Throws(GbIapServiceNotInitException::class)
    fun queryProductList(activity: Activity?, listener: ProductsListener)

    fun dispose()

    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchaseHistory(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsListener)

    @Throws(GbIapServiceNotInitException::class)
    fun querySubscriptionStatus(activity: Activity?, forceRefresh: Boolean, listener: SubscriptionStatusListener)

    fun setPurchaseResultListener(listener: ResultsListener)

    @Throws(GbIapServiceNotInitException::class)
    fun purchase(activity: Activity, params: PurchaseFlowParams)
}
