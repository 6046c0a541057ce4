/*
 * Wraps the abstract load in result objects and a time limit. The blocking variant calls load on
 * the caller's thread. The future variants run it on a new single-thread executor, wait at most
 * 3000 ms, and turn any error or timeout into a failure result or null, shutting the executor down
 * afterwards.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import app.localization.StringLoader
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class LocalizedStringLoader : StringLoader {
    fun loadWithResultBlocking(context: Context, target: String, useFallback: Boolean = true): LocalizedStringsResult {
        val loaded = load(context, target, useFallback)
        // A null from load becomes FAIL with a default container, and any string becomes SUCCESS.
        return if (loaded == null) LocalizedStringsResult.failureFromString(null) else LocalizedStringsResult.successFromString(loaded)
    }

    fun loadWithResultFuture(context: Context, target: String, useFallback: Boolean = true): LocalizedStringsResult {
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(Callable {
            loadWithResultBlocking(context, target, useFallback)
        })

        return try {
            // Waits up to 3000 ms; on timeout, interruption or error, the task is cancelled with
            // interruption and a failure carrying the exception is returned.
            future[3000L, TimeUnit.MILLISECONDS]
        } catch (e: InterruptedException) {
            future.cancel(true)
            LocalizedStringsResult.failureFromString(null, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            LocalizedStringsResult.failureFromString(null, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            LocalizedStringsResult.failureFromString(null, e)
        } catch (e: Exception) {
            future.cancel(true)
            LocalizedStringsResult.failureFromString(null, e)
        } finally {
            // shutdown accepts no new tasks but does not wait, so a load that is still running is
            // not joined here.
            executor.shutdown()
        }
    }

    fun loadWithStringFuture(context: Context, target: String, useFallback: Boolean = true): String? {
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(Callable {
            load(context, target, useFallback)
        })

        return try {
            future[3000L, TimeUnit.MILLISECONDS]
        } catch (ignore: Exception) {
            future.cancel(true)
            null
        } finally {
            executor.shutdown()
        }
    }

    abstract override fun load(context: Context, target: String, useFallback: Boolean): String?
}
