package com.pridalio.android.gamebase.terms

import android.app.Activity
import android.graphics.Color
import androidx.annotation.VisibleForTesting
import authlistener.ExtendedAuthListener
import app.callbacks.ErrorListener
import app.callbacks.GamebaseCallback2
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebViewManager
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.result.Outcome
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import app.launching2.AbstractLaunchingInfoListener
import org.json.JSONArray
import org.json.JSONObject
import request.QueryTermsRequest
import request.UpdateTermsRequest
import app.gamebase.terms.decodeUrl
import app.gamebase.terms.webSocketNullResponseError
import app.websocket.WebSocketClient
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The optional constructor values restore a stored agreement. A non-null updateTermsRequest also
 * marks it as pending, so its first failed send clears preferences and notifies ErrorListeners.
 */
internal class GamebaseTerms(
    private val mWebSocket: GamebaseWebSocket,
    termsSequence: Int? = null,
    termsVersion: String? = null,
    updateTermsRequest: String? = null
) : AbstractLaunchingInfoListener(),
    ExtendedAuthListener {

    /**
     * Only onLaunchingInfoUpdate sets this. While it is null or empty, showTermsView fails with
     * error 2001 unless the view is skipped first.
     */
    private val termsUrl: AtomicReference<String?> = AtomicReference()

    /**
     * -1 means no sequence is pending. requestUpdateTerms resets it to -1 after a successful
     * update.
     */
    private val mTermsSeq: AtomicReference<Int> = AtomicReference(-1)

    private val termsVersion: AtomicReference<String?> = AtomicReference()

    /**
     * Holds the contents JSON as a string. onAuthTokenUpdate sends something only while this is
     * non-null.
     */
    private val updatePayload: AtomicReference<String?> = AtomicReference()

    /**
     * Being a set, it ignores a listener that is added twice. Only members that also implement
     * ErrorListener are called back, from notifyTermsListeners.
     */
    private val listeners: CopyOnWriteArraySet<GamebaseCallback2> = CopyOnWriteArraySet()

    /**
     * Only the constructor sets this to true, and the first failed update clears it, so listeners
     * are notified at most once per instance.
     */
    private val updatePending: AtomicBoolean = AtomicBoolean(false)

    /**
     * Launching info and the redirect's "showtermsflag" parameter set this, and a successful
     * server update clears it. showTermsView opens the page only while it is true, unless the
     * configuration forces it.
     */
    private val showTermsFlag: AtomicBoolean = AtomicBoolean(false)

    /**
     * Set just before the popup opens and cleared in its close callback, so a second showTermsView
     * call in between fails with error 6925.
     */
    private val webViewShown: AtomicBoolean = AtomicBoolean(false)

    /**
     * Only updateTerms checks and resets this. The redirect path in showTermsView calls
     * saveTermsAndUpdate directly and ignores it.
     */
    private val requestInProgress: AtomicBoolean = AtomicBoolean(false)

    init {
        if (termsSequence != null) {
            this.mTermsSeq.set(termsSequence)
        }
        if (termsVersion != null) {
            this.termsVersion.set(termsVersion)
        }
        // A restored payload makes onAuthTokenUpdate send it once a user ID arrives.
        if (updateTermsRequest != null) {
            this.updatePayload.set(updateTermsRequest)
            this.updatePending.set(true)
        }
    }

    /**
     * Builds {"contents":[...]} from the list and hands it to saveTermsAndUpdate. For example, two
     * items give
     * {"contents":[{"termsContentSeq":1,"agreed":true},{"termsContentSeq":2,"agreed":false}]}. A
     * second call made before the first one's callback fails at once with error 6924.
     */
    fun updateTerms(
        newTermsSeq: Int,
        termsVersion: String,
        contentList: List<GamebaseTermsContent>,
        callback: GamebaseCallback?
    ) {
        if (this.requestInProgress.get()) {
            callback?.onCallback(
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.terms.GamebaseTerms",
                    6924
                )
            )
            return
        }

        // The flag is raised before the payload is built, and only the saveTermsAndUpdate callback
        // lowers it again.
        this.requestInProgress.set(true)

        val contentsPayload = JSONObject()
        val contentsArray = try {
            JSONArray().apply {
                contentList.forEach { content ->
                    put(
                        JSONObject().apply {
                            put("termsContentSeq", content.termsContentSeq)
                            put("agreed", content.agreed)
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // If any put throws, the whole array is replaced by an empty one, so the request
            // carries no partial contents.
            JSONArray()
        }
        contentsPayload.put("contents", contentsArray)

        // Both branches of saveTermsAndUpdate invoke this callback, so the busy flag is released
        // whether the result is stored locally or sent to the server.
        saveTermsAndUpdate(newTermsSeq, termsVersion, contentsPayload) { error ->
            requestInProgress.set(false)
            callback?.onCallback(error)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun saveTermsAndUpdate(
        newTermsSeq: Int,
        termsVersion: String,
        payload: JSONObject,
        callback: GamebaseCallback?
    ) {
        // In-memory state is updated before the user check, so a later onAuthTokenUpdate sends
        // exactly this sequence and payload.
        this.mTermsSeq.set(newTermsSeq)
        this.termsVersion.set(termsVersion)
        this.updatePayload.set(payload.toString())

        val userId = Gamebase.getUserID()
        // With no logged-in user, the agreement is stored in preferences and reported as success
        // without contacting the server. onAuthTokenUpdate sends it later, once a user ID is
        // known.
        if (userId == null || userId.isEmpty()) {
            PreferencesUtil.putInt("terms_sequence", this.mTermsSeq.get())
            PreferencesUtil.putString("terms_version", this.termsVersion.get())
            PreferencesUtil.putString("terms_update_payload", this.updatePayload.get())
            callback?.onCallback(null)
        } else {
            // The request runs in its own coroutine, so this callback arrives asynchronously.
            requestUpdateTerms(
                mWebSocket,
                newTermsSeq,
                userId,
                payload
            ) { error ->
                if (isSuccess(error)) {
                    // Clearing the flag here comes before the caller's callback, so the redirect
                    // handler in showTermsView can set it back to true afterwards.
                    showTermsFlag.set(false)
                    // The version is persisted only on success. requestUpdateTerms keeps it while
                    // it clears the sequence and payload.
                    PreferencesUtil.putString("terms_version", this.termsVersion.get())
                }
                callback?.onCallback(error)
            }
        }
    }

    /**
     * Gathers ErrorListener listeners into a list that is created only when one is found, then
     * reports the failed sequence, payload and error to each of them. A null version is passed as
     * an empty string.
     */
    private fun notifyTermsListeners(
        seq: Int,
        payload: JSONObject,
        error: GamebaseException
    ) {
        val version = termsVersion.get().orEmpty()

        var errorListeners: MutableList<ErrorListener>? = null
        for (listener in listeners) {
            if (listener is ErrorListener) {
                if (errorListeners == null) {
                    errorListeners = ArrayList()
                }
                errorListeners.add(listener)
            }
        }

        errorListeners?.forEach { listener ->
            listener.onError(seq, version, payload, error)
        }
    }

    /**
     * Shows the terms view.
     *
     * @param activity The current activity.
     * @param configuration [GamebaseTermsConfiguration] object for setting options to display a dialog of terms.
     * @param callback A callback which has a [GamebaseDataContainer].
     */
    fun showTermsView(
        activity: Activity,
        configuration: GamebaseTermsConfiguration?,
        callback: GamebaseDataCallback<GamebaseDataContainer>?
    ) {
        // Checks run in a fixed order: the show decision, then the URL, then a view already on
        // screen. Only after all three pass is the popup opened.
        Logger.d(TAG, "showTermsView")

        val shouldOpen = shouldShow(
            showTermsFlag.get(),
            configuration != null && configuration.isForceShow
        )

        // When neither the flag nor forceShow is set, the page is not opened and the callback gets
        // isTermsUIOpened=false with no error. For example, flag false and forceShow false lead
        // here, while flag false and forceShow true go on.
        if (!shouldOpen) {
            Logger.d(TAG, "Close terms view. Already agreed.")
            callback?.onCallback(buildResultContainer(false), null)
            return
        }

        val url = termsUrl.get()

        if (url.isNullOrEmpty()) {
            val errorMessage = "" +
                "'showTermsFlag' is false or\n" +
                "'launchingInfo' is null or\n" +
                "the 'termsUrl' is not exist in 'launching.app.termsService'."
            Logger.w(
                TAG,
                "Terms URL error : $errorMessage"
            )
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTerms",
                    2001,
                    errorMessage
                )
            )
            return
        }

        if (webViewShown.get()) {
            val errorMessage = "" +
                    "Gamebase Terms WebView is already shown. Try to make and show it again. " +
                    "The multiple web views are not allowed."
            Logger.w(
                TAG,
                "Close terms view : $errorMessage"
            )
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTerms",
                    6925,
                    errorMessage
                )
            )
            return
        }

        // Set before the asynchronous open, so a call arriving during the open is already
        // rejected.
        webViewShown.set(true)

        // The popup uses fixed dp dimensions. The configuration argument affects only the
        // font-size option below.
        val popupConfiguration = WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(340)
            .setHeightDp(286)
            .build()

        // With auto-close by custom scheme disabled, the page stays open after the redirect, and
        // only the successful save below closes it.
        val configurationBuilder = GamebaseWebViewConfiguration.newBuilder()
            .setStyle(1)
            .setBackgroundColor(Color.TRANSPARENT)
            .setNavigationBarVisible(false)
            .enableFixedFontSize(configuration != null && configuration.isFixedFontSize)
            .enableAutoCloseByCustomScheme(false)
            .build()
        // Inside the nested lambdas, a local value named showTermsFlag hides the field, so the
        // field is reached through this reference.
        val terms = this

        // The close callback reports only a failed close, but it always clears webViewShown so the
        // view can be shown again.
        WebViewManager.showWebViewWithPopup(
            activity,
            url,
            configurationBuilder,
            popupConfiguration,
            BackPressAction.IGNORE,
            { error ->
                if (isNotSuccess(error) && callback != null) {
                    callback.onCallback(null, error)
                }
                webViewShown.set(false)
            },
            listOf("gamebase://"),
            { scheme, error ->
                if (isSuccess(error) && scheme != null && scheme.isNotEmpty()) {
                    if (scheme.startsWith(AGREED_TERMS_SCHEME)) {
                        try {
                            // The query is split on "&" and then on "=". For example,
                            // "termsseq=3&termsversion=1.0" gives the pairs (termsseq,"3") and
                            // (termsversion,"1.0"). Any exception thrown while parsing skips the
                            // whole redirect through the catch below.
                            URI(scheme).query.let { query ->
                                val parameters = query.split("&")
                                val pairs = parameters.map {
                                    it.split("=").let { pair ->
                                        pair[0] to pair[1]
                                    }
                                }

                                val agreePush: String? = pairs.firstOrNull {
                                    it.first == "agreepush"
                                }?.second

                                val showTermsFlag: String? = pairs.firstOrNull {
                                    it.first == "showtermsflag"
                                }?.second

                                // A missing termsseq becomes -1, the same value that marks no
                                // pending sequence.
                                val termsSequence: Int = pairs.firstOrNull {
                                    it.first == "termsseq"
                                }?.second?.toInt() ?: -1

                                val termsVersion: String = pairs.firstOrNull {
                                    it.first == "termsversion"
                                }?.second ?: ""

                                // queryterms arrives URL-encoded and is decoded before it is
                                // parsed as JSON. Without it, an empty object "{}" is sent as the
                                // contents.
                                val queryTerms: String = pairs.firstOrNull {
                                    it.first == "queryterms"
                                }?.second?.let { encoded ->
                                    decodeUrl(encoded)
                                } ?: JSONObject().toString()

                                val contents = JSONObject(queryTerms)

                                Logger.v(TAG, "agreePush : $agreePush")
                                Logger.v(TAG, "showTermsFlag : $showTermsFlag")
                                Logger.v(TAG, "termsSeq : $termsSequence")
                                Logger.v(TAG, "termsVersion : $termsVersion")
                                Logger.v(TAG, "queryTerms : $queryTerms")
                                Logger.v(TAG, "contents : $contents")

                                // Inside this callback, error refers to the save result, not to
                                // the redirect's error.
                                this.saveTermsAndUpdate(
                                    termsSequence,
                                    termsVersion,
                                    contents
                                ) { error ->
                                    if (isSuccess(error)) {
                                        // Only the exact strings "true" and "false" change the
                                        // flag. Any other value, or a missing one, leaves the
                                        // value set by saveTermsAndUpdate.
                                        if (showTermsFlag == "true") {
                                            terms.showTermsFlag.set(true)
                                        } else if (showTermsFlag == "false") {
                                            terms.showTermsFlag.set(false)
                                        }

                                        // The container reports isTermsUIOpened=true and passes
                                        // the raw agreepush value through buildResultContainer.
                                        val resultContainer = buildResultContainer(true, agreePush)
                                        Logger.v(TAG, "GamebaseDataContainer : $resultContainer")
                                        callback?.onCallback(resultContainer, null)
                                        // The popup closes only after a successful save. On
                                        // failure it stays open and the caller's callback is not
                                        // invoked.
                                        Gamebase.WebView.closeWebView(activity)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A malformed redirect URL is ignored.
                        }
                    }
                }
            }
        )
    }

    fun isWebViewShown(): Boolean {
        return webViewShown.get()
    }

    /**
     * Query terms
     * @param callback A callback which has the terms object about whether to show terms to specified user.
     */
    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        // The request runs in a coroutine, so the callback arrives asynchronously. A null user ID
        // is passed on to the request unchanged.
        CoroutineLauncher.launchNamed("suspendQueryTermsRequest()") {
            val result = suspendQueryTermsRequest(mWebSocket, Gamebase.getUserID())

            when (result) {
                is Outcome.Success -> {
                    Logger.v(TAG, "suspendQueryTermsRequest() response : ${result.value}")

                    // The success value is the response text. Its "terms" field is passed to
                    // GamebaseQueryTermsResult.from as a string.
                    val termsObject = JSONObject(result.value)
                    val termsString = termsObject.getString("terms")
                    Logger.v(TAG, "terms : $termsString")
                    callback?.onCallback(GamebaseQueryTermsResult.from(termsString), null)
                }

                is Outcome.Fail -> {
                    callback?.onCallback(null, result.value)
                }
            }
        }
    }

    fun addListener(listener: GamebaseCallback2) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(listener: GamebaseCallback2) {
        listeners.remove(listener)
    }

    /**
     * Sends a pending agreement once a token with a user ID arrives. It returns without doing
     * anything if there is no payload or the user ID is null or empty.
     */
    override fun onAuthTokenUpdate(
        authToken: AuthToken,
        action: String?,
        transactionId: String?
    ) {
        val payload = updatePayload.get() ?: return
        val userId = authToken.userId
        if (userId.isNullOrEmpty()) return

        // No callback is passed. The effect of the result, clearing the pending state or notifying
        // listeners, happens inside requestUpdateTerms.
        CoroutineLauncher.launchNamed("onAuthTokenUpdate()") {
            val contents = JSONObject(payload)
            requestUpdateTerms(
                mWebSocket,
                mTermsSeq.get(),
                userId,
                contents
            )
        }
    }

    /**
     * Both values are overwritten on every launching update, so a later update can turn the show
     * flag back on after an agreement cleared it.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        termsUrl.set(launchingInfo.getTermsUrl())
        showTermsFlag.set(launchingInfo.getShowTermsFlag())
    }

    /**
     * Suspends until UpdateTermsCallback resumes it. The result is null on success or the error
     * otherwise.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendUpdateTermsRequest(
        webSocket: GamebaseWebSocket,
        termsSeq: Int,
        userId: String,
        contentsPayload: JSONObject
    ): GamebaseException? = suspendCoroutine { continuation ->
        Logger.v(
            TAG,
            "suspendUpdateTermsRequest($userId, $contentsPayload)"
        )

        val request = UpdateTermsRequest(termsSeq, userId, contentsPayload)
        webSocket.request(request, UpdateTermsCallback(continuation, request))
    }

    /**
     * Suspends until QueryTermsCallback resumes it with either the response text or an error.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendQueryTermsRequest(
        webSocket: GamebaseWebSocket,
        userId: String?
    ): Outcome<GamebaseException?, String> = suspendCoroutine { continuation ->
        Logger.v(TAG, "suspendQueryTermsRequest()")

        val request = QueryTermsRequest(userId)
        webSocket.request(request, QueryTermsCallback(continuation, request))
    }

    /**
     * The caller's callback runs before the pending state is cleaned up, so code in that callback
     * still sees the old sequence and payload.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun requestUpdateTerms(
        webSocket: GamebaseWebSocket,
        termsSeq: Int,
        userId: String,
        payload: JSONObject,
        callback: GamebaseCallback? = null
    ) {
        CoroutineLauncher.launchNamed("requestUpdateTerms()") {
            val error = suspendUpdateTermsRequest(
                webSocket,
                termsSeq,
                userId,
                payload
            )
            callback?.onCallback(error)

            // On success the pending sequence and payload are cleared in memory and in
            // preferences, so onAuthTokenUpdate will not resend them. The stored version is kept
            // on success but removed on failure.
            if (isSuccess(error)) {
                PreferencesUtil.remove("terms_sequence")
                PreferencesUtil.remove("terms_update_payload")
                updatePayload.set(null)
                mTermsSeq.set(-1)
            } else {
                // A failure changes stored state only for a payload restored through the
                // constructor. It then removes all three preference keys and notifies
                // ErrorListeners once. Other failures leave the values so onAuthTokenUpdate can
                // send them again.
                if (updatePending.get()) {
                    PreferencesUtil.remove("terms_sequence")
                    PreferencesUtil.remove("terms_version")
                    PreferencesUtil.remove("terms_update_payload")
                    updatePending.set(false)
                    notifyTermsListeners(termsSeq, payload, error!!)
                }
            }
        }
    }

    /**
     * Turns the socket reply into a single resume. The checks run in order: transport error, null
     * response, unsuccessful response, and only then null for success. Each branch returns right
     * after resuming.
     */
    private class UpdateTermsCallback(
        private val continuation: Continuation<GamebaseException?>,
        private val request: UpdateTermsRequest
    ) : ResponseCallback {

        override fun onResponse(
            client: WebSocketClient,
            response: WebSocketResponse?,
            error: GamebaseException?
        ) {
            Logger.v(TAG, "UpdateTermsRequest() response : ${response}")

            if (isNotSuccess(error)) {
                continuation.resume(error)
                return
            }

            if (response == null) {
                continuation.resume(webSocketNullResponseError)
                return
            }

            if (!response.isSuccessful) {
                continuation.resume(
                    response.createError("com.pridalio.android.gamebase.terms.GamebaseTerms", request.apiName())
                )
                return
            }

            continuation.resume(null)
        }
    }

    /**
     * Follows the same order as UpdateTermsCallback, but wraps each result in an Outcome. Success
     * carries the response's string form.
     */
    private class QueryTermsCallback(
        private val continuation: Continuation<Outcome<GamebaseException?, String>>,
        private val request: QueryTermsRequest
    ) : ResponseCallback {

        override fun onResponse(
            client: WebSocketClient,
            response: WebSocketResponse?,
            error: GamebaseException?
        ) {
            Logger.v(TAG, "QueryTermsRequest() response : ${response}")
            if (isNotSuccess(error)) {
                continuation.resume(Outcome.fail(error))
                return
            }

            if (response == null) {
                continuation.resume(Outcome.fail(webSocketNullResponseError))
                return
            }

            if (!response.isSuccessful) {
                continuation.resume(
                    Outcome.fail(
                        response.createError("com.pridalio.android.gamebase.terms.GamebaseTerms", request.apiName())
                    )
                )
                return
            }

            try {
                val value = response.toString()
                continuation.resume(Outcome.success(value))
            } catch (e: Exception) {
                // Any exception while reading the response becomes error 6999 instead of escaping
                // the socket callback.
                continuation.resume(
                    Outcome.fail(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.terms.GamebaseTerms",
                            6999,
                            "The 'terms' key is not exist in response."
                        )
                    )
                )
            }
        }
    }

    companion object {
        private const val TAG: String = "GamebaseTerms"

        private const val AGREED_TERMS_SCHEME = "gamebase://termsclose"

        /**
         * Always sets isTermsUIOpened. With pushInfo it also adds agreePush, builds a
         * PushConfiguration from that JSON, and, when one is returned, nests pushEnabled,
         * adAgreement and adAgreementNight under "pushConfiguration".
         */
        private fun buildResultContainer(
            isTermsUIOpened: Boolean,
            pushInfo: String? = null
        ): GamebaseDataContainer {
            val resultMap = JSONObject()
                .put("isTermsUIOpened", isTermsUIOpened)

            if (pushInfo != null) {
                resultMap.put("agreePush", pushInfo)

                GamebaseDataContainer(resultMap.toString())
                    .let { container -> PushConfiguration.from(container) }
                    ?.let { info ->
                        val pushObject = JSONObject()
                        pushObject.put("pushEnabled", info.pushEnabled)
                        pushObject.put("adAgreement", info.adAgreement)
                        pushObject.put("adAgreementNight", info.adAgreementNight)
                        resultMap.put("pushConfiguration", pushObject)
                    }
            }

            return GamebaseDataContainer(resultMap.toString())
        }

        /**
         * Returns true when either argument is true. For example, (false, true) and (true, false)
         * both give true, and only (false, false) gives false.
         */
        private fun shouldShow(shouldShow: Boolean, forceShow: Boolean): Boolean {
            return (forceShow || shouldShow)
        }
    }
}
