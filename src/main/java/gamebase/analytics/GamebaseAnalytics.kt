/*
 * Forwards game user data, level-ups and completed purchases to the Gamebase server over a
 * WebSocket and reports each outcome to registered listeners. initialize must run first to build
 * the shared request info, and auth token updates then fill in the user. Until both have happened,
 * every send path stops early and hands an error to its logging callback. One cached GameUserData
 * is kept: user-data calls merge into it, level-up calls create or update it, and a token for a
 * different user clears it. Each response passes through a RequestCallback that logs failures,
 * then through a dispatch method that fans out to listeners of the matching type.
 */
package gamebase.analytics

import app.analytics.AnalyticsRequestBaseInfo
import app.analytics.CompletePurchaseRequest
import app.analytics.LevelUpRequest
import app.analytics.UserMetaRequest
import kotlin.annotations.ApiMarker
import authlistener.ExtendedAuthListener
import com.pridalio.android.gamebase.GamebaseConfiguration
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import app.launching2.AbstractLaunchingInfoListener
import listener.AnalyticsListener
import listener.ErrorListener
import listener.LevelUpListener
import listener.PurchaseListener
import listener.PurchaseResultListener
import listener.UserDataListener
import observer.LevelUpObserver
import observer.UserDataObserver
import app.websocket.WebSocketClient

/**
 * Observes auth, launching-info and purchase events; the observer overrides below are how user
 * identity and store receipts reach this class.
 */
class GamebaseAnalytics(val gamebaseWebSocket: GamebaseWebSocket) : AbstractLaunchingInfoListener(), 
    ExtendedAuthListener, UserDataObserver, LevelUpObserver {
    
    /**
     * A set, so adding the same listener twice keeps one entry; copy-on-write iteration lets a
     * listener add or remove listeners while a dispatch is running.
     */
    private val listeners = CopyOnWriteArraySet<AnalyticsListener>()
    /**
     * Set by initialize and never cleared here; every public send path and onAuthTokenUpdate check
     * it before touching baseInfo.
     */
    private val initialized = AtomicBoolean(false)
    private var userData: GameUserData? = null
    /**
     * Tells whether userData holds a value for the current user. onAuthTokenUpdate resets it
     * together with userData.
     */
    private val userDataSet = AtomicBoolean(false)
    
    /**
     * Reading it before initialize throws UninitializedPropertyAccessException, which is why each
     * caller tests initialized first; the identity fields are written by onAuthTokenUpdate.
     */
    private lateinit var baseInfo: AnalyticsRequestBaseInfo
    
    @ApiMarker
    private val setUserDataCallback: RequestCallback = SetUserDataCallback()
    @ApiMarker
    private val setLevelUpDataCallback: RequestCallback = SetLevelUpDataCallback()
    @ApiMarker
    private val purchaseCallback: RequestCallback = PurchaseCompleteCallback()

    /**
     * Only logs: the exception and the unsuccessful response are checked separately, so a call
     * with both writes both warnings. Listener notification happens in the anonymous callback in
     * setGameUserData.
     */
    private class SetUserDataCallback : RequestCallback() {
        override fun onResult(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w(TAG, "RequestCompleteSetGameUserData is failed.")
                Logger.w(TAG, exception.toString())
            }
            if (response != null && !response.isSuccessful) {
                Logger.w(TAG, "RequestCompleteSetGameUserData is failed.")
                Logger.w(TAG, response.resultMessage)
            }
        }
    }

    private class SetLevelUpDataCallback : RequestCallback() {
        override fun onResult(response: WebSocketResponse?, exception: GamebaseException?) {
            logCompletion(response, exception)
        }

        private fun logCompletion(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w(TAG, "RequestCompleteSetLevelUpData is failed.")
                Logger.w(TAG, exception.toString())
            }
            if (response != null && !response.isSuccessful) {
                Logger.w(TAG, "RequestCompleteSetLevelUpData is failed.")
                Logger.w(TAG, response.resultMessage)
            }
        }
    }

    private class PurchaseCompleteCallback : RequestCallback() {
        override fun onResult(response: WebSocketResponse?, exception: GamebaseException?) {
            logCompletion(response, exception)
        }

        private fun logCompletion(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
                Logger.w(TAG, exception.toString())
            }
            if (response != null && !response.isSuccessful) {
                Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
                Logger.w(TAG, response.resultMessage)
            }
        }
    }

    fun initialize(configuration: GamebaseConfiguration) {
        val appId = configuration.appId
        val appVersion = configuration.appVersion
        val serverApiVersion = configuration.serverApiVersion
        // compareAndSet returns false when an earlier call already set the flag; the call still
        // goes on and replaces baseInfo with a new object built from this configuration.
        val wasInitialized = initialized.compareAndSet(false, true)
        if (!wasInitialized){
            Logger.d(TAG, "GamebaseAnalytics was already initialized. Initialize again.")
        }
        baseInfo = AnalyticsRequestBaseInfo(
            appId,
            appVersion,
            serverApiVersion
        )
    }

    fun completePurchase(storeCode: String, paymentSeq: String) {
        Logger.d(TAG, "completePurchase called.($storeCode)")
        
        // Early failures go only to the logging callback; dispatchPurchaseResult runs only after a
        // request is sent, so listeners hear nothing here.
        if (!initialized.get()) {
            val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            purchaseCallback.onResult(null, exception)
            return
        }

        // No user yet means no auth token update has arrived since initialize; the other send
        // paths use the same error code 2.
        if (baseInfo.userId == null) {
            val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            purchaseCallback.onResult(null, exception)
            return
        }

        val request = CompletePurchaseRequest(paymentSeq, userData, baseInfo)
        sendRequest(request, object : RequestCallback() {
            override fun onResult(response: WebSocketResponse?, exception: GamebaseException?) {
                purchaseCallback.onResult(response, exception)
                // userData is read when the response arrives, so the reported level is the one
                // cached at that moment, or null if none was set or it was cleared by a user
                // change.
                dispatchPurchaseResult(userData?.userLevel, paymentSeq, exception)
            }
        })
    }

    fun addListener(listener: AnalyticsListener) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun setGameUserData(userData: GameUserData) {
        Logger.d(TAG, "setGameUserData called.")

        if (!initialized.get()) {
            val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            setUserDataCallback.onResult(null, exception)
            return
        }

        if (baseInfo.userId == null) {
            val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            setUserDataCallback.onResult(null, exception)
            return
        }

        // Updates the cache before sending so the request carries the merged fields; on the first
        // call userData becomes this very object.
        mergeUserData(userData)
        val request = UserMetaRequest(this.userData!!, baseInfo)
        sendRequest(request, object : RequestCallback() {
            override fun onResult(response: WebSocketResponse?, exception: GamebaseException?) {
                setUserDataCallback.onResult(response, exception)
                // Reports the cached object itself, so merges made by later calls before this
                // response are included.
                dispatchUserDataChanged(this@GamebaseAnalytics.userData?.userLevel, this@GamebaseAnalytics.userData, exception)
            }
        })
    }

    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d(TAG, "setLevelUpData called.")

        if (!initialized.get()) {
            val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            setLevelUpDataCallback.onResult(null, exception)
            return
        }

        if (baseInfo.userId == null) {
            val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            setLevelUpDataCallback.onResult(null, exception)
            return
        }

        // Makes userData non-null for the next line: the first call creates a GameUserData holding
        // only the level, and later calls overwrite just userLevel. For example, level 5 then
        // level 7 leaves one object with level 7.
        updateLevel(levelUpData)
        val request = LevelUpRequest(levelUpData, userData!!, baseInfo)
        sendRequest(request, object : RequestCallback() {
            override fun onResult(response: WebSocketResponse?, exception: GamebaseException?) {
                setLevelUpDataCallback.onResult(response, exception)
                dispatchLevelUpDataChanged(userData?.userLevel, levelUpData, exception)
            }
        })
    }

    private fun dispatchUserDataChanged(userLevel: Int?, gameUserData: GameUserData?, exception: GamebaseException?) {
        // filterIsInstance selects the listeners that implement the matching sub-interface, so a
        // listener implementing several gets each kind of event; the other dispatch methods work
        // the same way.
        listeners.filterIsInstance<UserDataListener>().forEach { listener ->
            listener.onGameUserDataResult(userLevel, gameUserData, exception)
        }
    }

    private fun dispatchLevelUpDataChanged(userLevel: Int?, levelUpData: LevelUpData?, exception: GamebaseException?) {
        listeners.filterIsInstance<LevelUpListener>().forEach { listener ->
            listener.onLevelUpDataResult(userLevel, levelUpData, exception)
        }
    }

    private fun dispatchPurchaseResult(userLevel: Int?, paymentSeq: String?, exception: GamebaseException?) {
        listeners.filterIsInstance<PurchaseResultListener>().forEach { listener ->
            listener.onPurchaseCompleteResult(userLevel, paymentSeq, exception)
        }
    }

    private fun dispatchError(message: String) {
        listeners.filterIsInstance<ErrorListener>().forEach { listener ->
            listener.onError(message)
        }
    }

    private fun dispatchIapPurchase(iapAppKey: String?, storeCode: String?, amount: Long?, 
                                   itemId: String?, itemName: String?, 
                                   receipt: PurchasableReceipt?, userLevel: Int?, exception: GamebaseException?) {
        listeners.filterIsInstance<PurchaseListener>().forEach { listener ->
            listener.onIapPurchase(iapAppKey, storeCode, amount, itemId, itemName, receipt, userLevel, exception)
        }
    }

    fun removeListener(listener: AnalyticsListener) {
        listeners.remove(listener)
    }

    override fun onAuthTokenUpdate(authToken: AuthToken, idpCode: String?, thirdIdpCode: String?) {
        if (!initialized.get()) {
            return
        }
        // Only a switch between two known users counts as a change; if the stored id is null or
        // empty, nothing is cleared. Example: stored "u1" and token "u2" clear userData, reset
        // userDataSet and send "u2 != u1" to ErrorListeners, while token "u1" keeps the cache.
        val currentUserId = baseInfo.userId
        // another user logged in: the cached user data is dropped
        if (!currentUserId.isNullOrEmpty() && authToken.userId != baseInfo.userId) {
            userData = null
            userDataSet.set(false)
            dispatchError("${authToken.userId} != ${baseInfo.userId}")
        }
        // Written on every update after initialize, including the first, which is what lets the
        // send paths pass their userId check; memberId takes the access token.
        baseInfo.userId = authToken.userId
        baseInfo.memberId = authToken.accessToken
        baseInfo.idpCode = idpCode
        baseInfo.thirdIdpCode = thirdIdpCode
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    override fun onPurchase(iapAppKey: String, storeCode: String,
        amount: Long?, itemId: String?, itemName: String?,
        purchasableReceipt: PurchasableReceipt?, exception: GamebaseException?) {
        
        // Listeners learn of every store purchase, failed ones included, before any server call is
        // made.
        dispatchIapPurchase(iapAppKey, storeCode, amount, itemId, itemName, purchasableReceipt, userData?.userLevel, exception)
        
        // Only a receipt without an error is confirmed; completePurchase then applies its own
        // initialized and user checks.
        if (purchasableReceipt != null && exception == null) {
            completePurchase(storeCode, purchasableReceipt.paymentSeq)
        }
    }

    /**
     * A receipt delivered on its own is confirmed directly, with no PurchaseListener dispatch.
     */
    override fun onPurchaseReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt) {
        completePurchase(storeCode, purchasableReceipt.paymentSeq)
    }

    val gameUserData: GameUserData?
        get() = userData

    /**
     * getAndSet makes the check and the flag update one step, so exactly one call stores the
     * object as is; after that, mergeWith on GameUserData applies the new values to the cached
     * object.
     */
    private fun mergeUserData(gameUserData: GameUserData) {
        if (!userDataSet.getAndSet(true)) {
            userData = gameUserData
            return
        }
        userData!!.mergeWith(gameUserData)
    }

    private fun updateLevel(levelUpData: LevelUpData) {
        if (!userDataSet.getAndSet(true)) {
            userData = GameUserData(levelUpData.userLevel)
            return
        }
        userData!!.userLevel = levelUpData.userLevel
    }

    /**
     * Wraps the callback in a new ResponseCallback that forwards the client, response and
     * exception unchanged; RequestCallback.onResponse then drops the client and calls onResult.
     */
    private fun sendRequest(request: WebSocketRequest, callback: ResponseCallback) {
        gamebaseWebSocket.request(request, ResponseCallback { webSocketClient, webSocketResponse, exception ->
            callback.onResponse(webSocketClient, webSocketResponse, exception)
        })
    }

    private companion object {
        private const val TAG = "GamebaseAnalytics"
    }

    /**
     * Adapts the three-argument ResponseCallback to a two-argument onResult, since none of the
     * handlers here use the WebSocket client.
     */
    private abstract class RequestCallback : ResponseCallback {
        override fun onResponse(
            webSocket: WebSocketClient,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            onResult(response, exception)
        }

        abstract fun onResult(response: WebSocketResponse?, exception: GamebaseException?)
    }
}
