/*
 * Builds a customer-service page URL and shows it in a web view. onLaunchingInfoUpdate stores the
 * CS type and base URL. requestContactURL2 may first issue a short-term ticket over the web
 * socket, while requestContactURLWithTicket takes a ticket from the caller. Both pass their
 * parameters to requestContactURLInternal, which assembles the query string. The openContact
 * variants wait for either URL path inside a coroutine and then show the web view, and openedFlag
 * keeps a second view from opening while one is shown.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.util.runOnUiThread
import gamebase.analytics.buildContactParams
import gamebase.analytics.encodeIfNeeded
import gamebase.analytics.requestContactURL
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.cancel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.launching2.AbstractLaunchingInfoListener
import org.json.JSONObject
import utils.appendQuery
import utils.buildQueryString

/**
 * Registered as a launching-info listener. Until the first update arrives, csType and csUrl stay
 * null, so every URL request fails with error 6911.
 */
internal class GamebaseContact(private val webSocket: GamebaseWebSocket) : AbstractLaunchingInfoListener() {
    private var csType: String? = null
    private var csUrl: String? = null
    /**
     * True from just before showWebView until its close callback runs. openContactInternal refuses
     * to open a view while it is set.
     */
    val openedFlag: AtomicBoolean = AtomicBoolean(false)

    /**
     * Runs in a coroutine. A ticket is issued only when requestContactURL(csType, userId, access
     * token) returns true. attachFileMultiSourcePopup is added on both branches.
     */
    fun requestContactURL2(configuration: ContactConfiguration, callback: GamebaseDataCallback<String>) {
        Logger.d(TAG, "requestContactURL($configuration)")
        CoroutineLauncher.launchNamed("GamebaseContact.requestContactURL") {
            val userId = Gamebase.getUserID()
            val additionalParams = HashMap<String, String>()

            if (requestContactURL(csType, userId, Gamebase.getAccessToken())) {
                // The ticket is requested with a validity of DEFAULT_TICKET_VALID_SECOND, which is
                // 10 seconds.
                val info = ShortTermsTicketRequestInfo(userId, PURPOSE_CONTACT, DEFAULT_TICKET_VALID_SECOND)
                val (ticket, ticketException) = issueTicket(webSocket, info)

                if (isNotSuccess(ticketException)) {
                    Logger.d(TAG, "CS URL error : " + ticketException)
                    runOnUiThread { callback.onCallback(null, GamebaseError.newError(ERROR_COMPONENT_NAME, 6912, ticketException)) }
                    // Stopping here means the URL is never built, so the callback receives only
                    // the 6912 error.
                    cancel()
                    return@launchNamed
                }

                // This relies on issueTicket returning a non-null ticket whenever it reports no
                // error. A null ticket would throw here.
                additionalParams["ticket"] = ticket!!
                additionalParams["purpose"] = PURPOSE_CONTACT
                additionalParams["userId"] = userId
            }

            additionalParams[PARAM_KEY_ATTACH_FILE_MULTI_SOURCE_POPUP] = "true"

            // The 6911 error from requestContactURLInternal reaches the callback on the current
            // thread, not through runOnUiThread.
            requestContactURLInternal(csType, configuration, additionalParams) { url, error -> callback.onCallback(url, error) }
        }
    }

    /**
     * Synchronous up to the launch in requestContactURLInternal. It uses the caller's ticket
     * fields as given and does not add attachFileMultiSourcePopup.
     */
    fun requestContactURLWithTicket(
            configuration: ContactConfiguration,
            shortTermsTicketInfoForContact: ShortTermTicketInfoForContact,
            callback: GamebaseDataCallback<String>
    ) {
        Logger.d(TAG, "requestContactURL($configuration)")

        val contactParams = HashMap<String, String>()
        contactParams["ticket"] = shortTermsTicketInfoForContact.ticket
        contactParams["purpose"] = shortTermsTicketInfoForContact.purpose
        contactParams["userId"] = shortTermsTicketInfoForContact.userId

        requestContactURLInternal(csType, configuration, contactParams) { url, error -> callback.onCallback(url, error) }
    }

    private fun requestContactURLInternal(
            csType: String?,
            configuration: ContactConfiguration,
            additionalParams: Map<String, String>,
            callback: GamebaseDataCallback<String>
    ) {
        // additionalURL is appended to the launching URL as plain text. For example, base "B" with
        // additionalURL "/faq" gives "B/faq", and a null additionalURL keeps "B". A null launching
        // URL yields null.
        val csUrl = this.csUrl?.let { base -> configuration.additionalURL?.let { base + it } ?: base }

        if (csUrl.isNullOrEmpty()) {
            val defaultErrorMessage = "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
            Logger.w(TAG, "CS URL error : $defaultErrorMessage")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(ERROR_COMPONENT_NAME, 6911, defaultErrorMessage))
            return
        }

        CoroutineLauncher.launchNamed("GamebaseContact.requestContactURLInternal") {
            val systemInfo = GamebaseSystemInfo.getInstance()
            val additionalParameter = buildContactParams(csType, systemInfo, configuration)
            // Entries are merged in a fixed order: system and configuration params, then
            // additionalParams, then configuration.additionalParameters, then userName. Each later
            // entry with the same key replaces an earlier one, so caller parameters can override
            // ticket or popup keys.
            additionalParameter += additionalParams
            // Entries without a key are skipped; empty values are sent as "".
            additionalParameter += configuration.additionalParameters
                    .filter { !it.key.isNullOrEmpty() }
                    .map { (key, value) -> encodeIfNeeded(key) to encodeIfNeeded(if (value.isNullOrEmpty()) "" else value) }
            configuration.userName?.let { additionalParameter[PARAM_KEY_USER_NAME] = encodeIfNeeded(it) }
            // The merged map becomes the query string appended to csUrl.
            val url = csUrl.appendQuery(additionalParameter.buildQueryString())

            Logger.d(TAG, "CS URL : $url")

            // A URL longer than 7446 characters is only reported, together with its text and
            // length. The same URL is still passed to the callback.
            if (url.length > PARAM_VALUE_MAX_LENGTH) {
                reportJsonObject(
                        "GamebaseContact.requestContactURLInternal",
                        "Request URL is too long.",
                        null,
                        JSONObject()
                                .put("URL", url)
                                .put("length", url.length)
                )
            }

            runOnUiThread { callback.onCallback(url, null) }
        }
    }

    /**
     * Both fields are overwritten on every update, including with null values.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        csType = launchingInfo.getCsType()
        csUrl = launchingInfo.getCsUrl()
    }

    fun openContact(activity: Activity, configuration: ContactConfiguration, onCloseCallback: GamebaseCallback) {
        openContactInternal(activity, { callback ->
            requestContactURL2(configuration, callback)
        }, onCloseCallback)
    }

    fun openContactWithTicket(
            activity: Activity,
            configuration: ContactConfiguration,
            shortTermsTicketInfoForContact: ShortTermTicketInfoForContact,
            onCloseCallback: GamebaseCallback
    ) {
        openContactInternal(activity, { callback ->
            requestContactURLWithTicket(configuration, shortTermsTicketInfoForContact, callback)
        }, onCloseCallback)
    }

    /**
     * Checks the flag, then suspends until requestURL delivers a URL or an error. It opens the
     * view only on success. onCloseCallback fires once per call: on rejection, on a URL error or
     * when the view closes.
     */
    private fun openContactInternal(activity: Activity, requestURL: (GamebaseDataCallback<String>) -> Unit, onCloseCallback: GamebaseCallback) {
        CoroutineLauncher.launchNamed("GamebaseContact.openContactInternal") {
            if (openedFlag.get()) {
                val msg = "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                Logger.w(TAG, "Close contact view : " + msg)
                runOnUiThread { onCloseCallback.onCallback(GamebaseError.newErrorWithAppendMessage(ERROR_COMPONENT_NAME, 6913, msg)) }
                cancel()
                return@launchNamed
            }

            // This bridges the callback into the coroutine. If requestURL never calls back, the
            // coroutine stays suspended. A second call would make resume throw.
            val (url, requestUrlException) = suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestURL { url, error -> continuation.resume(Pair(url, error)) }
            }

            if (isNotSuccess(requestUrlException)) {
                Logger.w(TAG, "Close contact view : " + requestUrlException)
                runOnUiThread { onCloseCallback.onCallback(requestUrlException) }
                cancel()
                return@launchNamed
            }

            // The flag is set only after the URL succeeds, so failed requests never block later
            // opens.
            openedFlag.set(true)
            val webViewConfiguration = GamebaseWebViewConfiguration.Builder()
                    .build()
            // url!! relies on a successful request always carrying a URL.
            Gamebase.WebView.showWebView(activity, url!!, webViewConfiguration, { exception ->
                openedFlag.set(false)

                val closeResultMessage: String = if (exception == null) " : succeeded" else " : " + exception
                Logger.w(TAG, "Close contact view" + closeResultMessage)
                runOnUiThread { onCloseCallback.onCallback(exception) }
            }, null, null)
        }
    }

    companion object {
        private val TAG: String = (GamebaseContact::class.simpleName)!!
        /**
         * Error component name attached to errors 6911, 6912 and 6913.
         */
        private val ERROR_COMPONENT_NAME: String = (GamebaseContact::class.java.name)!!

        private const val PURPOSE_CONTACT: String = "openContact"

        private const val PARAM_VALUE_MAX_LENGTH: Int = 7446

        private const val DEFAULT_TICKET_VALID_SECOND: Int = 10

        private const val PARAM_KEY_USER_NAME: String = "userName"
        private const val PARAM_KEY_ATTACH_FILE_MULTI_SOURCE_POPUP: String = "attachFileMultiSourcePopup"
    }
}
