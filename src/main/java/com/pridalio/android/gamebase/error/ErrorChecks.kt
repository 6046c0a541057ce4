/*
 * Sorts a nullable GamebaseException by its numeric code into auth, retryable or success outcomes.
 * A null exception is neither auth nor retryable, and it counts as success.
 */
@file:JvmName("ErrorChecks")

package com.pridalio.android.gamebase.error

import com.pridalio.android.gamebase.base.GamebaseException

fun isAuthError(exception: GamebaseException?): Boolean {
    return exception?.run {
        code == 3001 ||
                code == 4002
    } ?: false
}

fun isRetryableError(exception: GamebaseException?): Boolean {
    return exception?.run {
        code == 6048 ||
                code == 3009 ||
                code == 4201 ||
                code == 5101
    } ?: false
}

/**
 * A null exception counts as success, so this returns false for it.
 */
fun isNotSuccess(exception: GamebaseException?) = !isSuccess(exception)

// A missing exception counts as success.
fun isSuccess(exception: GamebaseException?) = exception == null || exception.code == 0
