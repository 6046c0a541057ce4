/*
 * Shows a non-cancelable ban alert with a details button and a close button. Details opens
 * BanDetailPage. When that page reports it has closed, the same alert is shown again, so the user
 * can move back and forth between the two. Only the close button reaches the caller's
 * BanPopupListener. The host must forward activity results through onActivityResult so the detail
 * page can report closing.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog

class BanPopup {
    /**
     * One detail page per popup, so the listener it stores in show is still there when the
     * forwarded activity result arrives.
     */
    private val detailPage: BanDetailPage = BanDetailPage()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        detailPage.onActivityResult(requestCode, resultCode, data)
    }

    fun showBanPopup(activity: Activity, banInfo: BanInfo, listener: BanPopupListener) {
        Logger.d(TAG, "showBanPopup()")
        SimpleAlertDialog.show(
            activity,
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_title"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_user_message"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_show_detail_button"),
            DialogInterface.OnClickListener { dialog, which -> onDetailButtonClick(activity, banInfo, listener, dialog, which) },
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_close_button"),
            DialogInterface.OnClickListener { dialog, which -> onCloseButtonClick(listener, dialog, which) },
            false
        )
    }

    /**
     * Showing the alert again means closing the detail page returns the user to the popup instead
     * of ending the flow.
     */
    private fun onDetailPageClosed(activity: Activity, banInfo: BanInfo, listener: BanPopupListener) {
        Logger.v(TAG, "Ban detail page closed.")
        showBanPopup(activity, banInfo, listener)
    }

    private fun onDetailButtonClick(activity: Activity, banInfo: BanInfo, listener: BanPopupListener, dialog: DialogInterface, which: Int) {
        detailPage.show(activity, banInfo, object : BanDetailPage.BanDetailListener {
            override fun onClosed() {
                onDetailPageClosed(activity, banInfo, listener)
            }
        })
    }

    /**
     * The only path that notifies the caller; dismissing via details never does.
     */
    private fun onCloseButtonClick(listener: BanPopupListener, dialog: DialogInterface, which: Int) {
        Logger.v(TAG, "Ban popup closed.")
        listener.onClosed()
    }

    interface BanPopupListener {
        fun onClosed()
    }

    companion object {
        private const val TAG = "AuthSystemPopup"
    }
}
