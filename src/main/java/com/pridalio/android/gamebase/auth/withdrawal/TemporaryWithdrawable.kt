/*
 * Declares temporary-withdrawal request and cancellation as suspend functions that implementers
 * supply, with callback-style defaults built on them. Each default passes a block named after its
 * method to CoroutineLauncher.launchNamed. Inside that block it calls the suspend overload with
 * the same user id and access token, then hands the result to the callback.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.result.Outcome

interface TemporaryWithdrawable {

    fun requestTemporaryWithdrawal(
        userId: String,
        accessToken: String,
        callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?
    ) {
        CoroutineLauncher.launchNamed("TemporaryWithdrawable.requestTemporaryWithdrawal") {
            // The suspend call runs even when callback is null, and only delivery is skipped.
            // Success passes the info with a null error; Fail passes a null info with the
            // exception.
            when (val result = requestTemporaryWithdrawal(userId, accessToken)) {
                is Outcome.Success -> callback?.onCallback(result.peekValue(), null)
                is Outcome.Fail -> callback?.onCallback(null, result.peekValue())
            }
        }
    }

    fun cancelTemporaryWithdrawal(
        userId: String,
        accessToken: String,
        callback: GamebaseCallback?
    ) {
        CoroutineLauncher.launchNamed("TemporaryWithdrawable.cancelTemporaryWithdrawal") {
            // The callback receives the returned GamebaseException? unchanged, null included.
            callback?.onCallback(cancelTemporaryWithdrawal(userId, accessToken))
        }
    }

    suspend fun requestTemporaryWithdrawal(
        userId: String,
        accessToken: String
    ): Outcome<GamebaseException, TemporaryWithdrawalInfo>

    suspend fun cancelTemporaryWithdrawal(
        userId: String,
        accessToken: String
    ): GamebaseException?
}
