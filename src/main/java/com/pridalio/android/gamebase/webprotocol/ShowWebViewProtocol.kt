/*
 * Reads a link query parameter from the url, URL-decodes it and shows it in a Gamebase WebView
 * whose style comes from the style field. The callback given at construction is invoked with the
 * original WebView whenever showWebView calls back. Only the style survives parceling, through a
 * Bundle. The callback is not written, so a rebuilt instance has none.
 */
package com.pridalio.android.gamebase.webprotocol

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.scheme.SchemeHandler
import java.net.URI
import java.net.URLDecoder

/**
 * @param style Description of WebView style.
 * @param callback Called when the opened WebView is closed.
 */
class ShowWebViewProtocol(
    /**
     * The type of WebView.
     */
    @JvmField val style: Int = 0,
    @JvmField val callback: GamebaseDataCallback<WebView>? = null
) : SchemeHandler, Parcelable {

    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }
        val uri = URI(url)
        // This is the same query parsing as the browser handler. For a=1&link=abc%20def, the link
        // pair is found and its value decodes to abc def.
        uri.rawQuery?.split("&")?.filter {
            it.contains("=")
        }?.map {
            val param = it.split("=")
            Pair(param[0], param[1])
        }?.find {
            it.first == "link"
        }?.let {
            val urlStr = decodeUrl(it.second)
            val configuration = GamebaseWebViewConfiguration.newBuilder()
            // Only styles 0 and 1 reach the builder. Any other value leaves the builder's default
            // style.
            when (style) {
                0 -> configuration.setStyle(0)
                1 -> configuration.setStyle(1)
            }
            Gamebase.WebView.showWebView(
                activity,
                urlStr,
                configuration.build(),
                { e -> onWebViewCallback(view, e) },
                null, null
            )
            return true
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads the same key, so the two must stay in step.
        val bundle = Bundle()
        bundle.putInt(KEY_WEBVIEW_STYLE, style)
        dest.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowWebViewProtocol> {
        private const val KEY_WEBVIEW_STYLE = "webview_style"

        /**
         * target scheme.
         */
        const val scheme = "gamebase"

        /**
         * target host.
         */
        const val host = "showwebview"
        private fun decodeUrl(url: String): String {
            return URLDecoder.decode(url, "utf-8")
        }

        /**
         * It is an extension so it can reach the instance's callback. A null callback makes it do
         * nothing.
         */
        private fun ShowWebViewProtocol.onWebViewCallback(view: WebView, e: GamebaseException?) {
            callback?.onCallback(view, e)
        }
        override fun createFromParcel(inParcel: Parcel): ShowWebViewProtocol {
            val bundle = inParcel.readBundle(ShowWebViewProtocol::class.java.classLoader)
            // A null bundle yields style 0 and no callback. A bundle without the key also gives 0
            // from getInt.
            return if (bundle != null) {
                ShowWebViewProtocol(bundle.getInt(KEY_WEBVIEW_STYLE))
            } else {
                ShowWebViewProtocol()
            }
        }
        override fun newArray(size: Int): Array<ShowWebViewProtocol?> {
            return arrayOfNulls(size)
        }
    }
}
