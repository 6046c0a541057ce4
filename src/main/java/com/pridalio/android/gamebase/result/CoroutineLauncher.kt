/*
 * Launches coroutines on a chosen dispatcher, optionally named, as children of one Job held in the
 * companion object. A single cancelAndReset call therefore cancels every coroutine launched so
 * far, and later launches attach to the fresh Job.
 */
package com.pridalio.android.gamebase.result

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Coroutine launcher with name and dispatcher
 */
class CoroutineLauncher {
    companion object {
        private var job = Job()

        // Launches the block in a scope bound to the shared parent job.
        @JvmStatic
        fun launchNamed(name: String?,
                        dispatcher: CoroutineDispatcher = Dispatchers.Default,
                        block: suspend CoroutineScope.() -> Unit) : Job {
            // Adding job to the context makes it the parent of each launch. Because it is a plain
            // Job, a failing child cancels it and all its siblings until cancelAndReset replaces
            // it.
            val useDispatcher = dispatcher + job
            val scope = CoroutineScope(useDispatcher)
            // A null or empty name adds nothing to the context, rather than adding an empty
            // CoroutineName.
            val nameObj = if (name.isNullOrEmpty()) EmptyCoroutineContext else CoroutineName(name)
            return scope.launch(nameObj, block = block)
        }

        @JvmStatic
        fun launchOnDefault(block: suspend CoroutineScope.() -> Unit) : Job {
            return launchNamed(null, block = block)
        }

        @JvmStatic
        fun launchOn(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit) : Job {
            return launchNamed(null, dispatcher, block)
        }

        @JvmStatic
        fun cancelAndReset() {
            job.cancel()
            job = Job()
        }

        /**
         * Resumes only while the continuation is still active, so a cancelled or already completed
         * continuation is left untouched.
         */
        fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
            if (isActive) {
                resume(value)
            }
        }
    }
}
