package com.pridalio.android.gamebase.solvalix.view

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Supports the UI of the image notice.
 */
internal interface SolvaLixView {

    /**
     * [SolvaLixType] for UI management.
     */
    val noticeType: SolvaLixType

    /**
     * Show the notice for image notice service.
     */
    fun show()

    /**
     * Hide the notice for image notice service.
     */
    fun hide()

    /**
     * Create a task job that checks the timeout of a task.
     *
     * @param timeoutMs Value of content timeout time in milliseconds.
     * @param domain Service domain.
     * @param onException Function for notifying exception information.
     *
     * @return A lazily started job that reports a timeout or an error through [onException].
     */
    fun createWebViewTimeoutJob(
        timeoutMs: Long,
        domain: String,
        onException: (GamebaseException) -> Unit
    ): Job {
        // The job is created lazily on its own Default-dispatcher scope, so the countdown begins
        // only when the caller starts it and cancelling it does not affect the caller's scope.
        return CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            try {
                // Checking the SolvaLix Content Timeout
                withTimeout(timeoutMs) {
                    // If the job is cancelled before the delay, the timeout still cannot fire.
                    if (isActive) {
                        // Waiting twice the timeout makes the body always outlast withTimeout, so
                        // an uncancelled job always ends in a timeout; for example, 3000 ms times
                        // out at 3000 ms, not 6000.
                        delay(timeoutMs * 2)
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // The timeout is reported as error code 6901 under the given domain.
                onException(GamebaseError.newError(domain, 6901, e))
            } catch (e: CancellationException) {
                // A cancelled job is not reported.
            } catch (e: Exception) {
                // Any other failure is reported as a UI unknown error instead of escaping the
                // coroutine.
                onException(GamebaseError.newError(domain, GamebaseError.UI_UNKNOWN_ERROR, e))
            }
        }
    }
}
