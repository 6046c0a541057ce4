/*
 * Scheme handler that opens nothing itself. Given an activity, a WebView and a non-empty url, it
 * only logs the url and returns true. It holds no state, so its Parcelable support writes nothing
 * and rebuilds a fresh instance.
 */
package com.pridalio.android.gamebase.webprotocol

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.scheme.SchemeHandler

class DoNotLoadUrlProtocol : SchemeHandler, Parcelable {
    override fun shouldHandleCustomScheme(activity: Activity?, webView: WebView?, url: String?): Boolean {
        // A null activity or view, or a null or empty url, falls through to false without logging.
        if (activity != null && webView != null && !url.isNullOrEmpty()) {
            Logger.d(TAG, "Do not redirect url : $url")
            return true
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoNotLoadUrlProtocol> {
        private const val TAG = "DoNotLoadUrlProtocol"

        /**
         * target scheme.
         */
        const val defaultScheme = ""

        /**
         * target host.
         */
        const val defaultHost = ""
        /**
         * Nothing was written, so nothing is read back.
         */
        override fun createFromParcel(inParcel: Parcel): DoNotLoadUrlProtocol {
            return DoNotLoadUrlProtocol()
        }
        override fun newArray(size: Int): Array<DoNotLoadUrlProtocol?> {
            return arrayOfNulls(size)
        }
    }
}
