/*
 * Shows a ban's details in an in-app web view and reports back when that screen returns. show
 * stores the listener and picks the page URL: an app manifest meta-data value if one is set,
 * otherwise a bundled asset page. showDetailWebView builds a localized data object and a contact
 * link, registers both as "gamebase" web protocols, and starts the web view activity for a result.
 * The host must forward onActivityResult here. A result with the matching request code calls
 * notifyClosed, which fires the listener once and then clears it.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.web.WebProtocolHandler
import com.pridalio.android.gamebase.browser.WebBrowserIntent
import com.pridalio.android.gamebase.protocol.OpenContactProtocol
import com.pridalio.android.gamebase.protocol.OpenContactSchemeType
import com.pridalio.android.gamebase.webprotocol.BanDetailProtocol
import com.pridalio.android.gamebase.webview.WebViewActivity
import java.net.URLEncoder
import java.text.DateFormat
import java.util.Locale

class BanDetailPage {

    /**
     * Set by show and cleared after the first close notification, so a later notifyClosed without
     * a new show does nothing.
     */
    private var listener: BanDetailListener? = null

    interface BanDetailListener {
        fun onClosed()
    }

    fun notifyClosed() {
        Logger.d(TAG, "onClosed")
        // Clearing the listener after the call makes the notification one-shot per show; a second
        // result with the same request code is only logged.
        listener?.let {
            it.onClosed()
            listener = null
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are ignored, so a host can pass every activity result
        // through here without side effects.
        if (requestCode == BAN_DETAIL_PAGE_REQUEST_CODE) {
            Logger.d(TAG, "onActivityResult" + "(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")")
            notifyClosed()
        }
    }

    fun show(activity: Activity, banInfo: BanInfo, listener: BanDetailListener?) {
        Logger.d(TAG, "show()")
        // Replaces any listener from an earlier show that has not been closed yet; that earlier
        // listener is never notified.
        this.listener = listener

        val config: BanDetailConfig = BanDetailConfig(activity)
        var detailUrl: String? = "file:///android_asset/Gamebase/html/ban/default-gamebase-banInfo.html"

        // An absent or empty meta-data value keeps the bundled asset page.
        if (config.hasDetailUrl() && config.detailUrl != null) {
            detailUrl = config.detailUrl
        }

        showDetailWebView(activity, detailUrl, banInfo)
    }

    private fun showDetailWebView(activity: Activity, url: String?, info: BanInfo) {
        Logger.d(TAG, "showDetailWebView($url)")
        val language: GamebaseLanguage = GamebaseSystemInfo.getInstance().gamebaseLanguage
        // Stays empty for any ban type other than TEMPORARY or PERMANENT, both matched
        // case-insensitively.
        var validityPeriod: String = ""
        if ("TEMPORARY".equals(info.banType, ignoreCase = true)) {
            // Both dates use the device's default locale in medium style, joined as "begin ~ end".
            val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
            validityPeriod = "${dateFormat.format(info.beginDate)} ~ ${dateFormat.format(info.endDate)}"
        } else if ("PERMANENT".equals(info.banType, ignoreCase = true)) {
            validityPeriod = language.getLocalizedStringValue("ban_permanent_label")
        }

        // If encoding throws, csUrl stays empty and the contact link carries an empty fallbackUrl.
        var csUrl = ""
        try {
            csUrl = URLEncoder.encode(info.csUrl, "utf-8")
        } catch (e: Exception) {
        }

        val fallbackUrl = "gamebase://opencontact?type=${OpenContactSchemeType.loadurl}&purpose=openContactForBannedUser&userId=${info.userId}&fallbackUrl=$csUrl"

        // The arguments pair each localized label with its value: title, description, user id
        // label and value, reason label and message, date label and validity period, CS guide, CS
        // label, contact link and csInfo. The object is registered below under "getBanInfo".
        val protocol = BanDetailProtocol(
            language.getLocalizedStringValue("ban_detailpage_title"),
            language.getLocalizedStringValue("ban_description_label"),
            language.getLocalizedStringValue("ban_user_id_label"),
            info.userId,
            language.getLocalizedStringValue("ban_reason_label"),
            info.message,
            language.getLocalizedStringValue("ban_date_label"),
            validityPeriod,
            language.getLocalizedStringValue("ban_detailpage_cs_guide_message"),
            language.getLocalizedStringValue("ban_cs_label"),
            fallbackUrl,
            info.csInfo
        )

        val webProtocolHandler: WebProtocolHandler = WebProtocolHandler()
        webProtocolHandler.setProtocol("gamebase", "getBanInfo", protocol)
        // The contact link built above uses the opencontact host, so this handler receives it when
        // the page follows that link.
        webProtocolHandler.setProtocol(
            "gamebase",
            "opencontact",
            OpenContactProtocol(false)
        )

        val webViewActivityIntent: WebBrowserIntent = WebBrowserIntent(activity, WebViewActivity::class.java)
        webViewActivityIntent.setWebProtocols(webProtocolHandler)
        webViewActivityIntent.setUrl(url)
        webViewActivityIntent.setTitleText(language.getLocalizedStringValue("ban_title"))
        webViewActivityIntent.setDebugMode(Gamebase.isDebugMode())

        // The request code lets onActivityResult recognise this screen's result; if the host does
        // not forward results, the listener never fires.
        activity.startActivityForResult(webViewActivityIntent, BAN_DETAIL_PAGE_REQUEST_CODE)
    }

    /**
     * Reads the optional override URL from the application's manifest meta-data once, when
     * constructed.
     */
    class BanDetailConfig(context: Context) {
        var detailUrl: String? = null

        init {
            try {
                val packageManager: PackageManager? = context.packageManager
                if (packageManager != null) {
                    val applicationInfo: ApplicationInfo =
                        packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val metaData: Bundle? = applicationInfo.metaData
                    detailUrl = metaData?.getString(DETAIL_URL_KEY)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        fun hasDetailUrl(): Boolean {
            return !TextUtils.isEmpty(detailUrl)
        }
    }

    companion object {
        private val TAG: String = BanDetailPage::class.java.simpleName
        private const val DETAIL_URL_KEY: String = "com.calrilia.ban.detail.url"
        private const val BAN_DETAIL_PAGE_REQUEST_CODE: Int = 38293
    }
}
