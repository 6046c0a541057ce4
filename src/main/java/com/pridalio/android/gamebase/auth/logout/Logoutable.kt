/*
 * Defines a suspending logout that reports failure as a returned exception, plus a callback form
 * that runs it inside a launched coroutine.
 */
package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.result.CoroutineLauncher

interface Logoutable {
    suspend fun logout(userId: String, accessToken: String): GamebaseException?

    fun logoutWithCallback(userId: String, accessToken: String, callback: GamebaseCallback?) {
        CoroutineLauncher.launchNamed("Logoutable.logout") {
            val e = logout(userId, accessToken)
            // A null callback is allowed; the result is then dropped.
            callback?.onCallback(e)
        }
    }
}
