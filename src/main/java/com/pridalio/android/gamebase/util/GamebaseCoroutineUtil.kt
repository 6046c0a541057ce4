/*
 * Posts a block to the main looper when the main thread's state reads RUNNABLE. Otherwise it waits
 * one second on a default-dispatcher coroutine and checks once more. If the thread is still not
 * runnable, the block runs directly on the retrying coroutine's thread instead of the UI thread.
 */
package com.pridalio.android.gamebase.util

import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.result.CoroutineLauncher
import kotlinx.coroutines.delay

private const val logTag = "GamebaseCoroutineUtil"

private const val retryDelayMillis = 1000L

private fun isUiThreadAvailable(uiThreadLooper: Looper): Boolean =
    uiThreadLooper.thread.state == Thread.State.RUNNABLE

fun runOnUiThread(
    isFirstTry: Boolean = true,
    block: () -> Unit
) {
    val uiThreadLooper = Looper.getMainLooper()
    if (isUiThreadAvailable(uiThreadLooper)) {
        Handler(uiThreadLooper).post(block)
    } else {
        Logger.d(logTag, "UI Thread is not available. : ${uiThreadLooper.thread.state}")
        // isFirstTry limits this to a single delayed retry, so the recursion is at most one level
        // deep.
        if (isFirstTry) {
            Logger.d(logTag, "Wait ${retryDelayMillis}ms and try again.")
            CoroutineLauncher.launchOnDefault {
                delay(retryDelayMillis)
                runOnUiThread(isFirstTry = false, block = block)
            }
        } else {
            Logger.d(logTag, "Run 'block()' from current thread. : ${Thread.currentThread()}")
            block()
        }
    }
}
