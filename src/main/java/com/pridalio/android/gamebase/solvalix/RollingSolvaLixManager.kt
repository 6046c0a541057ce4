/*
 * Shows a rolling image notice and ties its lifetime to a numbered session in SolvaLixCallbacks.
 * show() takes a fresh session index and registers the close and event callbacks and the
 * configuration under it. It then URL-decodes each page's click scheme, prunes the stored
 * next-show times and checks whether the rolling id may be shown. Each early exit, and the view's
 * close path, ends in SolvaLixCallbacks.release for the same index; onError hides and releases the
 * latest session.
 */
package com.pridalio.android.gamebase.solvalix

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.shouldShowId
import com.pridalio.android.gamebase.solvalix.util.updateLocalNextTime
import com.pridalio.android.gamebase.solvalix.view.SolvaLixRollingView

import java.net.URLDecoder

import app.notice.SolvaLixListener

import app.popup.SolvaLixCallbacks

class RollingSolvaLixManager : SolvaLixListener {

    @JvmField
    internal val noticeType = SolvaLixType.ROLLING

    override fun show(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        solvaLixInfo: SolvaLixInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>
    ) {
        Logger.v("RollingSolvaLixManager", "showNotice() - Rolling")

        val noticeCallbacks = SolvaLixCallbacks
        // incrementAndGet gives each show() call a new index, and that same value keys the
        // registration, the configuration and every later release.
        val sessionIndex = noticeCallbacks.getIdCounter().incrementAndGet()

        // Registered before any early return, so each release below acts on an index that already
        // has its callbacks.
        noticeCallbacks.register(sessionIndex, closeCallback, eventCallback)

        // The returned newConfiguration, not the nullable argument, is what reaches the view.
        val newConfiguration = noticeCallbacks.setConfiguration(sessionIndex, configuration)

        solvaLixInfo.pageList.forEach {
            // A scheme that fails to decode becomes an empty string instead of aborting the
            // notice.
            it.clickScheme = try {
                URLDecoder.decode(it.clickScheme, "utf-8")
            } catch (e: Exception) {
                ""
            }
        }

        // Without a rolling id the session is released with error 8003 and no view is built.
        val rollingSolvaLixId = solvaLixInfo.rollingSolvaLixId ?: run {
            val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.solvalix.RollingSolvaLixManager",
                8003,
                "rollingSolvaLixId should not be null."
            )
            return noticeCallbacks.release(sessionIndex, gamebaseException)
        }

        // Passing only the current id drops stored times for any other rolling id, as well as
        // expired ones, before the check below reads the store.
        updateLocalNextTime(
            type = noticeType,
            pageIdListFromServer = listOf(rollingSolvaLixId),
        )

        // False only while a stored next-show time for this id is still in the future.
        if (!shouldShowId(
                type = noticeType,
                id = solvaLixInfo.rollingSolvaLixId
            )
        ) {
            // Released with a null error, which sets a hidden notice apart from the failure above.
            return noticeCallbacks.release(sessionIndex, null)
        }

        showRollingImageNotices(
            activity = activity,
            configuration = newConfiguration,
            sessionIndex = sessionIndex,
            solvaLixInfo = solvaLixInfo
        )
    }

    override fun onError(gamebaseException: GamebaseException?) {
        // No index is passed in, so the counter's current value is used, which is the most
        // recently started session.
        val sessionIndex = SolvaLixCallbacks.getIdCounter().get()
        SolvaLixCallbacks.getCurrentSolvaLix(sessionIndex)?.hide()
        SolvaLixCallbacks.release(sessionIndex, gamebaseException)
    }

    fun showRollingImageNotices(
        activity: Activity,
        configuration: SolvaLixConfiguration,
        sessionIndex: Long,
        solvaLixInfo: SolvaLixInfo
    ) {
        // The view's close path releases the same session index and passes along any error it
        // reports.
        SolvaLixRollingView(
            activity = activity,
            noticeId = sessionIndex,
            popupStyle = configuration.backgroundColor,
            solvaLixInfo = solvaLixInfo,
            onCloseSolvaLix = { gamebaseException ->
                SolvaLixCallbacks.release(sessionIndex, gamebaseException)
            }).show()
    }

}
