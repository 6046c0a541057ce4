/*
 * Holds either a failure of type F or a success of type S. Each subclass fixes the other parameter
 * to Nothing, so with covariance Outcome.fail(e) fits any Outcome<GamebaseException, S>. Because
 * the class is sealed, a when over Fail and Success is exhaustive.
 */
package com.pridalio.android.gamebase.result

/**
 * "Value or Error" style class.
 */

sealed class Outcome<out F, out S> {
    companion object {
        fun <F> fail(value: F): Outcome<F,Nothing> = Fail(value)
        fun <S> success(value: S): Outcome<Nothing, S> = Success(value)
    }
    data class Fail<out F>(val value: F): Outcome<F, Nothing>() {
        companion object {
            fun <F> fail(value: F): Outcome<F,Nothing> = Fail(value)
        }
        fun peekValue(): F = value
    }
    data class Success<out S>(val value: S): Outcome<Nothing, S>() {
        companion object {
            fun <S> success(value: S): Outcome<Nothing, S> = Success(value)
        }
        fun peekValue(): S = value
    }
}
