/*
 * Handles a custom-scheme URL from a WebView by issuing a short-term ticket and opening the
 * contact URL built from it. shouldHandleCustomScheme reads its options from the URL's raw query
 * and checks the activity, the view, the login and the user id. A failed check opens fallbackUrl
 * or the launching csUrl instead. Ticket issuing and the contact-URL request then run in a
 * coroutine. A failed contact request falls back the same way, but a failed ticket opens nothing.
 * Every open goes to the main thread, in one of three ways. The only state is the login flag,
 * which is carried through a Parcel in a Bundle.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.issueTicket
import com.pridalio.android.gamebase.issueTicketWithDefaults
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.reportJsonObject
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.scheme.SchemeHandler
import com.pridalio.android.gamebase.webprotocol.decodeUrl
import java.net.URI
import org.json.JSONObject
import app.auth.request.clampExpiresIn

/**
 * 고객센터 오픈 프로토콜
 *
 * Webview에서 gamebase://opencontact URL으로 호출하면 고객센터를 실행한다.
 * @param requiredLoginForTicket (default=true)
 *  TRUE이면 로그인 여부를 검사해 로그인되어 있지 않으면 티켓 없이 fallbackUrl 또는 csUrl을 연다.
 *
 * ---
 * Open contact protocol
 *
 * Open contact center if open contact protocol was implemented for matching custom Scheme url.
 * @param requiredLoginForTicket (default=true)
 *  If true and the user is not logged in, the fallback URL (or the launching csUrl) is opened without issuing a ticket.
 *
 * Example)) gamebase://opencontact?fallbackUrl=http%3A%2F%2Fwww.naver.com&type=showwebview&userId=abcd1234&userName=gamebaseuser&purpose=openContact&expiresIn=10
 */
class OpenContactProtocol @JvmOverloads constructor(private val requiredLoginForTicket: Boolean = true) : SchemeHandler {

    companion object CREATOR : Parcelable.Creator<OpenContactProtocol> {
        const val GAMEBASE_SCHEME = "gamebase"
        const val OPEN_CONTACT_PATH = "opencontact"

        const val KEY_TYPE = "type"
        const val KEY_FALLBACK_URL = "fallbackUrl"
        const val KEY_USER_ID = "userId"
        const val KEY_USER_NAME = "userName"

        /**
         * purpose of the short-term-ticket, `openContact` by default
         */
        const val KEY_PURPOSE = "purpose"

        /**
         * `expires in` to issue short-term-ticket
         */
        const val KEY_EXPIRES_IN = "expiresIn"

        override fun createFromParcel(parcel: Parcel): OpenContactProtocol {
            // Bundle.getBoolean gives false when the key is absent. So true is restored only when
            // the Bundle itself is null or was written with true.
            val bundle: Bundle? = parcel.readBundle(OpenContactProtocol::class.java.classLoader)
            val requiredLoginForTicket: Boolean =
                bundle?.getBoolean("required_login_for_ticket") ?: true

            return OpenContactProtocol(requiredLoginForTicket)
        }

        override fun newArray(size: Int): Array<OpenContactProtocol?> {
            return arrayOfNulls(size)
        }

        /**
         * Splits the still-encoded query on '&' and skips pieces with no '='. It takes the first
         * piece whose name matches and returns the text between the first and second '='. For
         * "type=loadurl&expiresIn=10", asking for "type" gives "loadurl". "type=" gives an empty
         * string, and a URL with no query gives null.
         */
        private fun getQueryParameter(url: String, queryName: String): String? {
            val query = URI(url).rawQuery ?: return null

            return query.split("&")
                .filter { it.contains("=") }
                .map { Pair(it.split("=")[0], it.split("=")[1]) }
                .firstOrNull { it.first == queryName }?.second
        }

        /**
         * Opens the contact URL that was issued, with no fallback; it just hands off to
         * dispatchOpen.
         */
        private fun openContact(
            activity: Activity,
            view: WebView,
            schemeType: OpenContactSchemeType,
            url: String,
        ) {
            dispatchOpen(activity, view, schemeType, url)
        }

        private fun showWebView(activity: Activity, url: String) {
            Gamebase.WebView.showWebView(activity, url)
        }

        private fun loadUrl(view: WebView, url: String) {
            view.loadUrl(url)
        }

        /**
         * Used when the contact-URL request fails; it goes down the same fallback path as the
         * checks before the ticket.
         */
        private fun openFromScheme(
            funcName: String,
            activity: Activity,
            view: WebView,
            schemeType: OpenContactSchemeType?,
            fallbackUrl: String?
        ) {
            openContactWithFallback(
                funcName,
                activity = activity,
                view,
                schemeType = schemeType,
                fallbackUrl = fallbackUrl
            )
        }

        /**
         * Every branch goes through runOnUiThread, which runs at once on the main thread and posts
         * otherwise. This keeps the view work on the main thread whether the caller is the
         * handler, the coroutine or the contact callback.
         */
        private fun dispatchOpen(
            activity: Activity,
            view: WebView,
            schemeType: OpenContactSchemeType,
            url: String
        ) {
            when (schemeType) {
                OpenContactSchemeType.showwebview -> {
                    activity.runOnUiThread { showWebView(activity, url) }
                }
                OpenContactSchemeType.openbrowser -> {
                    activity.runOnUiThread { openBrowser(activity, url) }
                }
                OpenContactSchemeType.loadurl -> {
                    activity.runOnUiThread { loadUrl(view, url) }
                }
            }
        }

        private fun openBrowser(activity: Activity, url: String) {
            Gamebase.WebView.openWebBrowser(activity, url)
        }

        /**
         * Tries fallbackUrl first and then the launching csUrl. If both are null or empty, it only
         * logs and reports, and nothing is opened. A null scheme type is treated as loadurl.
         */
        private fun openContactWithFallback(
            funcName: String,
            activity: Activity,
            view: WebView,
            schemeType: OpenContactSchemeType?,
            fallbackUrl: String?
        ) {
            val resolvedSchemeType = schemeType ?: OpenContactSchemeType.loadurl

            // The launching information is read even when fallbackUrl wins.
            val appCsUrl = Gamebase.Launching.getLaunchingInformations().csUrl
            if (fallbackUrl.isNullOrEmpty().not()) {
                dispatchOpen(activity, view, resolvedSchemeType, fallbackUrl!!)
                return
            }

            if (appCsUrl.isNullOrEmpty().not()) {
                dispatchOpen(activity, view, resolvedSchemeType, appCsUrl!!)
                return
            }

            Logger.w(TAG, "'fallbackUrl' and 'launchingInfo.csUrl' is empty.")
            reportJsonObject(funcName, "'fallbackUrl' and 'launchingInfo.csUrl' is empty.")
        }

        private const val TAG = "OpenContactProtocol"
    }

    /**
     * Returns true on every path, including failures and the async ticket path. So the URL is
     * always claimed, and true does not mean that anything was opened.
     */
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, scheme: String?): Boolean {
        val funcName = "OpenContactProtocol.shouldHandleCustomScheme"
        // With no activity or view there is nothing to open with, so this path only reports.
        if (activity == null || view == null) {
            Logger.w(TAG, "'activity' or 'view' is empty.")
            reportJsonObject(funcName, "'activity' or 'view' is empty.")
            return true
        }

        if (scheme.isNullOrEmpty()) {
            Logger.w(TAG, "'scheme' or 'defaultCsUrl' is empty.")
            reportJsonObject(funcName, "'scheme' or 'defaultCsUrl' is empty.")
            // With no scheme there is no fallbackUrl, so only the launching csUrl can open here,
            // as loadurl.
            openContactWithFallback(funcName, activity, view, null, null)
            return true
        }

        val paramsMap = JSONObject().put("scheme", scheme)

        // A missing type, or one that matches no enum constant, becomes loadurl. valueOf is
        // case-sensitive, so "ShowWebView" also falls back to loadurl.
        val schemeType = getQueryParameter(scheme, KEY_TYPE)?.let {
            try {
                OpenContactSchemeType.valueOf(it)
            } catch (e: Exception) {
                null
            }
        } ?: OpenContactSchemeType.loadurl

        // getQueryParameter returns the raw value, so it is passed through decodeUrl before use.
        val fallbackUrl = getQueryParameter(scheme, KEY_FALLBACK_URL)?.let {
            decodeUrl(it)
        }

        // When login is required and there is no user ID, no ticket is asked for and the fallback
        // is opened instead.
        if (requiredLoginForTicket && Gamebase.getUserID().isNullOrEmpty()) {
            Logger.w(TAG, "'requiredLoginForTicket' is 'true', but not logged in.")
            reportJsonObject(funcName, "'requiredLoginForTicket' is 'true', but not logged in.", null, paramsMap)
            openContactWithFallback(funcName, activity, view, schemeType, fallbackUrl)
            return true
        }

        val purpose = getQueryParameter(scheme, KEY_PURPOSE) ?: "openContact"
        // When login is required, only the logged-in user ID is used. Otherwise the userId from
        // the query wins, and the logged-in ID is used only when the query has none.
        val userId = if (requiredLoginForTicket) {
            Gamebase.getUserID()
        } else {
            getQueryParameter(scheme, KEY_USER_ID) ?: Gamebase.getUserID()
        }
        if (userId.isNullOrEmpty()) {
            Logger.w(TAG, "'$KEY_USER_ID' is empty.")
            reportJsonObject(funcName, "'$KEY_USER_ID' is empty.", null, paramsMap)
            openContactWithFallback(funcName, activity, view, schemeType, fallbackUrl)
            return true
        }
        val userName = getQueryParameter(scheme, KEY_USER_NAME)?.let { name ->
            decodeUrl(name)
        }

        // A missing value gives 10, and so does a value that is not an integer: "expiresIn=abc"
        // throws NumberFormatException and gives 10. The result then passes through
        // clampExpiresIn.
        val expiresIn = try {
            val parameterExpiresIn = getQueryParameter(scheme, KEY_EXPIRES_IN)
            parameterExpiresIn?.toInt() ?: 10
        } catch (e: Exception) {
            10
        }
        val normalizedExpiresIn = clampExpiresIn(expiresIn)

        val ticketRequest = ShortTermsTicketRequestInfo(userId, purpose, normalizedExpiresIn)

        // The ticket work runs asynchronously, so this method has already returned true before any
        // ticket or URL comes back.
        CoroutineLauncher.launchNamed(funcName) {
            val gamebaseWebSocket = GamebaseWebSocket.getSharedInstance()

            // The login flag picks the issuer: issueTicketWithDefaults when login is not required,
            // issueTicket when it is.
            val (stt, error) = if (!requiredLoginForTicket) {
                issueTicketWithDefaults(gamebaseWebSocket, ticketRequest)
            } else {
                issueTicket(gamebaseWebSocket, ticketRequest)
            }

            // A failed or empty ticket only logs and reports. Unlike the other failure paths, it
            // opens no fallback.
            if (isNotSuccess(error) || stt.isNullOrEmpty()) {
                Logger.w(TAG, "Failed to issue short-term-ticket from OpenContactProtocol.")
                reportJsonObject(
                    "$funcName.suspendIssueShortTermTicket",
                    "Failed to issue short-term-ticket from OpenContactProtocol.",
                    error,
                    paramsMap
                )
                return@launchNamed
            }

            val staticTicketInfo = ShortTermTicketInfoForContact(stt, purpose, userId)
            val configuration = ContactConfiguration.newBuilder().apply {
                userName?.let { setUserName(it) }
            }.build()
            // When the contact module is null, nothing is opened; the report passes along the
            // ticket step's error value.
            val contact = GamebaseCore.getInstance2().contact
            contact?.let {
                it.requestContactURLWithTicket(configuration, staticTicketInfo) { csUrl, csUrlError ->
                    if (isNotSuccess(csUrlError) || csUrl.isNullOrEmpty()) {
                        Logger.w(TAG, "Failed to requestContactUrl from OpenContactProtocol.")
                        reportJsonObject(
                            "$funcName.requestContactURL",
                            "Failed to requestContactUrl from OpenContactProtocol.",
                            csUrlError,
                            paramsMap
                        )
                        // A failed contact-URL request falls back to fallbackUrl or csUrl, keeping
                        // the scheme type that was parsed.
                        openFromScheme(funcName, activity, view, schemeType, fallbackUrl)
                        return@requestContactURLWithTicket
                    }

                    openContact(activity, view, schemeType, csUrl)
                }
            } ?: run {
                Logger.w(TAG, "GamebaseCore.contact is null. Gamebase is not initialized().")
                reportJsonObject(
                    "$funcName.suspendIssueShortTermTicket",
                    "GamebaseCore.contact is null. Gamebase is not initialized().",
                    error,
                    paramsMap
                )
                return@launchNamed
            }
        }
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a single Bundle under the same key that createFromParcel reads, so the login flag
     * survives the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        Bundle().apply {
            putBoolean("required_login_for_ticket", requiredLoginForTicket)
        }.also {
            dest.writeBundle(it)
        }
    }
}
