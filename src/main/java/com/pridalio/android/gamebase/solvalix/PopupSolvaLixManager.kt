/*
 * Shows server-supplied popup notices one page at a time over a full-screen backdrop. show decodes
 * each page's path and click scheme, prunes and filters the pages by stored next-show times, and
 * registers the session's callbacks under a new id from SolvaLixCallbacks. It then hands the pages
 * to showRestImageNotices, which stacks one view per page. dismissTopPopup pops the next view
 * while that session's close callback is still registered, and releases the session and removes
 * the backdrop once the stack is empty. popupStack is a single field on this instance.
 */
package com.pridalio.android.gamebase.solvalix

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.filterPageListToShow
import com.pridalio.android.gamebase.solvalix.util.migrateToNewFormat
import com.pridalio.android.gamebase.solvalix.util.updateLocalNextTime
import com.pridalio.android.gamebase.solvalix.view.SolvaLixPopupView
import com.pridalio.android.gamebase.solvalix.view.SolvaLixView
import com.pridalio.android.gamebase.result.CoroutineLauncher
import app.notice.SolvaLixListener
import kotlinx.coroutines.Dispatchers
import app.popup.SolvaLixCallbacks
import java.net.URLDecoder
import java.util.EmptyStackException
import java.util.Stack

internal class PopupSolvaLixManager : SolvaLixListener {
    private val noticeType = SolvaLixType.POPUP

    override fun show(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        solvaLixInfo: SolvaLixInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>
    ) {
        Logger.v("SolvaLixHelper", "showSolvaLix() - popup")

        val pageList = solvaLixInfo.pageList
        // Null or empty page list: the close callback gets null right away, and no session id is
        // taken or registered.
        if (pageList.isNullOrEmpty()) {
            Logger.v("SolvaLixHelper", "solvaLixInfo.pageList.isNullOrEmpty()")
            closeCallback.onCallback(null)
            return
        }

        // Each call takes a fresh id from the shared counter, and the callbacks and configuration
        // are stored under it. setConfiguration's result is passed on as a non-null
        // SolvaLixConfiguration.
        val sessionIndex = SolvaLixCallbacks.getIdCounter().incrementAndGet()
        SolvaLixCallbacks.register(sessionIndex, closeCallback, eventCallback)
        val finalConfiguration =
            SolvaLixCallbacks.setConfiguration(sessionIndex, configuration)

        // The address is joined before decoding, so base/ plus a%20b becomes base/a b. If decoding
        // fails, the path stays without the address, while a failed click scheme becomes an empty
        // string.
        pageList.forEach { pageInfo ->
            pageInfo.path = try {
                URLDecoder.decode(solvaLixInfo.address + pageInfo.path, "utf-8")
            } catch (e: Exception) {
                pageInfo.path
            }
            pageInfo.clickScheme = try {
                URLDecoder.decode(pageInfo.clickScheme, "utf-8")
            } catch (e: Exception) {
                ""
            }
        }

        // Hide records of the old format become next times first, so the pruning below (ids the
        // server no longer sends, expired times) covers them too.
        migrateToNewFormat()
        // Every page id is collected, in page order, before any filtering, so updateLocalNextTime
        // sees the full set the server sent.
        val idList = ArrayList<Long>(pageList.size)
        pageList.forEach {
            idList.add(it.solvaLixId)
        }
        updateLocalNextTime(noticeType, idList)

        // Reads solvaLixInfo.pageList again, which holds the same objects already rewritten in
        // the loop above.
        val pageListToShow = filterPageListToShow(noticeType, solvaLixInfo.pageList)

        if (pageListToShow.isEmpty()) {
            Logger.v("SolvaLixHelper", "pageListToShow.isEmpty()")
            // When every page is filtered out, the session is released with a null error.
            SolvaLixCallbacks.release(sessionIndex, null)
            return
        }

        showRestImageNotices(
            activity,
            finalConfiguration,
            sessionIndex,
            solvaLixInfo.footerHeight,
            solvaLixInfo.nextPopupTimeMillis,
            pageListToShow
        )
    }

    override fun onError(e: GamebaseException?) {
        // Uses the counter's current value, which is the most recently issued session id, not one
        // passed in with the error.
        val sessionIndex = SolvaLixCallbacks.getIdCounter().get()
        val sessionInfo = SolvaLixCallbacks.getCurrentSolvaLix(sessionIndex)

        // Hides the view only when a current one is found. The release, carrying the error, runs
        // either way.
        if (null != sessionInfo) {
            sessionInfo.hide()
        }

        SolvaLixCallbacks.release(sessionIndex, e)
    }

    /**
     * Holds the views still waiting to be shown. dismissTopPopup pops from it and clears it.
     */
    private val popupStack = Stack<SolvaLixView>()

    private fun showRestImageNotices(
        activity: Activity,
        configuration: SolvaLixConfiguration,
        sessionIndex: Long,
        footerHeight: Int,
        nextPopupTimeMillis: Long?,
        pageListToShow: List<SolvaLixInfo.PageInfo>
    ) {
        val backgroundLayout = FrameLayout(activity)

        // Pushed in reverse so the first page ends up on top of the stack
        for (i in pageListToShow.indices.reversed()) {
            // Pages A, B, C are pushed as C, B, A, so pops return A, then B, then C.
            val pageInfo = pageListToShow[i]
            val popupSolvaLixView =
                SolvaLixPopupView(
                    activity,
                    sessionIndex,
                    pageInfo,
                    footerHeight,
                    nextPopupTimeMillis
                ) {
                    // When a view reports an exception, it is logged and the next popup in the
                    // stack is shown, or the session ends if none are left.
                    Logger.e(
                        "SolvaLixHelper",
                        "exception occurred inside SolvaLixPopupView. : ${it?.code} ${it?.message}"
                    )
                    dismissTopPopup(activity, sessionIndex, backgroundLayout)
                }

            popupStack.push(popupSolvaLixView)
        }

        // Color and attachment of the backdrop run on the main dispatcher.
        CoroutineLauncher.launchNamed(
            "SolvaLixHelper.showRestImageNotices",
            dispatcher = Dispatchers.Main
        ) {
            backgroundLayout.setBackgroundColor(configuration.backgroundColor)
            activity.addContentView(backgroundLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        // This first call shows the top page, or releases the session at once if nothing was
        // pushed.
        dismissTopPopup(activity, sessionIndex, backgroundLayout)
    }

    private fun dismissTopPopup(activity: Activity, sessionIndex: Long, layout: FrameLayout?) {
        // Empty stack: the session is released and the backdrop removed.
        if (popupStack.isEmpty()) {
            SolvaLixCallbacks.release(sessionIndex)
            removeLayout(activity, layout)
        } else {
            // A missing close callback means the session is no longer registered, so the remaining
            // views are dropped and the backdrop removed without another release.
            if (SolvaLixCallbacks.getCloseCallbackMap()[sessionIndex] != null) {
                try {
                    popupStack.pop()?.show()
                } catch (e: EmptyStackException) {
                    SolvaLixCallbacks.release(sessionIndex)
                    removeLayout(activity, layout)
                }
            } else {
                popupStack.clear()
                removeLayout(activity, layout)
            }
        }
    }

    private fun removeLayout(activity: Activity, layout: FrameLayout?) {
        // Nothing is removed while the activity is finishing. A layout with no parent is also left
        // alone.
        if (activity.isFinishing) return
        val parent = layout?.parent as ViewGroup?
        if (null != layout && null != parent) {
            try {
                parent.removeView(layout)
            } catch (ignore: Exception) {
            }
        }
    }
}
