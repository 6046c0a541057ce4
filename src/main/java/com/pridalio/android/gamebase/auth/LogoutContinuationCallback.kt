/*
 * Bridges a GamebaseCallback to a suspended coroutine in logoutAllIdPs, resuming it with the
 * provider name paired with the error or null.
 */
package com.pridalio.android.gamebase.auth

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LogoutContinuationCallback(private val continuation: Continuation<Pair<String, GamebaseException?>>, private val providerName: String) : GamebaseCallback {
    override fun onCallback(error: GamebaseException?) {
        // Every outcome resumes normally, never with an exception, so one failure cannot make
        // awaitAll fail; a second call throws IllegalStateException.
        continuation.resume(Pair(providerName, error))
    }
}
