/*
 * Adapts the Gamebase purchase interface to IapDelegate. init checks four things in order: the
 * store adapter is in the build, adapter versions match the SDK version, the store code is
 * supported, and the console store map has the store code. It then starts IapDelegate
 * initialization on the UI thread. Failures from three of these checks, and from the
 * initialization itself, go into initializeResult, and every request checks that value first. Each
 * request hands its work to IapDelegate and turns the IapDelegate result into either data or a
 * GamebaseException, delivered through the callback. The two purchase overloads share the
 * processingPurchase flag, and the itemSeq overload resolves its market item id from itemSeqMap,
 * which requestProductDetails refills on each success.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity

import androidx.annotation.Keep

import com.cynovio.android.iap.IapStoreCode
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.reportVersionMismatched
import com.pridalio.android.gamebase.result.GamebaseUtility
import com.pridalio.android.gamebase.result.StringUtil
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.Purchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException

import androidx.annotation.VisibleForTesting

import build.ReceiptUtil

import delegate.IapDelegate

import app.iap.module.IapResultConverter

import app.purchase.PurchaseFlowParams

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

@Keep
class PurchaseIAPAdapter : GamebaseToastPurchasable {
    // 초기화 결과를 저장하는 변수 (null인 경우는 성공)
    @get:VisibleForTesting
    internal var initializeResult: GamebaseException? = null
        get() {
            // A stored failure from init or handleInitError is returned first. A null field alone
            // does not mean the adapter is ready: between init returning and the UI-thread task
            // finishing, the field is null but IapDelegate is not initialized, so callers still
            // get a 4001 error.
            if (isNotSuccess(field)) {
                return field
            }
            if (!IapDelegate.isInitialized) {
                return GamebaseError.newErrorWithAppendMessage(
                    "PurchaseIAPAdapter", 4001, "IapDelegate.isInitialized() is false."
                )
            }
            // Null is returned only when no failure is stored and IapDelegate reports that it is
            // initialized.
            return null
        }
        private set

    /**
     * Set to true before either purchase overload calls IapDelegate, and set back to false on
     * every completion and error path of both overloads. A purchase call that finds it true is
     * rejected with error 4003.
     */
    private val processingPurchase = AtomicBoolean(false)
    /**
     * Maps itemSeq to marketItemId. requestProductDetails clears and refills it after each
     * successful response, using both valid and invalid products. requestProductId reads it, so a
     * purchase by itemSeq can skip a network lookup after product details have loaded once.
     */
    private val itemSeqMap = ConcurrentHashMap<Long, String>()

    /**
     * Builds the adapter class name from the lowercased store code. For example, "ABC" becomes
     * "com.pridalio.android.gamebase.purchase.abc.PurchaseAbc".
     */
    private fun getAdapterClassFullName(purchaseModuleName: String): String =
        "com.pridalio.android.gamebase.purchase.${purchaseModuleName.lowercase()}.Purchase${StringUtil.capitalize(purchaseModuleName.lowercase())}"

    private val isProcessingPurchase: Boolean
        get() = processingPurchase.get()

    /**
     * Computed again on each access. For each store code constant on IapStoreCode whose adapter
     * class is in the build, it reads that adapter's version and compares it with
     * Gamebase.getSDKVersion(), ignoring case. The first mismatch is logged, reported and
     * returned; if every adapter matches, this adapter's own version is compared last. Null means
     * every compared version matched.
     */
    private val adapterVersionError: GamebaseException?
        get() {
            // Collects the string constant values declared on IapStoreCode; the same list drives
            // isAvailableStore and the init error message.
            val storeCodes = GamebaseUtility.getStringFieldValues(IapStoreCode::class.java.name, true)
            val sdkVersion = Gamebase.getSDKVersion()
            storeCodes.forEach { storeCode ->
                try {
                    val adapterClassName = "Purchase" + StringUtil.capitalize(storeCode.lowercase())
                    // Adapters are Kotlin objects, so the singleton lives in the static INSTANCE
                    // field. get(null) reads it without a receiver, and isAccessible is set before
                    // the read.
                    val adapter = Class.forName(getAdapterClassFullName(storeCode)).getDeclaredField("INSTANCE").apply {
                            isAccessible = true
                        }.get(null) as Purchasable
                    val adapterVersion = adapter.adapterVersion
                    // For example, SDK version "2.10.0" and adapter version "2.10.0" match; any
                    // other text produces the mismatch error below.
                    val result = sdkVersion.equals(adapterVersion, ignoreCase = true)
                    if (!result) {
                        val message = "Gamebase.getSDKVersion($sdkVersion) != " +
                                "$adapterClassName.getAdapterVersion($adapterVersion)"
                        val gamebaseAdapterVersionError = GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 1, message
                            )
                        Logger.w("PurchaseIAPAdapter", message)
                        reportVersionMismatched(
                            "Check Purchase Adapter Version($adapterClassName)", message
                        )
                        // This return leaves the getter from inside the inline forEach, so store
                        // codes after the first mismatch are not checked.
                        return gamebaseAdapterVersionError
                    }
                } catch (ignore: ClassNotFoundException) {
                } // the adapter for this store code is not included in the build
            }

            // The version of this adapter itself, compared the same way once every store adapter
            // has passed.
            val adapterVersion = "2.66.3"
            val result = sdkVersion.equals(adapterVersion, ignoreCase = true)
            if (!result) {
                val message = "Gamebase.getSDKVersion($sdkVersion) != " +
                        "PurchaseIAPAdapter($adapterVersion)"
                val gamebaseAdapterVersionError = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 1, message
                    )
                Logger.w("PurchaseIAPAdapter", message)
                reportVersionMismatched(
                    "Check Purchase Adapter Version(PurchaseIAPAdapter)", message
                )
                return gamebaseAdapterVersionError
            }
            return null
        }

    /**
     * Exact, case-sensitive membership test against the IapStoreCode values, unlike the
     * case-insensitive version comparison above.
     */
    private fun isAvailableStore(storeCode: String) =
        GamebaseUtility.getStringFieldValues(IapStoreCode::class.java.name, true).contains(storeCode)

    /**
     * Only loads the adapter class by name to prove it is on the classpath; no instance is created
     * here.
     */
    private fun isPurchaseAdapterIncludedInBuild(storeCode: String) =
        try {
            Class.forName(getAdapterClassFullName(storeCode))
            true
        } catch (getAdapterIap: ClassNotFoundException) {
            false
        }

    /**
     * Stores a 4001 error so that later requests fail fast through initializeResult. It also
     * reports the configuration and message when internalReport is present; the safe call skips
     * the report when it is null.
     */
    private fun handleInitError(message: String, gbIapConfiguration: GamebaseToastIapConfiguration) {
        Logger.e("PurchaseIAPAdapter", message)
        // 초기화 오류를 저장
        initializeResult = GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4001, message
        )
        GamebaseCore.getInstance().internalReport?.reportPurchaseInitError(
            gbIapConfiguration.appKey,
            gbIapConfiguration.toPurchaseInitSettings(),
            message
        )
    }

    /**
     * Returns null for every failure except a version mismatch. Other failures only become visible
     * through initializeResult on the next request, and the real IapDelegate initialization
     * finishes later on the UI thread.
     */
    override fun init(gbIapConfiguration: GamebaseToastIapConfiguration): GamebaseException? {
        Logger.d("PurchaseIAPAdapter", "init($gbIapConfiguration)")
        val storeCode = gbIapConfiguration.storeCode
        if (!isPurchaseAdapterIncludedInBuild(storeCode)) {
            handleInitError(
                "Please check correct Gamebase IAP adapter (gamebase-adapter-purchase-) for $storeCode is included in the build.gradle.",
                gbIapConfiguration
            )
            // Null is returned although init failed; the stored error surfaces when the caller
            // next makes a request.
            return null
        }
        // A version mismatch is returned directly and is not saved into initializeResult, so the
        // getter then depends only on IapDelegate.isInitialized.
        adapterVersionError?.run {
            return@init this
        }
        // Reached only when the adapter class exists, which means the store code passed the
        // class-name lookup but may still be missing from the IapStoreCode list.
        if (!isAvailableStore(storeCode)) {
            handleInitError(
                "The storeCode($storeCode) module is not supported by nhn cloud." + "Available Store codes are ${
                    GamebaseUtility.getStringFieldValues(IapStoreCode::class.java.name, true)
                }",
                gbIapConfiguration
            )
            return null
        }
        // The console configuration must hold an entry keyed by exactly this store code.
        if (!gbIapConfiguration.storeIdMap.containsKey(storeCode)) {
            handleInitError(
                "The storeCode($storeCode) is not defined in Gamebase IAP Console. Please refer to console guide. https://docs.cynovio.com/en/Game/Gamebase/en/oper-purchase/",
                gbIapConfiguration
            )
            return null
        }
        // Reached only after every check above has passed; the report call is made with all-null
        // arguments.
        GamebaseCore.getInstance().internalReport?.reportPurchaseInitError(null, null, null)
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so initializeResult can change after init has returned.
        gbIapConfiguration.activity.runOnUiThread {
            Logger.v("PurchaseIAPAdapter", "GbIapDelegate.initialize()")
            try {
                IapDelegate.initialize(gbIapConfiguration)
                // Clears any error left by an earlier failed init, so a successful retry makes
                // requests usable again.
                initializeResult = null
            } catch (e: Exception) {
                e.printStackTrace()
                // An empty appKey gets a fixed message; any other failure includes the exception
                // message and its stack trace.
                val errorMessage = if (gbIapConfiguration.appKey.isEmpty()) {
                    "The app key of the IAP is empty.\nThis is not a normal situation."
                } else {
                    "Exception from GbIapDelegate.initialize().\nError Message : ${e.message}" +
                        "\nStack Trace : ${StringUtil.stackTraceToString(e)}"
                }
                Logger.e("PurchaseIAPAdapter", errorMessage)
                reportJsonObject(
                    "PurchaseIAPAdapter.init()",
                    errorMessage,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4001, errorMessage, e
                    ).also {
                        // The same error object is kept as initializeResult before it is passed to
                        // the report.
                        initializeResult = it
                    }
                )
            }
        }
        // init 함수는 activity.runOnUiThread를 통해 비동기로 작동하므로, 일단 null을 반환
        return null
    }

    /**
     * The flow is: init check, busy check, set the flag, resolve the market item id from itemSeq
     * through requestProductId, then run IapDelegate.purchase. Every exit after the flag is set
     * clears it again: the purchase response, both inner catches, the product lookup error branch
     * and the outer catch.
     */
    override fun purchase(
        activity: Activity, storeCode: String, itemSeq: Long, gamebasePayload: JSONObject,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit
    ) {
        Logger.d("PurchaseIAPAdapter", "purchase($storeCode, $itemSeq)")
        initializeResult?.run {
            callback(null, this)
            return@purchase
        }
        // The flag is left untouched here so that the purchase already running keeps ownership of
        // it.
        if (isProcessingPurchase) {
            Logger.w("PurchaseIAPAdapter", "Not finished previous purchasing yet.")
            callback(null, GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4003))
            return
        }
        setProcessingPurchase(true)
        try {
            // The answer can arrive synchronously from the itemSeqMap cache or later, after a
            // product details request.
            requestProductId(activity, storeCode, itemSeq, itemSeqMap) { productId, productError ->
                if (productError == null) {
                    // When productError is null, requestProductId has always supplied a non-empty
                    // id, from the cache or from a matching valid product, so the !! holds on
                    // these paths.
                    val purchaseFlowParams = PurchaseFlowParams.Builder()
                        .setProductId(productId!!)
                        .setGamebasePayload(gamebasePayload.toString())
                        .build()
                    try {
                        // The flag is cleared first in the response, so code inside the callback
                        // may start another purchase.
                        IapDelegate.purchase(activity, storeCode, purchaseFlowParams) { resultStoreCode, result, receipt ->
                            setProcessingPurchase(false)
                            if (result.isSuccess) {
                                Logger.d(
                                    "PurchaseIAPAdapter", "purchase.onPurchaseResponse() is succeeded : $resultStoreCode, $receipt"
                                )
                                callback(receipt, null)
                                // The receipt is delivered to the caller before it is checked; an
                                // invalid receipt is only reported and does not become an error.
                                if (!ReceiptUtil.isValid(receipt)) {
                                    GamebaseCore.getInstance().internalReport?.reportInvalidReceipt(receipt)
                                }
                            } else {
                                val gamebaseException = IapResultConverter.toGamebaseException(
                                    result, "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                                )
                                Logger.w("PurchaseIAPAdapter", "purchase.onPurchaseResponse() is failed : $gamebaseException")
                                callback(null, gamebaseException)
                            }
                        }
                    } catch (purchase: GbIapInProgressException) {
                        // IapDelegate signalling that a purchase is in progress maps to the same
                        // 4003 code as the busy check above.
                        setProcessingPurchase(false)
                        callback(null, GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4003, purchase))
                    } catch (jsonException: GbIapServiceNotInitException) {
                        setProcessingPurchase(false)
                        callback(null, createGbIapServiceNotInitGamebaseError(jsonException))
                    }
                } else {
                    setProcessingPurchase(false)
                    callback(null, productError)
                }
            }
        } catch (getProductId: GbIapServiceNotInitException) {
            // Clears the flag when GbIapServiceNotInitException escapes the product lookup before
            // any purchase was started.
            setProcessingPurchase(false)
            callback(null, createGbIapServiceNotInitGamebaseError(getProductId))
        }
    }

    /**
     * Forwards to IapDelegate and passes its purchase list through unchanged; unlike
     * requestConsumablePurchases, no receipt is validated here.
     */
    override fun requestActivatedPurchases(
        activity: Activity, storeCode: String, purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
    ) {
        Logger.d("PurchaseIAPAdapter", "requestActivatedPurchases($storeCode)")
        initializeResult?.run {
            callback(null, this)
            return@requestActivatedPurchases
        }
        try {
            // A GbIapServiceNotInitException thrown while making this call is caught below and
            // turned into a 4001 error.
            IapDelegate.requestActivatedPurchases(activity, storeCode, purchasableConfiguration) { resultStoreCode, result, purchases ->
                if (result.isSuccess) {
                    Logger.d(
                        "PurchaseIAPAdapter",
                        "requestActivatedPurchases.onPurchasesResponse() is succeeded : $resultStoreCode, $purchases"
                    )
                    callback(purchases, null)
                } else {
                    val gamebaseException = IapResultConverter.toGamebaseException(
                        result, "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                    )
                    Logger.w(
                        "PurchaseIAPAdapter",
                        "requestActivatedPurchases.onPurchasesResponse() is failed : $gamebaseException"
                    )
                    callback(null, gamebaseException)
                }
            }
        } catch (jsonException: GbIapServiceNotInitException) {
            callback(null, createGbIapServiceNotInitGamebaseError(jsonException))
        }
    }

    /**
     * Activity may be null here and is passed on as is. On success the caller gets the list first,
     * then each receipt is validated and invalid ones are reported.
     */
    override fun requestConsumablePurchases(
        activity: Activity?, storeCode: String, purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
    ) {
        Logger.d("PurchaseIAPAdapter", "requestConsumablePurchases($storeCode)")
        initializeResult?.run {
            callback(null, this)
            return@requestConsumablePurchases
        }
        try {
            IapDelegate.requestConsumablePurchases(activity, storeCode, purchasableConfiguration) { resultStoreCode, result, purchases ->
                if (result.isSuccess) {
                    Logger.d(
                        "PurchaseIAPAdapter", "requestConsumablePurchases.onPurchasesResponse() is succeeded : $resultStoreCode, $purchases"
                    )
                    callback(purchases, null)
                    // A null purchase list skips validation; an empty list reports nothing.
                    purchases?.forEach {
                        if (!ReceiptUtil.isValid(it)) {
                            GamebaseCore.getInstance().internalReport?.reportInvalidReceipt(it)
                        }
                    }
                } else {
                    val gamebaseException = IapResultConverter.toGamebaseException(
                        result, "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                    )
                    Logger.w(
                        "PurchaseIAPAdapter", "requestConsumablePurchases.onPurchasesResponse() is failed : $gamebaseException"
                    )
                    callback(null, gamebaseException)
                }
            }
        } catch (jsonException: GbIapServiceNotInitException) {
            callback(null, createGbIapServiceNotInitGamebaseError(jsonException))
        }
    }

    /**
     * On success it rebuilds itemSeqMap from both product lists before calling back; on failure
     * the cache keeps its old contents.
     */
    override fun requestProductDetails(
        activity: Activity, storeCode: String, callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit
    ) {
        Logger.d("PurchaseIAPAdapter", "requestProductDetails($storeCode)")
        initializeResult?.run {
            callback(null, null, this)
            return@requestProductDetails
        }
        try {
            IapDelegate.requestProductDetails(activity, storeCode) { resultStoreCode, result, products, invalidProducts ->
                if (result.isSuccess) {
                    Logger.d(
                        "PurchaseIAPAdapter",
                        "requestProductDetails.onProductDetailsResponse() is succeeded : $resultStoreCode, $products, $invalidProducts"
                    )
                    // Clearing first makes sure items the store no longer returns stop resolving
                    // through the cache.
                    itemSeqMap.clear()
                    // For example, a valid product with seq 5 and id "gem_100" plus an invalid one
                    // with seq 7 and id "old_pack" give the map {5: gem_100, 7: old_pack}. A seq
                    // present in both lists keeps the invalid entry, because that loop runs
                    // second.
                    products?.forEach {
                        itemSeqMap[it.itemSeq] = it.marketItemId
                    }
                    invalidProducts?.forEach {
                        itemSeqMap[it.itemSeq] = it.marketItemId
                    }
                    callback(products, invalidProducts, null)
                } else {
                    val gamebaseException = IapResultConverter.toGamebaseException(
                        result, "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                    )
                    Logger.w(
                        "PurchaseIAPAdapter", "requestProductDetails.onProductDetailsResponse() is failed : $gamebaseException"
                    )
                    callback(null, null, gamebaseException)
                }
            }
        } catch (jsonException: GbIapServiceNotInitException) {
            callback(null, null, createGbIapServiceNotInitGamebaseError(jsonException))
        }
    }

    /**
     * The itemSeqMap parameter hides the field of the same name; the only caller passes that
     * field. The callback receives either a non-empty id or an error, never both.
     */
    private fun requestProductId(
        activity: Activity, storeCode: String, itemSeq: Long, itemSeqMap: Map<Long, String>,
        callback: (String?, GamebaseException?) -> Unit
    ) {
        Logger.v("PurchaseIAPAdapter", "requestProductId($storeCode, $itemSeq)")
        initializeResult?.run {
            callback(null, this)
            return@requestProductId
        }
        // Non-positive sequences such as 0 or -3 are rejected with code 3 before any lookup.
        if (itemSeq < 1) {
            callback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 3, "productId == isNullOrBlank(), itemSeq < 1"
                )
            )
            return
        }
        // A cache hit answers synchronously and makes no request to the store.
        itemSeqMap[itemSeq]?.run {
            callback(this, null)
            return
        }
        try {
            // On a cache miss the product list is fetched; requestProductDetails also refills
            // itemSeqMap, so the next lookup for a known item hits the cache.
            requestProductDetails(activity, storeCode) { products, invalidProducts, error ->
                if (error == null) {
                    // The first valid product with a matching itemSeq wins; an empty marketItemId
                    // is treated the same as no match.
                    var productId = products?.firstOrNull { it.itemSeq == itemSeq }
                        ?.marketItemId
                    if (!productId.isNullOrEmpty()) {
                        callback(productId, null)
                        return@requestProductDetails
                    }
                    // If the item appears only among invalid products, the error names its market
                    // id; if it appears nowhere, the error names the itemSeq.
                    productId = invalidProducts?.firstOrNull { it.itemSeq == itemSeq }?.marketItemId
                    if (!productId.isNullOrEmpty()) {
                        val errorMessage = "PurchaseIAPAdapter.requestProductId() failed invalidProduct : $productId"
                        Logger.e("PurchaseIAPAdapter", errorMessage)
                        callback(
                            null, GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 3, errorMessage
                            )
                        )
                    } else {
                        val errorMessage = "PurchaseIAPAdapter.requestProductId() failed productId is not exist : $itemSeq"
                        Logger.e("PurchaseIAPAdapter", errorMessage)
                        callback(
                            null, GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 3, errorMessage
                            )
                        )
                    }
                } else {
                    Logger.e("PurchaseIAPAdapter", "PurchaseIAPAdapter.requestProductId() failed requestProductDetails : $error")
                    callback(null, error)
                }
            }
        } catch (getProductDetails: GbIapServiceNotInitException) {
            callback(null, createGbIapServiceNotInitGamebaseError(getProductDetails))
        }
    }

    /**
     * Only the isIncludeExpiredSubscriptions flag from the configuration reaches IapDelegate; the
     * subscription list is passed back unchanged.
     */
    override fun requestSubscriptionsStatus(
        activity: Activity, storeCode: String, purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit
    ) {
        val isIncludeExpiredSubscriptions = purchasableConfiguration.isIncludeExpiredSubscriptions
        Logger.d("PurchaseIAPAdapter", "requestSubscriptionsStatus($storeCode, $isIncludeExpiredSubscriptions)")
        initializeResult?.run {
            callback(null, this)
            return@requestSubscriptionsStatus
        }
        try {
            IapDelegate.requestSubscriptionsStatus(activity, storeCode, isIncludeExpiredSubscriptions) { resultStoreCode, result, subscriptions ->
                if (result.isSuccess) {
                    Logger.d(
                        "PurchaseIAPAdapter",
                        "requestSubscriptionsStatus.onSubscriptionsStatusResponse() is succeeded : $resultStoreCode, $subscriptions"
                    )
                    callback(subscriptions, null)
                } else {
                    val gamebaseException = IapResultConverter.toGamebaseException(
                        result, "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                    )
                    Logger.w(
                        "PurchaseIAPAdapter",
                        "requestSubscriptionsStatus.onSubscriptionsStatusResponse() is failed : $gamebaseException"
                    )
                    callback(null, gamebaseException)
                }
            }
        } catch (jsonException: GbIapServiceNotInitException) {
            callback(null, createGbIapServiceNotInitGamebaseError(jsonException))
        }
    }

    /**
     * The caller already knows the market item id, so no product lookup or itemSeqMap access
     * happens here. The busy check and the clearing of the flag follow the itemSeq overload.
     */
    override fun purchase(
        activity: Activity, storeCode: String, marketItemId: String, gamebaseProductId: String, gamebasePayload: JSONObject,
        developerPayload: String?, callback: (PurchasableReceipt?, GamebaseException?) -> Unit
    ) {
        Logger.d("PurchaseIAPAdapter", "purchase($storeCode, $gamebaseProductId, $developerPayload)")
        initializeResult?.run {
            callback(null, this)
            return@purchase
        }
        if (isProcessingPurchase) {
            Logger.w("PurchaseIAPAdapter", "Not finished previous purchasing yet.")
            callback(null, GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4003))
            return
        }
        setProcessingPurchase(true)
        // JSONObject.put changes the caller's payload object and replaces any existing
        // gamebaseProductId key before the payload is converted to a string.
        gamebasePayload.put("gamebaseProductId", gamebaseProductId)
        // developerPayload may be null and is passed to the builder as given.
        val purchaseFlowParams = PurchaseFlowParams.Builder().setProductId(marketItemId)
            .setGamebasePayload(gamebasePayload.toString())
            .setDeveloperPayload(developerPayload)
            .build()
        try {
            IapDelegate.purchase(activity, storeCode, purchaseFlowParams) { resultStoreCode, result, receipt ->
                setProcessingPurchase(false)
                if (result.isSuccess) {
                    Logger.d("PurchaseIAPAdapter", "purchase.onPurchaseResponse() is succeeded : $resultStoreCode, $receipt")
                    callback(receipt, null)
                    // As in the other overload, the caller gets the receipt first and an invalid
                    // receipt is only reported.
                    if (!ReceiptUtil.isValid(receipt)) {
                        GamebaseCore.getInstance().internalReport?.reportInvalidReceipt(receipt)
                    }
                } else {
                    val gamebaseException = IapResultConverter.toGamebaseException(
                        result, "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                    )
                    Logger.w("PurchaseIAPAdapter", "purchase.onPurchaseResponse() is failed : $gamebaseException")
                    callback(null, gamebaseException)
                }
            }
        } catch (purchase: GbIapInProgressException) {
            setProcessingPurchase(false)
            callback(null, GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4003, purchase))
        } catch (jsonException: GbIapServiceNotInitException) {
            setProcessingPurchase(false)
            callback(null, createGbIapServiceNotInitGamebaseError(jsonException))
        }
    }

    /**
     * Uses the same 4001 code as init failures, keeping the thrown exception as the cause.
     */
    private fun createGbIapServiceNotInitGamebaseError(exception: GbIapServiceNotInitException): GamebaseException =
        GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4001, exception)

    /**
     * Every change to processingPurchase goes through this method.
     */
    private fun setProcessingPurchase(processing: Boolean) {
        processingPurchase.set(processing)
    }
}
