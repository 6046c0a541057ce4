/*
 * Top-level coroutine helpers. getCoroutineSuspended returns the library's COROUTINE_SUSPENDED
 * marker, and probeCoroutineCreated does nothing.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

public fun getCoroutineSuspended(): Any = COROUTINE_SUSPENDED

@SinceKotlin("1.3")
public inline suspend fun <T> suspendCoroutineUninterceptedOrReturn(crossinline block: (Continuation<T>) -> Any?): T {
    // Every call to this body throws NotImplementedError, and the block is never run.
    throw NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic")
}

@SinceKotlin("1.3")
public fun probeCoroutineCreated() {
}
