/*
 * Bridges a GamebaseCallback to a suspended coroutine in withdrawAllIdPs, resuming it with the
 * provider name paired with the error or null.
 */
package com.pridalio.android.gamebase.auth

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class WithdrawContinuationCallback(private val continuation: Continuation<Pair<String, GamebaseException?>>, private val providerName: String) : GamebaseCallback {
    override fun onCallback(error: GamebaseException?) {
        // Errors resume normally instead of as exceptions, so one failed withdrawal cannot make
        // awaitAll fail; a second call throws IllegalStateException.
        continuation.resume(Pair(providerName, error))
    }
}
