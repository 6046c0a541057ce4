/*
 * Reads a link query parameter from the url, URL-decodes it and opens it in an external browser
 * through Gamebase.WebView.openWebBrowser. It returns true only when such a parameter is found,
 * and false otherwise. Being stateless, it writes nothing when parceled.
 */
package com.pridalio.android.gamebase.webprotocol

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.scheme.SchemeHandler
import java.net.URI
import java.net.URLDecoder

class OpenBrowserProtocol : SchemeHandler, Parcelable {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }
        val uri = URI(url)
        // Example: for the raw query a=1&link=abc%20def, pieces without '=' are dropped and each
        // pair is split on '='. The first pair keyed link is picked, and its value decodes to abc
        // def.
        uri.rawQuery?.split("&")?.filter {
            it.contains("=")
        }?.map {
            val param = it.split("=")
            Pair(param[0], param[1])
        }?.find {
            it.first == "link"
        }?.let {
            val urlStr = decodeUrl(it.second)
            Gamebase.WebView.openWebBrowser(activity, urlStr)
            return true
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpenBrowserProtocol> {
        /**
         * target scheme.
         */
        const val scheme = "gamebase"

        /**
         * target host.
         */
        const val host = "openbrowser"
        /**
         * Decodes percent escapes and '+' as UTF-8.
         */
        private fun decodeUrl(url: String): String {
            return URLDecoder.decode(url, "utf-8")
        }
        override fun createFromParcel(inParcel: Parcel): OpenBrowserProtocol {
            return OpenBrowserProtocol()
        }
        override fun newArray(size: Int): Array<OpenBrowserProtocol?> {
            return arrayOfNulls(size)
        }
    }
}
