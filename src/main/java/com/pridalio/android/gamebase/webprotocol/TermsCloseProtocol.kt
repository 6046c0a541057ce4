/*
 * Scheme handler that only checks its inputs. It returns true whenever activity, view and a
 * non-empty url are all given, and false otherwise, without reading the url. It carries no state,
 * so parceling writes nothing and rebuilds a new instance.
 */
package com.pridalio.android.gamebase.webprotocol

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.scheme.SchemeHandler

class TermsCloseProtocol : SchemeHandler, Parcelable {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }
        // The url's content is never inspected; its presence is the only test.
        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TermsCloseProtocol> {
        /**
         * target scheme.
         */
        const val scheme = "gamebase"

        /**
         * target host.
         */
        const val host = "termsclose"
        override fun createFromParcel(inParcel: Parcel): TermsCloseProtocol {
            return TermsCloseProtocol()
        }
        override fun newArray(size: Int): Array<TermsCloseProtocol?> {
            return arrayOfNulls(size)
        }
    }
}
