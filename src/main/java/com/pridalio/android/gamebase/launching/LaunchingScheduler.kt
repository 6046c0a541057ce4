/*
 * Polls the launching status on a fixed interval and passes each good result to one optional
 * listener. startSchedule starts a coroutine that waits for the interval and then calls
 * requestLaunchingStatus, over and over. The client callback drops any response that is null or
 * comes with an exception. stopSchedule cancels the job and clears it, so a later start makes a
 * new loop. The job field is also what stops a second start from running a second loop.
 */
package com.pridalio.android.gamebase.launching

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingStatus
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener
import com.pridalio.android.gamebase.result.CoroutineLauncher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.launching3.LaunchingClient

internal class LaunchingScheduler(private val launchingClient: LaunchingClient, private val interval: Long) {

    private var listener: LaunchingStatusUpdateListener? = null
    private var job: Job? = null

    fun requestLaunchingStatus() {
        Logger.d(TAG, "requestGetLaunchingStatus()")

        launchingClient.requestLaunchingStatus { launchingStatus: LaunchingStatus?, exception: GamebaseException? ->
            handleLaunchingStatus(launchingStatus, exception)
        }
    }

    private fun handleLaunchingStatus(responseComplexMessageLaunchingMessage: LaunchingStatus?, exception: GamebaseException?) {
        // Failures are dropped with nothing logged, so the listener only ever sees a non-null
        // status that came with no exception.
        if (responseComplexMessageLaunchingMessage != null && exception == null) {
            notifyListener(responseComplexMessageLaunchingMessage)
        }
    }

    private fun notifyListener(launchingStatus: LaunchingStatus) {
        listener?.onUpdate(launchingStatus)
    }

    fun setListener(listener: LaunchingStatusUpdateListener?) {
        this.listener = listener
    }

    fun startSchedule() {
        if (job != null) {
            Logger.v(TAG, "startSchedule(): Already started")
            return
        }

        Logger.d(TAG, "startSchedule()")
        job = CoroutineLauncher.launchNamed("startLaunchingSchedule") {
            while (true) {
                // The delay comes before the request, so the first poll happens one full interval
                // after startSchedule, not at once.
                delay(interval)
                requestLaunchingStatus()
            }
        }
    }

    fun stopSchedule() {
        Logger.d(TAG, "stopSchedule()")

        job?.cancel()
        job = null
    }

    companion object {
        private const val TAG = "LaunchingScheduler"
    }
}
