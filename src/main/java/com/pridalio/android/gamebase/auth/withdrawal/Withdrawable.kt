/*
 * Pairs a suspend withdraw that implementers supply with a callback-style default, which runs it
 * inside a block passed to CoroutineLauncher.launchNamed and forwards the returned
 * GamebaseException? to the callback.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.result.CoroutineLauncher

interface Withdrawable {

    fun withdraw(userId: String, accessToken: String, callback: GamebaseCallback?) {
        CoroutineLauncher.launchNamed("Withdrawable.withdraw") {
            callback?.onCallback(withdraw(userId, accessToken))
        }
    }

    suspend fun withdraw(userId: String, accessToken: String): GamebaseException?
}
