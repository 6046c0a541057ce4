/*
 * Parses an intent-style url into an Intent and starts it from the given activity. Missing inputs
 * and a null parse result are reported through reportJsonObject under one caller tag rather than
 * thrown, and every path returns true. If no activity can take the intent, a non-cancelable dialog
 * offers to open a download page or to log the cancellation. Other exceptions are logged and
 * reported wrapped in a GamebaseException.
 */
package com.pridalio.android.gamebase.webprotocol

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.scheme.SchemeHandler
import com.pridalio.android.gamebase.reportJsonObject

class OnestoreProtocol : SchemeHandler, Parcelable {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        // Each guard still returns true although nothing is started, so a bad call counts as
        // handled.
        if (activity == null) {
            reportJsonObject(
                CALLER,
                MESSAGE_ACTIVITY_IS_NULL
            )
            return true
        }
        if (view == null) {
            reportJsonObject(
                CALLER,
                MESSAGE_VIEW_IS_NULL
            )
            return true
        }
        if (url.isNullOrEmpty()) {
            reportJsonObject(
                CALLER,
                MESSAGE_URL_IS_EMPTY
            )
            return true
        }
        try {
            // URI_INTENT_SCHEME reads the url as an intent: uri, taking its action, package and
            // extras into the Intent.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            if (intent != null) {
                // Adding CATEGORY_BROWSABLE and clearing component and selector means the launch
                // resolves only to activities that accept browsable intents, not to a component
                // named in the url.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                activity.startActivity(intent)
            } else {
                reportJsonObject(
                    CALLER,
                    MESSAGE_PARSED_INTENT_IS_NULL
                )
            }
        } catch (e: ActivityNotFoundException) {
            // Reached when startActivity finds no activity for the intent. The dialog cannot be
            // dismissed without a button, so the user must choose one of the two actions.
            AlertDialog.Builder(activity)
                .setMessage("\uc6d0\uc2a4\ud1a0\uc5b4 \uc124\uce58\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6d0\uc2a4\ud1a0\uc5b4\ub97c \uc124\uce58\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
                .setPositiveButton("\ud655\uc778") { _, _ -> openStorePage(activity) }
                .setNegativeButton("\ucde8\uc18c") { _, _ -> onCancelInstall() }
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            // Any other failure, such as a malformed intent uri from parseUri, is logged and
            // reported with a wrapping GamebaseException and is not rethrown.
            val errorMessage = "Exception occurred. : ${e.message}"
            Logger.w(TAG, errorMessage)
            reportJsonObject(
                CALLER,
                errorMessage,
                GamebaseException(
                    "com.pridalio.android.gamebase.protocol.OnestoreProtocol",
                    9999, errorMessage, e
                )
            )
        }
        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnestoreProtocol> {
        private const val TAG = "OnestoreProtocol"
        /**
         * Gives every report from this handler the same class-and-method prefix.
         */
        private const val CALLER = "$TAG.shouldHandleCustomScheme"

        private const val MESSAGE_ACTIVITY_IS_NULL = "activity is null!"
        private const val MESSAGE_VIEW_IS_NULL = "view is null!"
        private const val MESSAGE_URL_IS_EMPTY = "url is empty!"
        private const val MESSAGE_PARSED_INTENT_IS_NULL = "parsed intent is null!"

        /**
         * onestore store name
         */
        const val storeName = "onestore"

        /**
         * store id
         */
        const val storeId = ""

        /**
         * Opens the fixed download page with an ACTION_VIEW intent. If that also fails, the error
         * is only logged.
         */
        private fun openStorePage(activity: Activity) {
            try {
                val storeIntent = Intent(Intent.ACTION_VIEW)
                storeIntent.data = Uri.parse("https://m.onestore.co.kr/mobilepoc/etc/marketDownloadGuide.omp")
                activity.startActivity(storeIntent)
            } catch (e: Exception) {
                Logger.w(TAG, "\uc6d0\uc2a4\ud1a0\uc5b4 \uc124\uce58 \ud398\uc774\uc9c0 \uc774\ub3d9 \uc911 \uc54c \uc218 \uc5c6\ub294 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.")
            }
        }

        /**
         * Cancel handler that only writes a debug log.
         */
        private fun onCancelInstall() {
            Logger.d(TAG, "\uc124\uce58\ub97c \ucde8\uc18c\ud558\uc600\uc2b5\ub2c8\ub2e4.")
        }

        /**
         * No state is parceled, so a fresh instance is returned.
         */
        override fun createFromParcel(inParcel: Parcel): OnestoreProtocol {
            return OnestoreProtocol()
        }
        override fun newArray(size: Int): Array<OnestoreProtocol?> {
            return arrayOfNulls(size)
        }
    }
}
