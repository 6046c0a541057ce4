/*
 * Loads an in-app purchase library, asks the Gamebase server about products over a web socket, and
 * hands merged results to caller callbacks. initialize must run first so that purchasable is set.
 * Every request then passes validateRequest, which checks the web socket, the purchasable and
 * login. Item-list requests fetch server products and store product details in parallel and join
 * them by marketItemId. Purchases and receipt lists map each store marketItemId back to a
 * gamebaseProductId through more server lookups. Registered IapListener objects are sorted by
 * observer interface to receive purchase, list, transaction and receipt events, and the shared
 * storeCode is replaced when system info pushes a new one.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.base.purchase.ToastPurchasableLoader
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.result.Outcome
import com.pridalio.android.gamebase.util.runOnUiThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.launching2.AbstractLaunchingInfoListener
import observer.IapListener
import observer.LevelUpObserver
import observer.ListEventListener
import observer.TransactionEventListener
import observer.UserDataObserver
import org.json.JSONObject
import purchasable.PurchasableProduct as PurchasableData
import alterio.GetProductWithGamebaseProductIdRequest as ProductByIdRequest
import alterio.GetGamebaseProductsRequest as ProductListRequest
import alterio.GetProductsWithMarketItemIdRequest as ProductsByMarketIdRequest
import listener.ServerPushListener as SystemInfoListener
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

/**
 * The activity constructor argument is not kept as a property; each request method takes its own
 * Activity instead.
 */
class GamebaseToastIap(
    activity: Activity,
    private val webSocket: GamebaseWebSocket?,
    private val mGBIapConfiguration: GamebaseToastIapConfiguration
) : AbstractLaunchingInfoListener(), SystemInfoListener {

    /**
     * Null until initialize loads it. It stays null if the loader throws ReflectionException, and
     * validateRequest then rejects every request with the invalid-parameter error.
     */
    private var purchasable: GamebaseToastPurchasable? = null

    // Replaced whenever the system info reports a new store code.
    var storeCode: String = mGBIapConfiguration.storeCode

    /**
     * Copy-on-write set, so the dispatch helpers iterate a snapshot while listeners may be added
     * or removed from other threads. Adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<IapListener>()

    /**
     * Launching info updates change nothing here; only onNotify alters state.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // empty
    }

    /**
     * Returns whatever init returns, which is null on success. A ReflectionException from the
     * loader is swallowed and also yields null, so the failure surfaces later, when a request
     * finds purchasable null.
     */
    fun initialize(): GamebaseException? {
        Logger.d(TAG, "$TAG.initialize($mGBIapConfiguration)")
        return try {
            purchasable = ToastPurchasableLoader.load()

            purchasable?.init(mGBIapConfiguration)
        } catch (e: ReflectionException) {
            null
        }
    }

    fun addListener(listener: IapListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: IapListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * The order of checks decides which error the caller sees: a missing web socket is reported
     * before a missing purchasable, and both before login. A null result means both arguments are
     * non-null, which the later !! uses on these same parameters rely on.
     */
    private fun validateRequest(
        webSocket: GamebaseWebSocket?,
        purchasable: GamebaseToastPurchasable?
    ): GamebaseException? = when {
        webSocket == null -> {
            val msg = "'webSocket' is null."
            Logger.w(TAG, msg)
            GamebaseError.newErrorWithAppendMessage(DOMAIN, GAMEBASE_ERROR_CODE_INVALID_PARAMETER, msg)
        }
        purchasable == null -> {
            val msg = "'purchasable' is null."
            Logger.w(TAG, msg)
            GamebaseError.newErrorWithAppendMessage(DOMAIN, GAMEBASE_ERROR_CODE_INVALID_PARAMETER, msg)
        }
        !isLoggedIn() -> {
            Logger.w(TAG, "Not logged in.")
            GamebaseError.newError(DOMAIN, GAMEBASE_ERROR_CODE_NOT_LOGGED_IN)
        }
        else                          -> null
    }

    /**
     * Any pushed result that is not a store-code change is ignored. The helpers that take
     * storeCode as an argument read it when they are called, so a change affects only calls made
     * after it.
     */
    override fun <T> onNotify(resultOfStoreCodeChanged: T) {
        if (resultOfStoreCodeChanged is GamebaseSystemInfoStoreCodeChangedResult) {
            storeCode = resultOfStoreCodeChanged.newStoreCode
        }
    }

    /**
     * Built fresh for each purchase so that the user ID, login provider and device fields reflect
     * the moment of purchase. userMetaData is added only when analytics currently holds game user
     * data.
     */
    private fun createRequestInfo(): JSONObject = JSONObject().apply {
        put(REQUEST_FIELD_USER_ID, Gamebase.getUserID())
        put(REQUEST_FIELD_IDP_CODE, Gamebase.getLastLoggedInProvider())
        put(REQUEST_FIELD_APP_ID, GamebaseSystemInfo.getInstance().appId)
        put(REQUEST_FIELD_CLIENT_VERSION, GamebaseSystemInfo.getInstance().appVersion)
        put(REQUEST_FIELD_DEVICE_MODEL, GamebaseSystemInfo.getInstance().deviceModel)
        put(REQUEST_FIELD_OS_CODE, GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        put(REQUEST_FIELD_USIM_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        put(REQUEST_FIELD_DEVICE_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfDevice)

        GamebaseCore.getInstance().getGamebaseAnalytics().gameUserData?.let { userData ->
            put(REQUEST_FIELD_USER_META_DATA, userData.toMap())
        }
    }

    /**
     * Asks for active items only. Before the caller's callback, it fires a transaction event with
     * the configuration's init settings. The event fires on every path, including validation and
     * server failures, and both run on the UI thread because the internal helper posts its
     * callback there.
     */
    fun requestItemListPurchasable(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job = requestItemListPurchasableInternal(
        activity,
        webSocket,
        purchasable,
        "requestItemListPurchasable",
        RequestItemType.ONLY_VALID
    ) { list, gamebaseException ->
        dispatchTransactionEvent(
            mGBIapConfiguration.appKey,
            mGBIapConfiguration.toPurchaseInitSettings(),
            gamebaseException
        )
        callback.onCallback(list, gamebaseException)
    }


    /**
     * Same pipeline with RequestItemType.ALL, so store items reported as invalid are kept. No
     * transaction event is sent.
     */
    fun requestItemListAtIAPConsole(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job = requestItemListPurchasableInternal(
        activity,
        webSocket,
        purchasable,
        "requestItemListAtIAPConsole",
        RequestItemType.ALL
    ) { list, gamebaseException ->
        callback.onCallback(list, gamebaseException)
    }

    /**
     * Both lookups start before either is awaited, so the wait is about the slower of the two. The
     * server result is checked first, so when both fail the caller gets the server error. Every
     * outcome reaches the callback on the UI thread, exactly once per path.
     */
    private fun requestItemListPurchasableInternal(
        activity: Activity,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebaseToastPurchasable?,
        requestName: String,
        type: RequestItemType,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job =
        CoroutineLauncher.launchNamed(
            "$TAG.$requestName"
        ) {
            // 1. Validate
            val validationException = validateRequest(webSocket, purchasable)
            // A failed validation ends the coroutine before any network or store call.
            if (isNotSuccess(validationException)) {
                runOnUiThread { callback.onCallback(null, validationException) }
                return@launchNamed
            }

            // 2. Request item list from server and IAP SDK in parallel
            val fetchGBProductResponse = async {
                // Non-null here because validateRequest passed for these same parameters.
                requestItemList(webSocket!!, type)
            }
            val fetchIapSdkResponse = async {
                suspendIAPRequestProductDetails(purchasable!!, activity, storeCode, type)
            }

            // 3. Gamebase Server
            val (itemList, gamebaseException) = fetchGBProductResponse.await()
            // On a server failure the store result is never examined.
            if (isNotSuccess(gamebaseException)) {
                runOnUiThread { callback.onCallback(null, gamebaseException) }
                return@launchNamed
            }

            // 4. InApp library
            val (productList, productListException) = fetchIapSdkResponse.await()
            if (isNotSuccess(productListException)) {
                runOnUiThread { callback.onCallback(null, productListException) }
                return@launchNamed
            }

            // 5. Merge result
            val finalItemList = itemList?.mapNotNull { productResponse ->
                productList?.firstOrNull { item -> item.marketItemId == productResponse.marketItemId }
                    ?.let { convertItem(it) }
                    ?.apply {
                        // Server values win over store values: the server's product ID and name
                        // replace the store's, and an item is active only if both sides say so.
                        // Example: an active store item whose server product is inactive ends with
                        // isActive false. Server products with no store item of the same
                        // marketItemId are dropped by mapNotNull. When several store items share a
                        // marketItemId, only the first one is used.
                        gamebaseProductId = productResponse.gamebaseProductId
                        isActive = isActive && productResponse.isActive
                        itemName = productResponse.gamebaseProductName
                    }
            } ?: emptyList()

            // A successful call with a null server list delivers an empty list, not null.
            runOnUiThread { callback.onCallback(finalItemList, null) }
        }

    /**
     * Builds the result through PurchasableItem.from on the item's string form. A null result
     * drops the item from the merged list.
     */
    private fun convertItem(item: PurchasableItem): PurchasableItem? =
        PurchasableItem.from(item.toString())

    /**
     * Turns the callback-style web socket request into a suspend call. ProductListCallback gets
     * the continuation, the request and the item type, and resuming the continuation is the only
     * way this call returns.
     */
    internal suspend fun requestItemList(
        webSocket: GamebaseWebSocket,
        type: RequestItemType
    ): Pair<List<GamebaseProduct>?, GamebaseException?> =
        suspendCoroutine { continuation ->
            val request = ProductListRequest()
            webSocket.request(request, ProductListCallback(type, continuation, request))
        }

    /**
     * Looks up one product by gamebaseProductId. A lookup error comes back as the Fail side of the
     * Outcome.
     */
    private suspend fun requestProduct(
        webSocket: GamebaseWebSocket,
        gamebaseProductId: String
    ): Outcome<GamebaseException?, GamebaseProduct?> =
        suspendCoroutine { continuation ->
            val request = ProductByIdRequest(gamebaseProductId)
            webSocket.request(request, ProductByIdCallback(gamebaseProductId, continuation, request))
        }

    /**
     * ONLY_VALID keeps the active valid items. ALL appends the invalid items to the valid ones. If
     * items is null, the result is null for both types, even when invalidItems has entries.
     */
    internal suspend fun suspendIAPRequestProductDetails(
        purchasable: GamebaseToastPurchasable,
        activity: Activity,
        storeCode: String,
        type: RequestItemType
    ): Pair<List<PurchasableItem>?, GamebaseException?> =
        suspendCoroutine { continuation ->
            purchasable.requestProductDetails(activity, storeCode) { items, invalidItems, gamebaseException ->
                val result = when (type) {
                    RequestItemType.ONLY_VALID -> items?.filter { it.isActive }
                    RequestItemType.ALL -> items?.plus(invalidItems.orEmpty())
                }
                continuation.resume(Pair(result, gamebaseException))
            }
        }

    /**
     * Starts the store purchase flow on the main thread and stays suspended until the purchase
     * callback fires.
     */
    private suspend fun suspendPurchase(
        purchasable: GamebaseToastPurchasable,
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        requestInfo: JSONObject
    ): Pair<PurchasableReceipt?, GamebaseException?> = withContext(Dispatchers.Main) {
        suspendCoroutine { continuation ->
            purchasable.purchase(activity, storeCode, itemSeq, requestInfo) { receipt, gamebaseException ->
                continuation.resume(Pair(receipt, gamebaseException))
            }
        }
    }

    /**
     * Variant keyed by marketItemId and gamebaseProductId, with an optional payload passed
     * through. It uses the same main-thread switch as the itemSeq variant.
     */
    private suspend fun suspendPurchase(
        purchasable: GamebaseToastPurchasable,
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        requestInfo: JSONObject,
        payload: String?
    ): Pair<PurchasableReceipt?, GamebaseException?> = withContext(Dispatchers.Main) {
        suspendCoroutine { continuation ->
            purchasable.purchase(
                activity,
                storeCode,
                marketItemId,
                gamebaseProductId,
                requestInfo,
                payload
            ) { receipt, gamebaseException ->
                continuation.resume(Pair(receipt, gamebaseException))
            }
        }
    }

    /**
     * Buys by itemSeq with no server product lookup. A purchase event goes out only when a receipt
     * came back, so a failure without a receipt reaches no UserDataObserver; the caller's callback
     * runs in every case.
     */
    fun requestPurchase(
        activity: Activity,
        itemSeq: Long,
        callback: GamebaseDataCallback<PurchasableReceipt>
    ): Job =
        CoroutineLauncher.launchNamed("$TAG.requestPurchase") {
            // Local copies of the properties, so the null check in validateRequest and the !!
            // below see the same values even if the properties change meanwhile.
            val webSocket = webSocket
            val purchasable = purchasable
            val validationException = validateRequest(webSocket, purchasable)
            if (isNotSuccess(validationException)) {
                runOnUiThread { callback.onCallback(null, validationException) }
                return@launchNamed
            }

            val (receipt, gamebaseException) = suspendPurchase(
                purchasable = purchasable!!,
                activity = activity,
                storeCode = storeCode,
                itemSeq = itemSeq,
                requestInfo = createRequestInfo()
            )

            // event
            if (receipt != null) {
                dispatchPurchaseEvent(
                    appKey = mGBIapConfiguration.appKey,
                    storeCode = storeCode,
                    itemSeq = itemSeq,
                    gamebaseProductId = null,
                    payload = null,
                    receipt = receipt,
                    gamebaseException = gamebaseException
                )
            }

            runOnUiThread { callback.onCallback(receipt, gamebaseException) }
        }

    /**
     * Buys by gamebaseProductId. It first asks the server for that product to learn its
     * marketItemId, then runs the store purchase. If the server lookup fails, the error goes
     * straight to the callback with no purchase event. Once the lookup succeeds, every path
     * dispatches a purchase event before the callback.
     */
    fun requestPurchase(
        activity: Activity,
        gamebaseProductId: String,
        payload: String?,
        callback: GamebaseDataCallback<PurchasableReceipt>
    ): Job =
        CoroutineLauncher.launchNamed("$TAG.requestPurchase") {
            val webSocket = webSocket
            val purchasable = purchasable
            val validationException = validateRequest(webSocket, purchasable)
            if (isNotSuccess(validationException)) {
                runOnUiThread { callback.onCallback(null, validationException) }
                return@launchNamed
            }

            when (val resp = requestProduct(webSocket!!, gamebaseProductId)) {
                is Outcome.Success -> {
                    // Any exception in this block, including a null product, marketItemId or
                    // gamebaseProductId hitting !!, becomes error code 4999 in this class's
                    // domain. It then follows the same event and callback path as a store failure.
                    try {
                        // run IAP purchase with marketItemId
                        val product = resp.peekValue()!!

                        val (receipt, gamebaseException) = suspendPurchase(
                            purchasable = purchasable!!,
                            activity = activity,
                            storeCode = storeCode,
                            marketItemId = product.marketItemId!!,
                            gamebaseProductId = product.gamebaseProductId!!,
                            requestInfo = createRequestInfo(),
                            payload = payload
                        )

                        // event
                        dispatchPurchaseEvent(
                            appKey = mGBIapConfiguration.appKey,
                            storeCode = storeCode,
                            itemSeq = null,
                            gamebaseProductId = gamebaseProductId,
                            payload = payload,
                            receipt = receipt,
                            gamebaseException = gamebaseException
                        )

                        runOnUiThread { callback.onCallback(receipt, gamebaseException) }
                    } catch (e: Exception) {
                        val gamebaseException = GamebaseError.newError(DOMAIN, 4999, e)

                        dispatchPurchaseEvent(
                            appKey = mGBIapConfiguration.appKey,
                            storeCode = storeCode,
                            itemSeq = null,
                            gamebaseProductId = gamebaseProductId,
                            payload = payload,
                            receipt = null,
                            gamebaseException = gamebaseException
                        )

                        runOnUiThread { callback.onCallback(null, gamebaseException) }
                    }
                }
                is Outcome.Fail -> {
                    // For Fail, peekValue returns the lookup exception, which is passed on as the
                    // error.
                    runOnUiThread { callback.onCallback(null, resp.peekValue()) }
                }
            }
        }

    /**
     * Returns no Job. Every result, including an early validation failure, is posted to the UI
     * thread by this wrapper.
     */
    fun requestItemListOfNotConsumed(
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>
    ) {
        requestItemListOfNotConsumedInternal(
            appKey = mGBIapConfiguration.appKey,
            webSocket = webSocket,
            purchasable = purchasable,
            activity = activity,
            configuration = purchasableConfiguration,
            storeCode = storeCode,
            requestName = "$TAG.requestItemListOfNotConsumed"
        ) { list, gamebaseException ->
            runOnUiThread { callback.onCallback(list, gamebaseException) }
        }
    }

    /**
     * Runs the unconsumed-receipt flow with a default configuration only for its side effects:
     * receipt notifications and list events. The caller receives only a null result, with or
     * without the error.
     */
    fun requestRetryTransaction(
        activity: Activity,
        callback: GamebaseDataCallback<PurchasableRetryTransactionResult>
    ) {
        requestItemListOfNotConsumedInternal(
            appKey = mGBIapConfiguration.appKey,
            webSocket = webSocket,
            purchasable = purchasable,
            activity = activity,
            configuration = PurchasableConfiguration.newBuilder().build(),
            storeCode = storeCode,
            requestName = "$TAG.requestRetryTransaction"
        ) { _, gamebaseException ->
            if (isSuccess(gamebaseException)) {
                runOnUiThread { callback.onCallback(null, null) }
            } else {
                runOnUiThread { callback.onCallback(null, gamebaseException) }
            }
        }
    }

    /**
     * Like the unconsumed flow, results are posted to the UI thread and no Job is returned.
     */
    fun requestActivatedPurchases(
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>
    ) {
        requestActivatedPurchasesInternal(
            appKey = mGBIapConfiguration.appKey,
            webSocket = webSocket,
            purchasable = purchasable,
            activity = activity,
            configuration = purchasableConfiguration,
            storeCode = storeCode,
            requestName = "$TAG.requestActivatedPurchases"
        ) { list, gamebaseException ->
            runOnUiThread { callback.onCallback(list, gamebaseException) }
        }
    }

    /**
     * Subscription status follows the same validation, store query and server mapping as the
     * receipt methods.
     */
    fun requestSubscriptionsStatus(
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>
    ) {
        requestSubscriptionsStatusInternal(
            appKey = mGBIapConfiguration.appKey,
            webSocket = webSocket,
            purchasable = purchasable,
            activity = activity,
            configuration = purchasableConfiguration,
            storeCode = storeCode,
            requestName = "$TAG.requestSubscriptionsStatus"
        ) { list, gamebaseException ->
            runOnUiThread { callback.onCallback(list, gamebaseException) }
        }
    }

    /**
     * Validation runs on the caller's thread before any coroutine starts, so an invalid state is
     * reported at once, synchronously. The store query runs on Main. If it fails, a list event
     * carries whatever raw list came back, and the flow stops there. Otherwise each receipt is
     * mapped to a gamebaseProductId on the server, LevelUpObserver listeners are told of every
     * resolved receipt, and a list event reports the result.
     */
    private fun requestItemListOfNotConsumedInternal(
        appKey: String,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebaseToastPurchasable?,
        activity: Activity,
        configuration: PurchasableConfiguration,
        storeCode: String,
        requestName: String,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?
    ) {
        val validationException = validateRequest(webSocket, purchasable)
        if (isNotSuccess(validationException)) {
            callback?.onCallback(null, validationException)
            return
        }

        CoroutineLauncher.launchNamed(
            requestName,
            Dispatchers.Main
        ) {
            val (list, listException) =
                suspendCoroutine<Pair<List<PurchasableReceipt>?, GamebaseException?>> { continuation ->
                    purchasable!!.requestConsumablePurchases(
                        activity,
                        storeCode,
                        configuration
                    ) { list, gamebaseException ->
                        continuation.resume(Pair(list, gamebaseException))
                    }
                }

            if (isNotSuccess(listException)) {
                dispatchListEvent(
                    appKey = appKey,
                    data = null,
                    receipts = list,
                    gamebaseException = listException
                )
                callback?.onCallback(list, listException)
                return@launchNamed
            }

            val (validReceipts, validException) = list.toValidReceiptWithException(
                appKey = appKey,
                webSocket = webSocket!!,
                storeCode = storeCode
            )

            // listException is known to be a success here, so every resolved receipt is notified.
            // validReceipts is null only when the store returned no list or every lookup failed;
            // in that case no receipt notification or whole-list event is sent.
            validReceipts?.onEach { receipt ->
                notifyPurchaseReceipt(
                    storeCode = storeCode,
                    receipt = receipt,
                    gamebaseException = listException
                )
            }?.also {
                dispatchListEvent(
                    appKey = appKey,
                    data = null,
                    receipts = validReceipts,
                    gamebaseException = validException
                )
            }

            callback?.onCallback(validReceipts, validException)
        }
    }

    /**
     * Same shape as the unconsumed flow, but a store error does not stop it: whatever list came
     * back is still resolved. Receipts are notified only when the store call succeeded, since
     * notifyPurchaseReceipt checks listException. The store error takes precedence over a lookup
     * error in the callback. The only list events here come from per-item lookup failures.
     */
    private fun requestActivatedPurchasesInternal(
        appKey: String,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebaseToastPurchasable?,
        activity: Activity,
        configuration: PurchasableConfiguration,
        storeCode: String,
        requestName: String,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?
    ) {
        val validationException = validateRequest(webSocket, purchasable)
        if (isNotSuccess(validationException)) {
            callback?.onCallback(null, validationException)
            return
        }

        CoroutineLauncher.launchNamed(
            requestName,
            Dispatchers.Main
        ) {
            val (list, listException) =
                suspendCoroutine<Pair<List<PurchasableReceipt>?, GamebaseException?>> { continuation ->
                    purchasable!!.requestActivatedPurchases(
                        activity,
                        storeCode,
                        configuration
                    ) { list, gamebaseException ->
                        continuation.resume(Pair(list, gamebaseException))
                    }
                }

            val (validReceipts, validException) = list.toValidReceiptWithException(
                appKey = appKey,
                webSocket = webSocket!!,
                storeCode = storeCode
            )

            validReceipts?.forEach { receipt ->
                notifyPurchaseReceipt(
                    storeCode = storeCode,
                    receipt = receipt,
                    gamebaseException = listException
                )
            }

            callback?.onCallback(validReceipts, listException ?: validException)
        }
    }

    /**
     * Status entries go through the same receipt helper. Its PurchasableData bound means
     * PurchasableSubscriptionStatus is one, and each status gets its gamebaseProductId filled the
     * same way. As in the activated flow, the store error takes precedence.
     */
    private fun requestSubscriptionsStatusInternal(
        appKey: String,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebaseToastPurchasable?,
        activity: Activity,
        configuration: PurchasableConfiguration,
        storeCode: String,
        requestName: String,
        callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>?
    ) {
        val validationException = validateRequest(webSocket, purchasable)
        if (isNotSuccess(validationException)) {
            callback?.onCallback(null, validationException)
            return
        }
        CoroutineLauncher.launchNamed(
            requestName,
            Dispatchers.Main
        ) {
            val (statusList, exception) =
                suspendCoroutine<Pair<List<PurchasableSubscriptionStatus>?, GamebaseException?>> { continuation ->
                    purchasable!!.requestSubscriptionsStatus(
                        activity,
                        storeCode,
                        configuration
                    ) { list, gamebaseException ->
                        continuation.resume(Pair(list, gamebaseException))
                    }
                }

            val (statuses, validException) = statusList.toValidReceiptWithException(
                appKey = appKey,
                webSocket = webSocket!!,
                storeCode = storeCode
            )

            callback?.onCallback(
                statuses,
                exception ?: validException
            )
        }
    }

    /**
     * Only a successful call with a non-null receipt reaches LevelUpObserver listeners.
     */
    private fun notifyPurchaseReceipt(
        storeCode: String,
        receipt: PurchasableReceipt?,
        gamebaseException: GamebaseException?
    ) {
        if (isSuccess(gamebaseException) && receipt != null) {
            val observers = listenerList<LevelUpObserver>()
            observers.forEach { observer ->
                observer.onPurchaseReceipt(storeCode, receipt)
            }
        }
    }


    /**
     * Fans a purchase outcome out to every UserDataObserver. Which of itemSeq and
     * gamebaseProductId is null depends on which requestPurchase overload called it.
     */
    private fun dispatchPurchaseEvent(
        appKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        receipt: PurchasableReceipt?,
        gamebaseException: GamebaseException?
    ) {
        val observers = listenerList<UserDataObserver>()

        observers.forEach { observer ->
            observer.onPurchase(
                appKey,
                storeCode,
                itemSeq,
                gamebaseProductId,
                payload,
                receipt,
                gamebaseException
            )
        }
    }

    /**
     * Serves both whole-list results (data null) and single failed items (receipts null).
     */
    private fun dispatchListEvent(
        appKey: String?,
        data: PurchasableData?,
        receipts: List<PurchasableReceipt>?,
        gamebaseException: GamebaseException?
    ) {
        val observers = listenerList<ListEventListener>()

        observers.forEach { observer ->
            observer.onListEvent(
                appKey,
                data,
                receipts,
                gamebaseException
            )
        }
    }

    /**
     * Sends the item-list outcome to every TransactionEventListener, error or not.
     */
    private fun dispatchTransactionEvent(
        appKey: String?,
        requestInfo: JSONObject?,
        gamebaseException: GamebaseException?
    ) {
        val observers = listenerList<TransactionEventListener>()
        observers.forEach { observer ->
            observer.onTransactionEvent(
                appKey,
                requestInfo,
                gamebaseException
            )
        }
    }

    /**
     * Filters one listener set by type, so a single object that implements several observer
     * interfaces receives each kind of event. Iteration follows insertion order, which the
     * copy-on-write set keeps.
     */
    private inline fun <reified T> listenerList(): List<T> =
        listeners.filterIsInstance<T>()

    /**
     * Null input yields (null, null). Each item whose lookup fails gets its own list event. If at
     * least one item resolved, the successes are returned and the failures are left out. If none
     * resolved, the first failure in list order is returned. Example: three receipts where the
     * second fails give ([first, third], null); all three failing give (null, first error); an
     * empty list gives (empty list, null).
     */
    private suspend fun <T : PurchasableData> List<T>?.toValidReceiptWithException(
        appKey: String?,
        webSocket: GamebaseWebSocket,
        storeCode: String
    ): Pair<List<T>?, GamebaseException?> {
        if (this == null) {
            return Pair(null, null)
        }

        val filledList = toFilledIdWithException(
            webSocket = webSocket,
            storeCode = storeCode
        )

        filledList.forEach { (receipt, gamebaseException) ->
            if (isNotSuccess(gamebaseException)) {
                dispatchListEvent(
                    appKey = appKey,
                    data = receipt,
                    receipts = null,
                    gamebaseException = gamebaseException
                )
            }
        }

        val newReceipts = filledList.mapNotNull { (receipt, _) -> receipt }
        if (newReceipts.isNotEmpty()) {
            return Pair(newReceipts, null)
        }

        // Nothing was valid: report the first failure, if any.
        val firstException = filledList.firstNotNullOfOrNull { (_, gamebaseException) -> gamebaseException }
        return if (firstException != null) {
            Pair(null, firstException)
        } else {
            Pair(newReceipts, null)
        }
    }

    /**
     * Starts one server lookup per receipt at once and waits for all of them. Results keep the
     * input order. coroutineScope makes this call wait for every child and fail if one throws. A
     * successful lookup writes gamebaseProductId into the receipt object itself, so the caller's
     * objects change in place.
     */
    private suspend fun <T : PurchasableData> List<T>.toFilledIdWithException(
        webSocket: GamebaseWebSocket,
        storeCode: String
    ): List<Pair<T?, GamebaseException?>> = coroutineScope {
        map { receipt ->
            async {
                // look up the Gamebase product mapped to the in-app marketItemId
                val marketItemId = receipt.marketItemId
                when (val product = fetchProducts(webSocket, marketItemId).firstOrFail(storeCode, marketItemId)) {
                    is Outcome.Success -> {
                        receipt.gamebaseProductId = product.peekValue()?.gamebaseProductId
                        Pair<T?, GamebaseException?>(receipt, null)
                    }
                    is Outcome.Fail -> {
                        Pair<T?, GamebaseException?>(null, product.peekValue())
                    }
                }
            }
        }.awaitAll()
    }

    /**
     * A non-empty list succeeds with its first product. More than one product for a single
     * marketItemId is reported through reportJsonObject but still succeeds with the first. A null
     * or empty list becomes a NO_SUCH_ITEM failure naming the marketItemId, and a Fail passes
     * through unchanged.
     */
    private fun Outcome<GamebaseException?, List<GamebaseProduct>?>.firstOrFail(
        storeCode: String,
        marketItemId: String?
    ): Outcome<GamebaseException?, GamebaseProduct> = when (this) {
        is Outcome.Success -> {
            val products = peekValue()
            if (!products.isNullOrEmpty()) {
                if (products.size > 1) {
                    reportJsonObject(
                        "GamebaseToastIap.Either.firstOrFail",
                        "The store code '$storeCode' does not support N:1 items.\n" +
                            "Two or more 'gamebaseProductId's are mapped to one marketItemId '$marketItemId'.\n : " +
                            products.joinToString()
                    )
                }
                Outcome.success(products[0])
            } else {
                Outcome.fail(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GAMEBASE_ERROR_CODE_NO_SUCH_ITEM,
                        "with marketItemId '$marketItemId'."
                    )
                )
            }
        }
        is Outcome.Fail -> this
    }

    /**
     * Asks the server for every Gamebase product mapped to one marketItemId. The result can hold
     * several products, which firstOrFail then narrows to one.
     */
    private suspend fun fetchProducts(
        webSocket: GamebaseWebSocket,
        marketItemId: String
    ): Outcome<GamebaseException?, List<GamebaseProduct>?> =
        suspendCoroutine { continuation ->
            val request = ProductsByMarketIdRequest(marketItemId)
            val callback = ProductsByMarketIdCallback(marketItemId, continuation, request)
            webSocket.request(request, callback)
        }

    private fun isAmazonStore(storeCode: String?, osCode: String?): Boolean =
        storeCode == "AMAZON" && osCode.isNullOrEmpty()

    /**
     * Chooses the filtering in suspendIAPRequestProductDetails, and is also handed to the server
     * list callback.
     */
    enum class RequestItemType {
        ONLY_VALID,
        ALL
    }

    companion object {
        private const val TAG = "GamebaseToastIap"
        private const val DOMAIN = "com.pridalio.android.gamebase.toastiap.GamebaseToastIap"

        /**
         * Codes passed to GamebaseError together with DOMAIN.
         */
        private const val GAMEBASE_ERROR_CODE_INVALID_PARAMETER = 4001
        private const val GAMEBASE_ERROR_CODE_NOT_LOGGED_IN = 2

        private const val GAMEBASE_ERROR_CODE_NO_SUCH_ITEM = 4006

        /**
         * JSON keys of the request info that createRequestInfo builds for each purchase.
         */
        private const val REQUEST_FIELD_USER_ID = "userId"
        private const val REQUEST_FIELD_IDP_CODE = "idPCode"
        private const val REQUEST_FIELD_APP_ID = "appId"
        private const val REQUEST_FIELD_CLIENT_VERSION = "clientVersion"
        private const val REQUEST_FIELD_DEVICE_MODEL = "deviceModel"
        private const val REQUEST_FIELD_OS_CODE = "osCode"
        private const val REQUEST_FIELD_USIM_COUNTRY_CODE = "usimCountryCode"
        private const val REQUEST_FIELD_DEVICE_COUNTRY_CODE = "deviceCountryCode"
        private const val REQUEST_FIELD_USER_META_DATA = "userMetaData"

        /**
         * Static entry point for a broadcast. With no user logged in, it notifies all event
         * handlers with a purchaseUpdated message and stops. A broadcast carrying
         * INAPP_PURCHASE_DATA is ignored. Otherwise the current instance from GamebaseCore, if any
         * and if its purchasable is loaded, handles the broadcast.
         */
        @Suppress("Unused")
        fun onReceive(context: Context?, intent: Intent?) {
            if (!isLoggedIn()) {
                GamebaseEventHandlerManager.notifyAllHandlers(
                    GamebaseEventMessage(
                        "purchaseUpdated",
                        ""
                    )
                )
                return
            }

            if (intent != null && intent.hasExtra("INAPP_PURCHASE_DATA")) {
                return
            }

            Logger.d(TAG, "$TAG.onReceivedBroadcast() : $intent")

            GamebaseCore.getInstance().getToastIap()?.let { iap ->
                iap.purchasable?.let {
                    iap.onReceivedBroadcast(it)
                }
            }
        }

        /**
         * Logged in means a non-blank user ID. validateRequest and onReceive both rely on this
         * test.
         */
        @JvmStatic
        private fun isLoggedIn(): Boolean = !Gamebase.getUserID().isNullOrBlank()
    }

    /**
     * One server product; marketItemId is the key that joins it to store items and receipts. Its
     * toString gives JSON.
     */
    data class GamebaseProduct(
        val marketItemId: String?,
        val gamebaseProductId: String?,
        val gamebaseProductName: String?,
        val isActive: Boolean
    ) : ValueObject() {
        override fun toString(): String = toJsonString()
    }

    /**
     * Wraps a single product as returned by a lookup by ID.
     */
    data class GamebaseProductResponse(val product: GamebaseProduct?) : ValueObject() {

        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun from(jsonString: String?): GamebaseProductResponse? = if (jsonString != null) {
                try {
                    ValueObject.fromJson(
                        jsonString,
                        GamebaseProductResponse::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Server list of valid and invalid products. from follows the same rule: null for null input
     * or a parse failure.
     */
    data class GamebaseProductListResponse(
        val products: List<GamebaseProduct>?,
        val invalidProducts: List<GamebaseProduct>?
    ) : ValueObject() {

        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun from(jsonString: String?): GamebaseProductListResponse? =
                if (jsonString != null) {
                    try {
                        ValueObject.fromJson(
                            jsonString,
                            GamebaseProductListResponse::class.java
                        )
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
        }
    }
}
