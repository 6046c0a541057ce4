package com.pridalio.android.gamebase

import android.app.Activity
import app.notice.SolvaLixListener
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.solvalix.PopupSolvaLixManager
import com.pridalio.android.gamebase.solvalix.RollingSolvaLixManager
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.request.GetImageNoticesRequest
import guest.auth.toClientError
import kotlinx.coroutines.Dispatchers

/**
 * The image notices (Gamebase.ImageNotice): gets the app's notices from the gateway and hands
 * them, on the main thread, to a new manager of their type, which shows them as popups or in the
 * rolling style; closes them.
 */
class GamebaseImageNotice(private val webSocket: GamebaseWebSocket) {
    /** The manager that showed the last notices: closeImageNotices closes them through it. */
    @Volatile
    private var shownBy: SolvaLixListener? = null

    fun showImageNotices(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>
    ) {
        val systemInfo = GamebaseSystemInfo.getInstance()
        // Built at call time, so it carries the current display language, access token and app id.
        val request = GetImageNoticesRequest(
            systemInfo.getDisplayLanguageCode(), Gamebase.getAccessToken(),
            systemInfo.getServerApiVersion(), systemInfo.getAppId()
        )
        // The error is picked in order: the transport exception first, then a missing response,
        // then an unsuccessful one.
        webSocket.request(request) { _, response, exception ->
            val error = exception
                ?: if (response == null) GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, "response null")
                else if (!response.isSuccessful) response.toClientError(DOMAIN, request.apiId) else null
            // Parsed only when there is no error, so info stays null on any failure.
            val info = if (error == null) SolvaLixInfo.from(response?.solvaLixWeb) else null
            // Managers are made and shown on the main thread, the same thread closeImageNotices
            // uses.
            CoroutineLauncher.launchNamed("GamebaseImageNotice.showImageNotices", Dispatchers.Main) {
                val manager = when (info?.type) {
                    "POPUP" -> PopupSolvaLixManager()
                    "ROLLING" -> RollingSolvaLixManager()
                    else -> null
                }
                if (error != null || info == null || !info.hasSolvaLix) {
                    // An error, or no notice to show: the notices close at once.
                    closeCallback.onCallback(error)
                } else if (manager == null) {
                    // Notices of an unknown type close with an invalid-response error instead of
                    // showing nothing.
                    closeCallback.onCallback(GamebaseError.newErrorWithAppendMessage(
                        DOMAIN, GamebaseError.SERVER_INVALID_RESPONSE, "Unknown image notice type: ${info.type}"))
                } else {
                    Logger.d(TAG, "showImageNotices() : ${info.type}")
                    // Recorded before show, so a close queued on the main thread right after
                    // reaches this manager.
                    shownBy = manager
                    manager.show(activity, configuration, info, closeCallback, eventCallback)
                }
            }
        }
    }

    /**
     * Closes the notices on screen; their close callback gets no error.
     */
    fun closeImageNotices() {
        CoroutineLauncher.launchNamed("GamebaseImageNotice.closeImageNotices", Dispatchers.Main) {
            // onError(null) closes the notices with no error; nothing happens if none were shown
            // yet.
            shownBy?.onError(null)
        }
    }

    companion object {
        private const val TAG = "GamebaseImageNotice"
        /**
         * The domain of every error made in this class.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseImageNotice"
    }
}
